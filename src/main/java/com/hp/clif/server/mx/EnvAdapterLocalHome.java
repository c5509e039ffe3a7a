/*
 * Local EJB home whose create yields an EnvAdapterLocal reference.
 */
package com.hp.clif.server.mx;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface EnvAdapterLocalHome extends EJBLocalHome {
    public EnvAdapterLocal create() throws CreateException;
}

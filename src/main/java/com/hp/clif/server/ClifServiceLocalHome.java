/*
 * Local EJB home whose create yields a ClifServiceLocal reference.
 */
package com.hp.clif.server;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ClifServiceLocalHome extends EJBLocalHome {
  public ClifServiceLocal create() throws CreateException;
}

/*
 * EJB home whose create takes the session id that the returned SessionAccessor serves.
 */
package com.hp.clif.server;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SessionAccessorHome extends EJBHome {
    public SessionAccessor create(String sessionId) throws CreateException, RemoteException;
}

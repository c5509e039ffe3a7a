/*
 * Remote EJB view: invoke passes a token, user, environment and arguments, while status passes a
 * session id, client input bytes and whether input is still open.
 */
package com.hp.clif.server;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * The remote view of ClifServiceBean.
 */
public interface ClifService extends EJBObject {
  public ClifStatus invoke(String token, String user, Map env, String[] args) throws RemoteException;

  public ClifStatus status(String token, String sessionId, Map env, byte[] clientIn, boolean inOpen)
    throws RemoteException;

  public void clear() throws RemoteException;
}

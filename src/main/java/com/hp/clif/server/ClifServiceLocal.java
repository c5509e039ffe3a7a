/*
 * Local EJB view with the same invoke, status and clear calls as ClifService, without
 * RemoteException, for callers in the same JVM.
 */
package com.hp.clif.server;

import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * The local view of ClifServiceBean.
 */
public interface ClifServiceLocal extends EJBLocalObject {
  public ClifStatus invoke(String token, String user, Map env, String[] args);

  public ClifStatus status(String token, String sessionId, Map env, byte[] clientIn, boolean inOpen);

  public void clear();
}

/*
 * EJB home whose create call yields a remote ClifService reference.
 */
package com.hp.clif.server;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ClifServiceHome extends EJBHome {
  public ClifService create() throws CreateException, RemoteException;
}

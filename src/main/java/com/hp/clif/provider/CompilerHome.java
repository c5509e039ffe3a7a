/*
 * EJB home whose create call yields a remote Compiler reference.
 */
package com.hp.clif.provider;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CompilerHome extends EJBHome {
	public Compiler create() throws CreateException, RemoteException;
}

/*
 * Remote EJB business view: compile takes a Locale and returns a Set, and any call may fail with
 * RemoteException.
 */
package com.hp.clif.provider;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * The remote view of CompilerBean.
 */
public interface Compiler extends EJBObject {
	public Set compile(Locale locale) throws RemoteException;
}

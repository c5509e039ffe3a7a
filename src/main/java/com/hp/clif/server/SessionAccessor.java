/*
 * Remote EJB view tied at creation to one session id. Handlers read client input with readIn,
 * write output and error bytes with writeOut and writeErr, and close each of the three streams
 * separately. The isInClosed, isOutClosed and isErrClosed calls report each stream's state, and
 * properties hold Serializable values by key.
 */
package com.hp.clif.server;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * The remote view of SessionAccessorBean: one session's properties and streams.
 */
public interface SessionAccessor extends EJBObject {
    public void closeErr() throws RemoteException;

    public void closeIn() throws RemoteException;

    public void closeOut() throws RemoteException;

    public Serializable getProperty(String key) throws RemoteException;

    public Map getProperties() throws RemoteException;

    public boolean isErrClosed() throws RemoteException;

    public boolean isInClosed() throws RemoteException;

    public boolean isOutClosed() throws RemoteException;

    public byte[] readIn() throws RemoteException;

    public void setCompleted() throws RemoteException;

    public void setProperty(String key, Serializable value) throws RemoteException;

    public void writeErr(byte[] data) throws RemoteException;

    public void writeOut(byte[] data) throws RemoteException;
}

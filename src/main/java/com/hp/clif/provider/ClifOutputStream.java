package com.hp.clif.provider;

import com.hp.clif.server.SessionAccessor;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;

//
//------------------ ClifOutputStream ----------------
//
/**
 * Base CLIF output stream. This stream feeds the session's stdout or stderr.
 *
 */
public class ClifOutputStream extends OutputStream {
	//--- attributes
	private boolean stdOut;
	private SessionAccessor session;

	/**
	 * Build with given session accessor and output type.
	 */
	public ClifOutputStream (SessionAccessor aSession, boolean standardOut) {
		session = aSession;
		stdOut = standardOut;
	}

	// java.io.OutputStream methods
	public void close () throws IOException, RemoteException {
		// Each stream closes only its own session channel, so stdout and stderr close separately.
		if (stdOut) session.closeOut(); else session.closeErr();
		super.close();
	}

	public void write (int data) throws RemoteException {
		byte[] dataArray = new byte[1];
		// Only the low 8 bits are kept, as OutputStream.write(int) requires.
		dataArray[0] = (byte)data;
		write(dataArray, 0, dataArray.length);
	}

	public void write (byte[] data, int offset, int length) throws RemoteException {
		// Copies only the requested slice, so the session gets exactly length bytes and never the
		// rest of the caller's array.
		byte[] dataArray = new byte[length];
		System.arraycopy(data, offset, dataArray, 0, length);
		if (stdOut) session.writeOut(dataArray);
		else session.writeErr(dataArray);
	}

} // ClifOutputStream class

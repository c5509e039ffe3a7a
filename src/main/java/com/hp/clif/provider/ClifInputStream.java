package com.hp.clif.provider;

import com.hp.clif.server.SessionAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

//
//------------------ ClifInputStream ----------------
//
/**
 * Base CLIF input stream. This stream is fed by the session's stdin.
 *
 */
public class ClifInputStream extends InputStream {
	//--- attributes
	private SessionAccessor session;
	private boolean endReached = false;
	private byte[] buffer = new byte[0];
	private int position = 0;
	private long pollPeriod;

	/**
	 * Build with given session accessor and poll period.
	 */
	public ClifInputStream (SessionAccessor aSession, long aPollPeriod) {
		session = aSession;
		pollPeriod = aPollPeriod;
	}

	// java.io.InputStream methods
	public int available () {
		// Counts only bytes already fetched and never asks the session, so 0 does not mean end of
		// input.
		return buffer.length - position;
	}

	public int read () throws IOException, RemoteException {
		byte[] data = new byte[1];
		int returnCode = read(data, 0, data.length);
		// The mask gives 0..255, so a 0xFF byte is not mistaken for the -1 end marker.
		if (returnCode != -1) returnCode = data[0] & 0xff;
		return returnCode;
	}

	public int read (byte data[], int offset, int length)
	throws IOException, RemoteException {
		int returnCode = -1;
		// Bytes already buffered are used before the session is asked again. After end of input is
		// seen and the buffer is drained, -1 comes back with no further remote call.
		if (position < buffer.length) returnCode = readBuffer(data, offset, length);
		else if (!endReached) returnCode = readSession(data, offset, length);
		return returnCode;
	}

	/**
	 * Read from memory buffer. Normal action.
	 */
	private int readBuffer (byte[] data, int offset, int length) {
		int copyLength = buffer.length - position;
		if (copyLength > length) copyLength = length;
		System.arraycopy(buffer, position, data, offset, copyLength);
		position += copyLength;
		return copyLength;
	}

	/**
	 * Refill the buffer from the session and read from it.
	 * If the buffer is still empty, poll until data arrives or the session
	 * input stream is closed.
	 */
	private int readSession (byte[] data, int offset, int length) throws IOException, RemoteException {
		buffer = session.readIn();
		endReached = session.isInClosed();
		position = 0;
		// Blocks and polls every pollPeriod milliseconds until data arrives or input is closed.
		// Data that arrives with the close is still returned before -1.
		while ((buffer.length == 0) && !endReached) {
			// pause for the poll period
			try {
				Thread.sleep(pollPeriod);
				buffer = session.readIn();
				endReached = session.isInClosed();
			} catch (InterruptedException exception) {
				// An interrupt during polling becomes an IOException, so callers see it as a read
				// failure.
				throw new IOException("Interrupted while polling session");
			}
		}
		// return -1 if no more data
		if ((buffer.length == 0) && endReached) return -1;
		// else read from buffer
		return readBuffer(data, offset, length);
	}
} // ClifInputStream class

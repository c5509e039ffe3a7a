/*
 * Thread-safe growable byte accumulator: write appends, read drains everything written so far, and
 * close rejects further writes while reads still work.
 */
package com.hp.clif.server;

public class ByteBuffer {
	private byte buffer[] = new byte[512];
	private int length;
	private boolean isClosed;

	public ByteBuffer() {
		length = 0;
		isClosed = false;
	}

	public synchronized void close() {
		isClosed = true;
	}

	public synchronized boolean isClosed() {
		return isClosed;
	}

	public synchronized byte[] read() {
		byte[] temp = new byte[length];
		System.arraycopy(buffer, 0, temp, 0, length);
		// Only the count resets; the capacity never shrinks.
		length = 0;
		return temp;
	}

	private void resize(int size) {
		byte[] temp = new byte[size];
		System.arraycopy(buffer, 0, temp, 0, buffer.length);
		buffer = temp;
	}

	public synchronized void write(byte data[]) throws IllegalStateException {
		if (isClosed) {
			throw new IllegalStateException("Buffered closed.");
		}
		// Grows once the new total reaches capacity, to twice that total: 500 held plus 20 written
		// gives 520 >= 512, so capacity becomes 1040.
		if ((data.length + length) >= buffer.length) {
			resize((data.length + length) * 2);
		}
		System.arraycopy(data, 0, buffer, length, data.length);
		length += data.length;
	}

	public synchronized String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("Length: " + length + " Closed: " + isClosed + "\n");
		if (buffer != null) {
			// Decodes the held bytes with the platform default charset.
			stringBuffer.append("Buffer '" + new String(buffer, 0, length) + "'\n");
		} else {
			stringBuffer.append("Buffer is empty");
		}
		return stringBuffer.toString();
	}

}

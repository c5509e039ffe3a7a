/*
 * Gives event-style names to the BaseMutex operations, with each call synchronized on the event.
 * The no-argument constructor passes false for both flags.
 */
package com.hp.util.generic;

public class MtxEvent extends BaseMutex implements Blockable {

  public MtxEvent(boolean bManual, boolean bSignaled) {
		super(bManual, bSignaled);
	}

  public MtxEvent() {
  	this(false, false);
  }
  
  public int waitForSignal() {
  	return waitForSignal(Long.MAX_VALUE);
  }

  public synchronized int waitForSignal (long ulTimeout) {
  	return super.waitForSignal (ulTimeout);
  }
  
  public synchronized void signalEvent() {
  	signal();
  }
  
  public synchronized void resetEvent() {
  	reset();
  }
  
  public synchronized void pulseEvent() {
  	signal();
  	reset();
  }
}

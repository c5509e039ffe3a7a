package com.hp.util.generic;

/**
 * Something a thread can block on until it is signaled.
 */
public interface Blockable {
  public int waitForSignal(long ulTimeout);
}

package com.hp.util.generic;

import java.util.EventObject;

/**
 * Told when a MultiTimer fires.
 */
public interface TimerListener {
  public void timerFired(EventObject evt);
}

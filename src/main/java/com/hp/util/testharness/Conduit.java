package com.hp.util.testharness;

/**
 * Channels the events an object marks to a test harness.
 */
public interface Conduit {
    public void markEvent(int type, String subType);

    public void markEvent(int type, String subType, String message);
}

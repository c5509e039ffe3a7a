package com.hp.util.testharness;

import java.util.ArrayList;
import java.util.List;

/**
 * The test harness that ConduitFactory reaches by name: it records the events of "recorded".
 */
public class TestConduit implements Conduit {
    static List events = new ArrayList();

    public static Conduit getConduit(Class test, String objName) {
        return objName.equals("recorded") ? new TestConduit() : null;
    }

    public void markEvent(int type, String subType) {
        events.add(new TestEvent(type, subType));
    }

    public void markEvent(int type, String subType, String message) {
        events.add(new TestEvent(type, subType, message));
    }
}

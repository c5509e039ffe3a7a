/*
 * Checks that the conduit factory returns the recording test harness for the name recorded and a
 * no-op conduit for other names. Also checks that an event survives conversion to an XML element
 * and back.
 */
package com.hp.util.testharness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jdom.Element;
import org.junit.Test;

public class ConduitTest {

    @Test
    public void eventsReachTheHarnessOrAreDropped() {
        // The event list is static and shared, so it is emptied first.
        TestConduit.events.clear();
        ConduitFactory.getConduit(ConduitTest.class, "recorded").markEvent(TestEvent.ERROR, "io", "disk");
        Conduit noop = ConduitFactory.getConduit(ConduitTest.class, "other");
        noop.markEvent(TestEvent.START, "x");
        assertEquals("[NoopConduit (null) ]", noop.toString());
        assertEquals(1, TestConduit.events.size());
        assertEquals("[ERROR,io,disk]", TestConduit.events.get(0).toString());
    }

    @Test
    public void eventSurvivesXml() {
        Element e = new TestEvent(TestEvent.SYNC_END, "lock", "held").toElementSubtree();
        TestEvent back = new TestEvent(e);
        assertEquals(TestEvent.SYNC_END, back.getType());
        assertEquals("held", back.getMessage());
        // Equality is expected to hold without the message.
        assertTrue(back.equals(new TestEvent(TestEvent.SYNC_END, "lock")));
    }
}

/*
 * Exercises general helpers: compressed and case-insensitive strings, an ordering that compares
 * digit runs as numbers, a wait/signal event, a repeating timer and a table whose entries age out.
 * The assertions show waitForSignal returning 0 when signalled, 1 on timeout and 3 when the thread
 * is interrupted. The timing tests poll in short sleeps with a bounded number of tries.
 */
package com.hp.util.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import org.junit.Test;

public class GenericTest {

  @Test
  public void stringsCompressCompareAndOrder() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < 100; i++)
      sb.append("repeat ");
    GZIPString gz = new GZIPString(sb.toString());
    assertEquals(sb.toString(), gz.getString());
    // 100 copies of "repeat " make 700 highly repetitive characters, so the compressed form is
    // smaller.
    assertTrue(gz.getCompressedSize() < gz.getSize());
    assertEquals(CaseInsensitiveString.createString("Abc"), new CaseInsensitiveString("aBC"));
    List names = new ArrayList();
    String[] raw = {"item10", "Item9", "item9b", "apple", "item12345678901"};
    for (int i = 0; i < raw.length; i++)
      names.add(new NumericAwareString(raw[i]));
    Collections.sort(names);
    // Case is ignored and digit runs compare as numbers, so 9 sorts before 10, item9b follows
    // Item9, and a run too long for an int still sorts last.
    assertEquals("[apple, Item9, item9b, item10, item12345678901]", names.toString());
  }

  @Test
  public void eventSignalsOnceAndTimesOut() throws Exception {
    final MtxEvent event = new MtxEvent();
    assertEquals(1, event.waitForSignal(20));
    new Thread() {
      public void run() { event.signalEvent(); }
    }.start();
    assertEquals(0, event.waitForSignal(5000));
    // The previous wait took the signal and the event is reset again, so this wait times out.
    assertEquals(1, event.waitForSignal(20));
    MtxEvent manual = new MtxEvent(true, true);
    assertEquals(0, manual.waitForSignal(20));
    // Built with (true, true), the event starts signalled and stays signalled across waits.
    assertEquals(0, manual.waitForSignal(20));
    Thread.currentThread().interrupt();
    // With the interrupt flag already set, the wait returns 3.
    assertEquals(3, new MtxEvent().waitForSignal(1000));
  }

  @Test
  public void timerFiresRepeatedlyUntilStopped() throws Exception {
    final List fired = Collections.synchronizedList(new ArrayList());
    MultiTimer timer = new MultiTimer(20, new TimerListener() {
      public void timerFired(EventObject evt) { fired.add(evt.getSource()); }
    });
    for (int i = 0; i < 100 && fired.size() < 2; i++)
      Thread.sleep(20);
    timer.stop();
    assertTrue(fired.size() >= 2);
    assertEquals(timer, fired.get(0));
  }

  @Test
  public void agingTableAsksListenersBeforeAgeout() throws Exception {
    AgingHashtable table = new AgingHashtable(50);
    final List asked = Collections.synchronizedList(new ArrayList());
    table.addAgeoutListener(new AgeoutListener() {
      public boolean ageoutObject(Object key, Object value) {
        asked.add(key);
        // Returning false keeps the entry, so kept survives even though the listener was asked
        // about it.
        return !key.equals("kept");
      }
    });
    table.put("kept", "1");
    table.put("gone", "2");
    for (int i = 0; i < 100 && table.containsKey("gone"); i++)
      Thread.sleep(20);
    assertFalse(table.containsKey("gone"));
    assertEquals("1", table.get("kept"));
    assertTrue(asked.containsAll(Arrays.asList(new Object[] {"kept", "gone"})));
    assertNull(table.get("gone"));
  }

  @Test
  public void copiedEntriesAgeLikePutOnes() throws Exception {
    AgingHashtable table = new AgingHashtable(3000, Collections.singletonMap("m1", "1"));
    Thread.sleep(1000);
    // Entries passed to the constructor get the 3000 ms age, so the entry is still there after 1
    // s.
    assertEquals("1", table.get("m1"));
  }

  @Test
  public void pulseReleasesTheWaitingThreadAndLeavesTheEventReset() throws Exception {
    final MtxEvent event = new MtxEvent();
    new Thread() {
      public void run() {
        try {
          Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        event.pulseEvent();
      }
    }.start();
    assertEquals(0, event.waitForSignal(1500));
    // The pulse released the waiting call and left the event reset, so the next wait times out.
    assertEquals(1, event.waitForSignal(10));
  }
}

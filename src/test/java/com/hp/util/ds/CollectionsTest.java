/*
 * Checks the keyed multi-value maps and the weakly holding collections. In the maps, lists keep
 * duplicate values, sets drop them and tree keys iterate in sorted order. The weak collections
 * lose any value that nothing else refers to once garbage collection runs.
 */
package com.hp.util.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import org.junit.Test;

public class CollectionsTest {

    @Test
    public void mapsOfListsAndSets() {
        HashMapOfLists lists = new HashMapOfLists();
        lists.put("k", "a");
        lists.put("k", "a");
        assertEquals(Arrays.asList(new Object[] {"a", "a"}), lists.getList("k"));
        HashMapOfSets sets = new HashMapOfSets();
        sets.put("k", "a");
        sets.put("k", "a");
        sets.put("j", "b");
        assertEquals(1, sets.getSize("k"));
        // The total counts values across all keys: one under k and one under j.
        assertEquals(2, sets.getTotalSize());
        assertTrue(sets.remove("k", "a"));
        // Removing the last value of a key drops the key as well.
        assertFalse(sets.containsKey("k"));
        TreeMapOfSets tree = new TreeMapOfSets();
        tree.put("z", "1");
        tree.put("a", "2");
        Iterator keys = tree.keyIterator();
        assertEquals("a", keys.next());
        assertEquals("z", keys.next());
    }

    @Test
    public void weakCollectionsDropCollectedValues() throws Exception {
        WeakCollection weak = new WeakCollection();
        WeakValueHashMap map = new WeakValueHashMap();
        Object kept = new Object();
        weak.add(kept);
        weak.add(new Object());
        map.put("kept", kept);
        map.put("lost", new Object());
        map.put("reset", kept);
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Replacing the value through the entry leaves reset holding an object nothing else
            // refers to, so it can be collected too.
            if (entry.getKey().equals("reset"))
                entry.setValue(new Object());
        }
        // System.gc does not force a collection, so the loop retries up to 50 times with 20 ms
        // pauses, about one second, until both shrink to the one value the local variable keeps
        // alive.
        for (int i = 0; i < 50 && (weak.size() > 1 || map.size() > 1); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertEquals(1, weak.size());
        assertTrue(weak.contains(kept));
        assertEquals(1, map.size());
        assertEquals(kept, map.get("kept"));
    }
}

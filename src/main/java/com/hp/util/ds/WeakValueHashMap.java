/*
 * Keeps a HashMap whose stored values are weak wrappers made by a WeakValues collection, so an
 * entry can disappear once its value is collected. Each put stores the wrapper in the underlying
 * HashMap and records wrapper-to-key in weakValueToKey. Most public methods first call
 * cleanStaleEntries, which drains the reference queue and removes each entry whose wrapper was
 * queued. Reads pass the stored wrapper through dereference, and entrySet wraps each entry so
 * getValue and setValue do the same. Every constructor creates the values field before anything
 * else uses it.
 */
package com.hp.util.ds;

import java.lang.ref.Reference;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakValueHashMap extends HashMap {

    /**
     * Constructs an empty WeakValueHashMap with the default capacity and load
     * factor.
     */
    public WeakValueHashMap() {
        // Field initializers run after super() and set values to null, so the values() call below
        // is what creates it; the other methods use the field without a null check.
        super();
        values();
    }

    /**
     * Constructs an empty WeakValueHashMap with the specified capacity and the
     * default load factor.
     *
     * @param initialCapacity the initial capacity.
     */
    public WeakValueHashMap(int initialCapacity) {
        super(initialCapacity);
        values();
    }

    /**
     * Constructs an empty WeakValueHashMap with the specified capacity and
     * load factor.
     *
     * @param initialCapacity the initial capacity
     * @param loadFactor      the load factor
     */
    public WeakValueHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
        values();
    }

    /**
     * Constructs a new WeakValueHashMap with the same mappings as the
     * specified Map.
     *
     * @param map a map whose mappings are to be placed in this map.
     */
    public WeakValueHashMap(Map map) {
        // The no-argument HashMap constructor runs implicitly. values must exist before putAll,
        // because _put wraps each value through it.
        values();
        putAll(map);
    }

    /**
     * Returns the wrapping collection, not HashMap's own view, which holds wrappers. The first
     * call builds it around super.values(), and later calls return the same instance.
     */
    public Collection values() {
        if (values == null)
            values = new WeakValues(super.values());
        return values;
    }

    public Object clone() {
        values.cleanStaleEntries();
        // The copy goes through the Map constructor, which reads each value via get and wraps it
        // again in the new map's own values collection and key cache.
        return new WeakValueHashMap(this);
    }

    public void clear() {
        weakValueToKey.clear();
        super.clear();
    }

    public boolean containsKey(Object key) {
        values.cleanStaleEntries();
        return super.containsKey(key);
    }

    public boolean containsValue(Object value) {
        values.cleanStaleEntries();
        // Delegated to the values collection rather than super.containsValue, since the HashMap
        // itself holds wrappers, not the values.
        return values.contains(value);
    }

    public Set entrySet() {
        values.cleanStaleEntries();
        // A new view is made on each call over the HashMap's live entry set, so removals through
        // it remove map entries, while weakValueToKey is left as it is.
        return new WeakValueEntrySet(super.entrySet());
    }

    public Object get(Object key) {
        values.cleanStaleEntries();
        // super.get yields the stored wrapper, or null for an absent key; dereference turns the
        // wrapper into the value it refers to.
        return values.dereference(super.get(key));
    }

    public boolean isEmpty() {
        values.cleanStaleEntries();
        return super.isEmpty();
    }

    public Set keySet() {
        values.cleanStaleEntries();
        return super.keySet();
    }

    /**
     * Puts without draining the queue, so putAll drains once for the whole copy. The new wrapper
     * is recorded under its key, which is how cleanStaleEntries later finds the entry; the result
     * is the previous wrapper's referent.
     */
    protected Object _put(Object key, Object value) {
        Object weakValue = values.reference(value);
        weakValueToKey.put(weakValue, key);
        return values.dereference(super.put(key, weakValue));
    }

    public Object put(Object key, Object value) {
        values.cleanStaleEntries();
        return _put(key, value);
    }

    public void putAll(Map map) {
        values.cleanStaleEntries();
        // Each value is fetched with map.get, so when the source is another WeakValueHashMap its
        // values are dereferenced before being wrapped again.
        for (Iterator keys = map.keySet().iterator(); keys.hasNext();) {
            Object key = keys.next();
            _put(key, map.get(key));
        }
    }

    /**
     * Removes without draining the queue, because cleanStaleEntries calls it while it drains. The
     * wrapper's record leaves weakValueToKey along with the entry.
     */
    protected Object _remove(Object key) {
        Object weakValue = super.remove(key);
        weakValueToKey.remove(weakValue);
        return values.dereference(weakValue);
    }

    public Object remove(Object key) {
        values.cleanStaleEntries();
        return _remove(key);
    }

    public int size() {
        values.cleanStaleEntries();
        return super.size();
    }

    /**
     * Counts wrapper-to-key records without draining first, so it can differ from size(); because
     * weakValueToKey is a WeakHashMap, a record whose wrapper is no longer held can drop out on
     * its own.
     */
    public int keyCacheSize() {
        return weakValueToKey.size();
    }

    /**
     * Ties the weak collection to this map, so a queued reference can be traced back to its key.
     */
    protected class WeakValues extends WeakCollection {
        public WeakValues(Collection collection) {
            super(collection);
        }

        // Removes the map entries whose values have been garbage collected.
        protected void cleanStaleEntries() {
            // Each polled reference is a wrapper whose value was collected. Its key is looked up
            // in weakValueToKey and the entry removed through _remove, which also drops the
            // record. The loop ends when poll returns null.
            for (Reference oldReference = queue.poll();
                 oldReference != null;
                 oldReference = queue.poll()) {
                Object key = weakValueToKey.get(oldReference);
                _remove(key);
            }
        }
    }

    /**
     * Wraps each entry of the HashMap's entry set so values read or written through it are
     * dereferenced or wrapped. size, clear, equals, hashCode and toString go straight to the
     * backing set.
     */
    protected class WeakValueEntrySet implements Set {

        public WeakValueEntrySet(Set backingSet) {
            this.backingSet = backingSet;
        }

        public int size() {
            return backingSet.size();
        }

        public boolean isEmpty() {
            return backingSet.isEmpty();
        }

        public boolean contains(Object o) {
            // The argument is cast to reach its backing entry, so anything that is not a
            // WeakValueEntry throws ClassCastException; remove works the same way.
            return backingSet.contains(((WeakValueEntry)o).backingEntry);
        }

        public Iterator iterator() {
            return new WeakValueIterator(backingSet.iterator());
        }

        public boolean remove(Object o) {
            return backingSet.remove(((WeakValueEntry)o).backingEntry);
        }

        public boolean retainAll(Collection c) {
            boolean modified = false;
            // c.contains is given WeakValueEntry objects, and removal goes through the iterator,
            // which removes the backing map entry.
            for (Iterator it = iterator(); it.hasNext();) {
                Object o = it.next();
                if (!c.contains(o)) {
                    modified = true;
                    it.remove();
                }
            }
            return modified;
        }

        public boolean removeAll(Collection c) {
            boolean modified = false;
            for (Iterator it = c.iterator(); it.hasNext();)
                modified |= remove(it.next());
            return modified;
        }

        public void clear() {
            backingSet.clear();
        }

        public boolean equals(Object o) {
            return (o instanceof WeakValueEntrySet) && backingSet.equals(((WeakValueEntrySet)o).backingSet);
        }

        public int hashCode() {
            return backingSet.hashCode();
        }

        public String toString() {
            return backingSet.toString();
        }

        public boolean containsAll(Collection c) {
            for (Iterator it = c.iterator(); it.hasNext();)
                if (!contains(it.next()))
                    return false;
            return true;
        }

        public Object[] toArray() {
            Object[] a = new Object[backingSet.size()];
            Iterator it = iterator();
            for (int i = 0;
                 i < a.length && it.hasNext();
                 i++)
                a[i] = it.next();
            return a;
        }

        /**
         * A too-small array is replaced by a new one of the same component type and the backing
         * size. A larger one is filled and the slots after the last entry are set to null: length
         * 5 with 3 entries leaves slots 3 and 4 null.
         */
        public Object[] toArray(Object[] a) {
            int size = backingSet.size();
            if (a.length < size)
                a = (Object[])Array.newInstance(
                    a.getClass().getComponentType(), size);
            Iterator it = iterator();
            for (int i = 0;
                 i < a.length;
                 i++)
                a[i] = (it.hasNext() ? it.next() : null);
            return a;
        }

        public boolean add(Object o) {
            throw new UnsupportedOperationException("not supported");
        }

        public boolean addAll(Collection c) {
            throw new UnsupportedOperationException("not supported");
        }

        private class WeakValueIterator implements Iterator {
            WeakValueIterator(Iterator backingIterator) {
                this.backingIterator = backingIterator;
            }

            public boolean hasNext() {
                return backingIterator.hasNext();
            }

            public Object next() {
                // A new wrapper entry is made on each call, so repeated iterations never return
                // the same object; equality goes by the backing entry.
                return new WeakValueEntry((Map.Entry)backingIterator.next());
            }

            public void remove() {
                backingIterator.remove();
            }

            private Iterator backingIterator;
        }

        private class WeakValueEntry implements Map.Entry {
            WeakValueEntry(Map.Entry backingEntry) {
                this.backingEntry = backingEntry;
            }

            public Object getKey() {
                return backingEntry.getKey();
            }

            public Object getValue() {
                return values.dereference(backingEntry.getValue());
            }

            /**
             * Stores a fresh reference for the new value, recorded against the key so that it is
             * cleaned like a put one, and returns the old referent, which is null if it has already
             * been collected.
             */
            public Object setValue(Object value) {
                Object weakValue = values.reference(value);
                weakValueToKey.put(weakValue, backingEntry.getKey());
                return values.dereference(backingEntry.setValue(weakValue));
            }

            public boolean equals(Object o) {
                // An argument that is not a WeakValueEntry throws ClassCastException rather than
                // returning false.
                return backingEntry.equals(((WeakValueEntry)o).backingEntry);
            }

            public int hashCode() {
                return backingEntry.hashCode();
            }

            public String toString() {
                return backingEntry.toString();
            }

            private Map.Entry backingEntry;
        }

        private Set backingSet;
    }

    /**
     * Created by values(), which every constructor calls.
     */
    private WeakCollection values = null;
    /**
     * Maps each wrapper stored in the HashMap to its key, so a queued wrapper can be traced to the
     * entry to remove.
     */
    private Map weakValueToKey = new WeakHashMap();
}

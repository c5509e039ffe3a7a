package com.hp.util.ds;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Generic class for Maps that can map a key to a collection of things:
 * ie, a one-to-many relationship.
 */
public abstract class MapOfCollections implements Serializable {

    /**
     * Every key maps to a non-null collection created by getCollection.
     */
    protected Map data;

    /**
     * The map object to use (abstract, will be specialized in subclass)
     */
    protected abstract Map getMap();

    /** 
     * Utility method to return an underlying collection class to use for each key.
     *
     * <p>Abstract in base class to enable meaningful subclasses like a MapOfSets or
     * Map of LinkedList, etc.  Implementation in subclass is expected to return a single
     * non-null instance of the collection object specified.</p>
     */
    protected abstract Collection getCollection();

    /**
     * Constructor
     */
    public MapOfCollections() {
        // Calls the subclass's getMap during construction, before the subclass's fields are set.
        data = getMap();
    }

    /**
     * Prints each key and its values to standard error
     */
    public void debugPrint() {
        Iterator iKey    = keyIterator();
        Iterator iValues = null;

        System.err.println("****************** DEBUG PRINT OF MAP  ***************");
        while	(iKey.hasNext())	{
            Object k = iKey.next();
            System.err.println("Key: "+k);
            // get never returns null, so iterating here needs no null check.
            Collection c = get(k);
            iValues      = c.iterator();
            while (iValues.hasNext()) {
                Object v = iValues.next();
                if (v==null) v = "null";
                System.err.println("   "+v.toString());
            }
        }
        System.err.println("********************************************************");
    }

    /**
     * Returns the number of elements in this key's collection
     */
    public int getSize(Object k) {
        // Returns 0 both for an absent key and for a key whose collection is empty.
        Collection c = (Collection) data.get(k);
        if (c != null) {
            return c.size();
        } else {
            return 0;
        }
    }
    
    /**
     * Returns the number of keys in this  map
     */
    public int getSize() {
        return data.size();
    }

    /**
     * Places this value into the list for this key
     */
    public void put(Object k, Object v) {
        Collection c;
            
        // The first value for a key creates its collection. The result of add is ignored, so a
        // duplicate in a set is dropped silently.
        if (data.containsKey(k)) {
            c = (Collection) data.get(k);
        } else {
            c = getCollection();
            data.put(k, c);
        }
        c.add(v);
    }


    /**
     * Gets the collection for this key
     */
    public Collection get(Object k) {
        // An existing key returns the live stored collection. A missing key returns a detached
        // empty one, so changing it does not create the key.
        if (data.containsKey(k)) {
            return (Collection) data.get(k);
        } else {
            return getCollection();
        }
    }


    /**
     * Returns an iterator over the key set
     */
    public Iterator keyIterator() {
        return data.keySet().iterator();
    }


    /**
     * Returns an iterator over the elements in the collection for this key
     */
    public Iterator getIterator(Object k) {
        if (data.containsKey(k)) {
            return ((Collection) data.get(k)).iterator();
        } else {
            // An absent key gives an empty iterator, not null.
            return (new HashSet(0)).iterator();
        }
    }

    /**
     * Removes the key/collection for this key
     */
    public Object remove(Object k) {
        return data.remove(k);
    }

    /** 
     * Removes a specific key/value tuple (removing the key if the removed value
     * is the last value mapped to it).
     *
     * @return true if the specified key/value tuple existed and was removed; false o/w
     */
    public boolean remove(Object k, Object v) {

        if (containsKey(k)) {
            Collection c = (Collection) data.get(k);
            if (c.contains(v)) {
                boolean f = c.remove(v);
                // Drops the key once its last value is removed, so containsKey becomes false. Only
                // this path removes empty keys; emptying a collection through get leaves the key
                // present.
                if (c.size() == 0)
                    remove(k);
                return f;
            }
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Tests to see if this key exists in the map
     */
    public boolean containsKey(Object k) {
        return data.containsKey(k);
    }

    /**
     * Clears the map.
     */
    public void clear() 
    {
        Iterator   iKey = keyIterator();
        Collection c;
        while (iKey.hasNext()) {
            // Explicitly clear each collection
            Object key = iKey.next();
            // Each collection is cleared first, so collections handed out earlier by get are
            // emptied too.
            c = get(key);
            c.clear();
        }
        // Then clear the map itself
        data.clear();
    }

    /**
     * Returns the total number of elements stored over all keys
     */
    public int getTotalSize() {
        // Example: a→{1,2} and b→{3} give 3, while getSize() gives 2.
        Iterator keys = data.keySet().iterator();
        int size=0;

        while (keys.hasNext()) {
            Collection c = (Collection) data.get(keys.next());
            size += c.size();
        }

        return size;
    }

    public boolean isEmpty() {
        // True only when there are no keys. A key whose collection is empty still counts.
        return data.isEmpty();
    }

}

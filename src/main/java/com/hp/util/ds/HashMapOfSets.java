package com.hp.util.ds;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class HashMapOfSets extends HashMapOfCollections implements Serializable {

    /**
     * Get the set for this key
     */
    public Set getSet(Object k) {
        // For an absent key, this returns a new empty set that the map does not hold, so changes
        // to it are lost.
        Set s = (Set) get(k);

        if (s == null) {
            s = (HashSet) getCollection();
        }

        return s;
    }

    /**
     * The collection class to use for each key (abstract in base class)
     */
    protected Collection getCollection() {
        // The HashSet cast in getSet relies on this type. Duplicate values per key are dropped.
        return (new HashSet());
    }

}

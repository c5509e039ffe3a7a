package com.hp.util.ds;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TreeMapOfSets extends TreeMapOfCollections implements Serializable {

    /**
     * Get the set for this key
     */
    public Set getSet(Object k) {
        // For an absent key, this returns a new set that is not stored in the map.
        Set s = (Set) get(k);

        if (s == null) {
            s = new HashSet();
        }

        return s;
    }

    /**
     * The collection class to use for each key (abstract in base class)
     */
    protected Collection getCollection() {
        // Keys iterate in sorted order, but each key's values follow HashSet order, with
        // duplicates dropped.
        return new HashSet();
    }

}

package com.hp.util.ds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HashMapOfLists extends HashMapOfCollections implements Serializable {


    /**
     * Get the list for this key
     */
    public List getList(Object k) {
        // For an absent key, get returns a fresh list that is not stored in the map. Add values
        // with put, not through this list.
        List l = (List) get(k);

        if (l == null) {
            l = new ArrayList();
        }

        return l;
    }

    /**
     * The collection class to use for each key (abstract in base class)
     */
    protected Collection getCollection() {
        // ArrayList keeps insertion order and duplicate values per key.
        return (new ArrayList());
    }

}

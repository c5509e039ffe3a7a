package com.hp.util.ds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TreeMapOfLists extends TreeMapOfCollections 
		implements Serializable 
{

    /**
     * Get the list for this key
     */
    public List getList(Object k) {
        // For an absent key, this returns a new list that is not stored in the map.
        List l = (List) get(k);

        if (l == null) {
            l = new ArrayList();
        }

        return l;
    }

    /**
     * The collection class to use for each key (abstract in base class)
     */
    protected Collection getCollection() 
    {
        // Values for each key keep insertion order, duplicates included.
        return new LinkedList ();
    }

}

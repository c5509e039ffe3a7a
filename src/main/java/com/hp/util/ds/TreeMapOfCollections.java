package com.hp.util.ds;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Generic class for TreeMap-based Maps that can map a key to a collection of things:
 * ie, a one-to-many relationship using a TreeMap
 */
public abstract class TreeMapOfCollections extends MapOfCollections 
		implements Serializable 
{

    /**
     * The map object to use.  By using a TreeMap, subclasses to this can iterate over the keys
     * in natural order.
     */
    protected Map getMap() {
        // Natural ordering requires keys to be mutually Comparable and rejects null keys.
        return (new TreeMap());
    }

}

package com.hp.util.ds;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic class for HashMap-based Maps that can map a key to a collection of things:
 * ie, a one-to-many relationship using a HashMap
 */
public abstract class HashMapOfCollections extends MapOfCollections implements Serializable {

    /**
     * The map object to use: a HashMap
     */
    protected Map getMap() {
        // This is called from the MapOfCollections constructor, before this subclass's fields are
        // initialised, so it must not depend on them.
        return (new HashMap());
    }

}

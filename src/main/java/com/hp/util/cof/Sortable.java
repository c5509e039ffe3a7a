package com.hp.util.cof;

/**
 * Data that an Exporter sorts by a field before it reads it.
 */
public interface Sortable {
    public void sort( String field, boolean ascending );
}

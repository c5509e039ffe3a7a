package com.hp.util.cof;

/**
 * The data an Exporter reads, one record at a time.
 */
public interface DataEncapsulator {
    public boolean hasNext();

    public Object fetchNext();
}

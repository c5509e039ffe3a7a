package com.hp.util.generic;

/**
 * Asked by an AgingHashtable before an entry ages out; false keeps the entry.
 */
public interface AgeoutListener {
  public boolean ageoutObject(Object key, Object value);
}

/*
 * Wraps a String so that equality, hashing and ordering ignore case, which suits keys of hashed or
 * sorted collections. createString hands out one shared instance per exact spelling.
 */
package com.hp.util.generic;

import java.util.Map;
import java.util.TreeMap;

public class CaseInsensitiveString implements Comparable {

    private String s;

    public CaseInsensitiveString(String s) {
        this.s = s;
    }

    public int compareTo(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
        CaseInsensitiveString cis = (CaseInsensitiveString)o;
        // A non-CaseInsensitiveString argument throws ClassCastException, and a null inner string
        // on either side throws NullPointerException.
        return s.compareToIgnoreCase(cis.s);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CaseInsensitiveString)) return false;
        CaseInsensitiveString cis = (CaseInsensitiveString)o;
        if (!(s != null ? s.equalsIgnoreCase(cis.s) : cis.s == null))
            return false;
        return true;
    }

    public int hashCode() {
        return (s != null ? s.toLowerCase().hashCode() : 0);
    }

    public String toString() {
        return s;
    }

    private static Map strings = new TreeMap();
    public static synchronized CaseInsensitiveString createString(String s) {
        if (s == null) 
            throw new IllegalArgumentException("Null unacceptable");
        CaseInsensitiveString cis = null;
        // The cache is keyed by the exact String, so Abc and abc get separate instances that are
        // still equal; entries are never removed.
        if (!strings.containsKey(s)) {
            cis = new CaseInsensitiveString(s);
            strings.put(s, cis);
        } else {
            cis = (CaseInsensitiveString)strings.get(s);
        }
        
        return cis;
    }
}

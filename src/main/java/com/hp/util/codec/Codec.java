package com.hp.util.codec;

/**
 * Encodes objects of the classes it supports into Strings and decodes them back.
 */
public interface Codec {
    public String encode(Object obj);

    public Object decode(String s);

    public boolean canEncode(Object o);

    public boolean canEncode(Class c);
}

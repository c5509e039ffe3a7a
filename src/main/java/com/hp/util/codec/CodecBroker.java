package com.hp.util.codec;

/**
 * Encodes an object with the first registered Codec, or one a registered CodecFactory produces,
 * that can encode it, and decodes the result with the same Codec.
 */
public interface CodecBroker {
    public void register(CodecFactory factory);

    public void unregister(CodecFactory factory);

    public void register(Codec codec);

    public void unregister(Codec codec);

    public String encode(Object o) throws IllegalArgumentException;

    public Object decode(String s) throws IllegalArgumentException;

    public boolean canEncode(Object o);

    public boolean canEncode(Class c);
}

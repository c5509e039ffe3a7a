package com.hp.util.codec;

/**
 * Produces a Codec for the classes it is a factory for.
 */
public interface CodecFactory {
    public boolean isFactoryFor(Class cls);

    public Codec produceCodec(Class cls);
}

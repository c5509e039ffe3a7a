/*
 * Checks that values survive an encode and decode through the broker. Each encoding holds the
 * codec class name, '|', then the codec's own text. The tests cover codecs registered directly,
 * codecs made by a factory on demand, and what a broker can do after its factory is unregistered.
 */
package com.hp.util.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;

public class CodecBrokerTest {

    @Test
    public void numbersAndSerializablesRoundTrip() {
        DefaultCodecBroker broker = new DefaultCodecBroker();
        broker.register(new NumberCodec());
        broker.register(new GenericCodec(true));
        String encoded = broker.encode(new Integer(42));
        // The NumberCodec class name and the separator come first, followed by the codec's own
        // text for 42.
        assertEquals("com.hp.util.codec.NumberCodec|I42", encoded);
        assertEquals(new Integer(42), broker.decode(encoded));
        DefaultCodecBroker restarted = new DefaultCodecBroker();
        restarted.register(new NumberCodec());
        // A new broker that has registered only NumberCodec decodes the same string, so no state
        // from the first broker is needed.
        assertEquals(new Integer(42), restarted.decode(encoded));
        assertEquals(Boolean.FALSE, broker.decode(broker.encode(Boolean.FALSE)));
        ArrayList list = new ArrayList(Arrays.asList(new Object[] {"a", new Date(5)}));
        String generic = broker.encode(list);
        // The list holds a String and a Date, so it is written by GenericCodec.
        assertTrue(generic.startsWith("com.hp.util.codec.GenericCodec|"));
        assertEquals(list, broker.decode(generic));
    }

    @Test
    public void factoryProducesCodecAndUnregisterForgetsIt() {
        DefaultCodecBroker broker = new DefaultCodecBroker();
        CodecFactory factory = new CodecFactory() {
            // Answers only for String, so this factory gives a codec for String values alone.
            public boolean isFactoryFor(Class cls) { return cls == String.class; }
            public Codec produceCodec(Class cls) { return new GenericCodec(); }
        };
        // With nothing registered, not even a Long can be encoded.
        assertFalse(broker.canEncode(new Long(1)));
        broker.register(factory);
        String encoded = broker.encode("text");
        assertEquals("text", broker.decode(encoded));
        broker.unregister(factory);
        // After unregistering, the broker neither encodes a String nor decodes the earlier text,
        // which throws IllegalArgumentException.
        assertFalse(broker.canEncode("text"));
        try {
            broker.decode(encoded);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}

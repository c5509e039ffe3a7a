/*
 * Maps objects to strings tagged with the codec that produced them, and back. encode picks a codec
 * for the object's class from a per-class cache, then from the registered codecs, then from the
 * factories, whose new codecs are registered and recorded against the factory. The result is the
 * codec's identifier, the delimiter and the codec's output. decode reads the identifier before the
 * first delimiter, finds that codec and hands it the rest. Unregistering a factory unregisters
 * each codec it produced, and unregistering a codec drops it from both caches.
 */
package com.hp.util.codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DefaultCodecBroker implements CodecBroker {
    private List factories = new ArrayList();
    private List codecs = new ArrayList();
    /**
     * Caches keyed by exact class (encoders) and by codec identifier (decoders); entries are added
     * on first use and removed only by unbindCodec.
     */
    private Hashtable encoders = new Hashtable();
    private Hashtable decoders = new Hashtable();
    /**
     * Two-way record of which factory produced which codec, so that removing a factory can
     * unregister its codecs.
     */
    private Hashtable factoryToCodecList = new Hashtable();
    private Hashtable codecToFactory = new Hashtable();

    /**
     * Separates the codec identifier from the payload; only its first occurrence is used, so a
     * payload may itself contain it.
     */
    protected static final String DELIM = "|";


    protected Codec getCodecToEncode(Object obj) { return getCodecToEncode(obj.getClass()); }

    /**
     * Returns null when no registered codec and no factory accepts the class; because both lists
     * are scanned in order, the earliest registration wins.
     */
    protected Codec getCodecToEncode(Class cls) {
        Codec codec = (Codec)encoders.get(cls);
        if (codec==null) {
            for (Iterator i = codecs.iterator(); i.hasNext(); ) {
                Codec c = (Codec)i.next();
                if (c.canEncode(cls)) {
                    codec = c;
                    break;
                }
            }
            // A factory is consulted only when no existing codec fits, and its new codec is
            // registered so that later classes can reuse it without the factory.
            if (codec==null) {    
                for (Iterator i = factories.iterator(); i.hasNext(); ) {
                    CodecFactory f = (CodecFactory)i.next();
                    if (f.isFactoryFor(cls)) {
                        codec = f.produceCodec(cls);
                        logProduction(f, codec);
                        register(codec);
                        break;
                    }
                }
            }
            // Caching under the exact class means each subclass gets its own lookup and its own
            // entry.
            if (codec != null) {
                encoders.put(cls, codec);
            }
            return codec;
        } else {
            // Found a codec
            return codec;
        }
    }
    
    protected void logProduction(CodecFactory factory, Codec codec) {
        List log = (List)factoryToCodecList.get(factory);
        if (log==null) {
            log = new ArrayList();
            factoryToCodecList.put(factory, log);
        }
        if (!log.contains(codec)) log.add(codec);
        codecToFactory.put(codec, factory);
    }
    
    /**
     * Matches by identity, so an equal but distinct codec instance left in a cache is not removed.
     */
    protected void unbindCodec(Codec codec) {
        CodecFactory factory = (CodecFactory)codecToFactory.remove(codec);
        if (factory != null) {
            List log = (List)factoryToCodecList.get(factory);
            if (log != null) log.remove(codec);
        }
        // Encoders
        {
            // Keys are collected first because removing from the Hashtable while iterating its key
            // set would fail.
            Set toRemove = new HashSet();
            for (Iterator it = encoders.keySet().iterator();it.hasNext();) {
                Object key = it.next();
                if (encoders.get(key) == codec) {
                    toRemove.add(key);
                }
            }
            for (Iterator it = toRemove.iterator(); it.hasNext();) {
                encoders.remove(it.next());
            }
        }
        // Decoders
        {
            Set toRemove = new HashSet();
            for (Iterator it = decoders.keySet().iterator();it.hasNext();) {
                Object key = it.next();
                if (decoders.get(key) == codec) {
                    toRemove.add(key);
                }
            }
            for (Iterator it = toRemove.iterator(); it.hasNext();) {
                decoders.remove(it.next());
            }
        }
    }

    
    protected void unbindFactory(CodecFactory factory) {
        // The list is taken out of the map before the loop, so the unbindCodec call made by
        // unregister finds no list to edit and the iteration is not disturbed.
        List log = (List)factoryToCodecList.remove(factory);
        if (log != null) {
            for (Iterator it = log.iterator(); it.hasNext();) {
                Codec codec = (Codec)it.next();
                unregister(codec);
            }
        }
    }
    
    
    /**
     * Example: decoding a string whose header is a.B looks up a.B here, then any registered codec
     * whose class name is a.B, and caches it.
     */
    protected Codec getCodecToDecode(String codecId) {
        Codec codec = (Codec)decoders.get(codecId);
        // A string encoded elsewhere names a registered codec that has not encoded here yet.
        for (Iterator i = codecs.iterator(); codec == null && i.hasNext(); ) {
            Codec c = (Codec)i.next();
            if (codecId.equals(getCodecId(c))) {
                codec = c;
                mapIdToCodec(codecId, c);
            }
        }
        return codec;
    }


    protected void mapIdToCodec(String id, Codec c) { decoders.put(id, c); }

    /**
     * Records the identifier in the decoder cache so this broker can decode what it encodes; for
     * example, a codec of class a.B producing xyz gives a.B|xyz.
     */
    protected String encodeWithCodec(Codec c, Object o) {
        String codecId = getCodecId(c);
        if (codecId==null) throw new NullPointerException("Failed to get identifier for "+c);
        mapIdToCodec(codecId, c);
        return codecId + DELIM + c.encode(o);
    }
    
    protected String getCodecId(Codec c) { return c.getClass().getName(); }

    /**
     * Throws if the delimiter is absent, which also guards the getPayload call in decode.
     */
    protected String getHeader(String s) {
        if (s.indexOf(DELIM) < 0) throw new IllegalArgumentException("No codec identifier in supplied argument");
        return s.substring(0,s.indexOf(DELIM));
    }

    protected String getPayload(String s) { return s.substring(s.indexOf(DELIM)+DELIM.length()); }


    // Access

    public void register(CodecFactory factory) { if(!factories.contains(factory)) factories.add(factory); }

    public void unregister(CodecFactory factory) { 
        if (factories.contains(factory)) {
            factories.remove(factory); 
            unbindFactory(factory);
        }
    }

    public void register(Codec codec) { if(!codecs.contains(codec)) codecs.add(codec); }

    public void unregister(Codec codec) { 
        if (codecs.contains(codec)) {
            codecs.remove(codec); 
            unbindCodec(codec);
        }
    }

    public String encode(Object o) throws IllegalArgumentException {
        Codec c = getCodecToEncode(o);
        if (c==null) {
            throw new IllegalArgumentException("Unable to encode object class "+o.getClass().getName());
        } else {
            return encodeWithCodec(c, o);
        }
    }

    public Object decode(String s) throws IllegalArgumentException {
        String header = getHeader(s);
        Codec c = getCodecToDecode(header);
        if (c==null) {
            throw new IllegalArgumentException("Unable to decode supplied argument");
        } else {
            String payload = getPayload(s);
            return c.decode(payload);
        }
    }

    public boolean canEncode(Object o) {
        return getCodecToEncode(o) != null;
    }

    public boolean canEncode(Class c) {
        return getCodecToEncode(c) != null;
    }

    public String toString() { return "[DefaultCodecBroker: "+summaryString()+"]"; }

    public String summaryString() {
        return "Factories="+factories.size()+", Codecs="+codecs.size();
    }

}

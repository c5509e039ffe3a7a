/*
 * Turns any serializable object into text through Java serialization, optional GZIP compression
 * and MIME base64 transfer encoding, then reverses that chain to decode. The compress flag is
 * fixed per instance, so the encoding and decoding instances must agree on it. Any failure
 * surfaces as IllegalArgumentException, including a non-serializable object in the graph or a null
 * string.
 */
package com.hp.util.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.mail.internet.MimeUtility;

/**
 * This class is used to encode a serializable object into a string
 * and decode it back.
 * It is not a CodecFactory because we don't care about classes to be
 * encoded, we always do the same job.
 */
public class GenericCodec implements Codec {
  private boolean compress;
  private String  encoding;
  public static final String DEFAULT_ENCODING = "base64";

  public GenericCodec() {
    super();
    this.compress = false;
    this.encoding = DEFAULT_ENCODING;
  }

  public GenericCodec(boolean compression) {
    this.compress = compression;
    this.encoding = DEFAULT_ENCODING;
  }

  public String encode(Object obj) {
    try {
      // A null object encodes to null rather than to any text.
      if (obj == null) return null;
      ByteArrayOutputStream baos    = new ByteArrayOutputStream();
      GZIPOutputStream      gos     = null;
      if (compress) gos = new GZIPOutputStream(baos);
      ObjectOutputStream    oos;
      if (compress)
        oos = new ObjectOutputStream(gos);
      else
        oos = new ObjectOutputStream(baos);
      oos.writeObject(obj);
      oos.flush();
      // Closing the object stream also closes the GZIP stream, which writes its trailer before the
      // bytes are taken.
      oos.close();
      byte[]                b       = baos.toByteArray();
      ByteArrayOutputStream output  = new ByteArrayOutputStream();
      OutputStream          encoded = MimeUtility.encode(output,
                                                         this.encoding);
      encoded.write(b);
      encoded.flush();
      // Closing the encoder emits any pending base64 output before the text is read.
      encoded.close();
      return output.toString();
    } catch (Exception e) {
      throw new IllegalArgumentException("Unable to encode object: " + e, e);
    }
  }

  public Object decode(String s) {
    byte[]       encoded = null;
    try {
      // Base64 text is pure ASCII, so this recovers the exact encoded bytes.
      encoded       = s.getBytes("US-ASCII");
      ByteArrayInputStream bais    = new ByteArrayInputStream(encoded);
      InputStream          is  = MimeUtility.decode(bais, this.encoding);
      GZIPInputStream      gis = null;
      if (compress)
        gis = new GZIPInputStream(is);
      ObjectInputStream    ois = new ObjectInputStream(compress ? gis : is);
      return ois.readObject();
    } catch(Exception e) {
      throw new IllegalArgumentException("Unable to decode supplied argument: " + e, e);
    }
  }
  
  /**
   * Checks only the top-level class; fields that are not serializable still fail later, inside
   * encode.
   */
  public boolean canEncode(Object o) { return o instanceof Serializable; }

  public boolean canEncode(Class c) { 
    return Serializable.class.isAssignableFrom(c); 
  }
}

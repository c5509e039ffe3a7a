package com.hp.util.generic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Basic class representing a gzip compressed string. Used to store and retrieve string data in
 * memory efficiently.
 *
 */
public class GZIPString implements Serializable {
    private byte [] compressedBytes = null;
    /**
     * -1 in length and uncompressedArraySize marks a null input.
     */
    private int length = -1;
    private int uncompressedArraySize = -1;
    private String preservedInputString = null;

    /**
     * Constructor. Compresses and stores the <code>input</code> string.
     */
    public GZIPString(String input) {
        // Leaves compressedBytes null, so getString returns null and getLength and getSize return
        // -1.
        if (input == null) return; // Nothing to do...

        // Remember how big it used to be...
        length = input.length();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            byte [] bytes = input.getBytes("UTF-8");
            // Recorded so getString can allocate the exact buffer. It counts bytes, not
            // characters: "é" has length 1 but takes 2 UTF-8 bytes.
            uncompressedArraySize = bytes.length;
            gos.write(bytes);
            gos.flush();
            // close writes the gzip trailer, so it must come before baos.toByteArray().
            gos.close();
        } catch (IOException e) {
            System.err.println("Warning: GZIPString Could not compress string. Storing as-is.");
            e.printStackTrace();
            preservedInputString = input;
        }

        // Runs even after a failure, so compressedBytes is non-null and getString reaches the
        // preservedInputString check.
        compressedBytes = baos.toByteArray();
    }

    /**
     * Returns the string this object represents.
     */
    public String getString()
    {
        // Nothing to do...
        if (compressedBytes == null) return null;

        // Compression failed, so the original string was kept as-is
        if (preservedInputString != null) return preservedInputString;

        ByteArrayInputStream bais = new ByteArrayInputStream(compressedBytes);
        try {
            GZIPInputStream gis = new GZIPInputStream(bais);
            // Create an array that is exactly the length required
            byte [] data = new byte[uncompressedArraySize];
            // A single read may return fewer bytes than requested
            int off = 0;
            while (off < data.length) {
                int n = gis.read(data, off, data.length - off);
                // End of stream stops the loop early, and any unfilled bytes stay zero.
                if (n < 0) break;
                off += n;
            }
            gis.close();
            // OK... now data is our entire byte[] data buffer...
            // Now create a String out of it. Interpret as UTF-8
            return new String(data, "UTF-8");
        } catch (IOException e) {
            System.err.println("Warning: GZIPString could not reconstitute string. This is likely a serious, unrecoverable error.");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the number of characters in the string.
     */
    public int getLength()
    {
        return length;
    }

    /**
     * Returns the size in bytes when the string is in RAM
     */
    public int getSize()
    {
        return uncompressedArraySize;
    }

    /**
     * Returns the compressed size in bytes when the string is in RAM, or -1 for a null input
     */
    public int getCompressedSize()
    {
        return compressedBytes == null ? -1 : compressedBytes.length;
    }

    public float getCompressionRatio()
    {
        // For 300 compressed bytes out of 1000 the ratio is 0.3. An empty string gives Infinity,
        // because the gzip output still has a header while the size is 0. A null input gives -1.
        if (compressedBytes == null) return -1;
        return (float)getCompressedSize()/(float)getSize();
    }

    public String toString()
    {
        return getString();
    }

}

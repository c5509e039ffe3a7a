package com.hp.util.io;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A PrintWriter for messages to a client: println ends a line with the client's line end when
 * one is given.
 */
public class MessageWriter extends PrintWriter {
    protected String lineEnd;

    public MessageWriter(Writer out, ResourceBundle resource, Locale locale) {
        this(out, false, resource, null, locale, null);
    }

    public MessageWriter(Writer out, boolean autoFlush, ResourceBundle resource,
                         Map properties, Locale locale, String lineEnd) {
        super(out, autoFlush);
        this.lineEnd = lineEnd;
    }

    public void println() {
        if (lineEnd == null) {
            super.println();
        } else {
            write(lineEnd);
        }
    }
}

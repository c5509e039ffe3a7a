/*
 * Checked exception that carries only the message given to its constructor.
 */
package com.hp.util.i18n;

public class XResourceParseException extends Exception {
    public XResourceParseException(String message) {
        super(message);
    }
}

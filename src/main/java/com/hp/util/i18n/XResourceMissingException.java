/*
 * Checked exception that carries only the message given to its constructor.
 */
package com.hp.util.i18n;

public class XResourceMissingException extends Exception {
    public XResourceMissingException(String message) {
        super(message);
    }
}

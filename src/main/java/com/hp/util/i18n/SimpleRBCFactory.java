package com.hp.util.i18n;

import java.util.Hashtable;

/**
 * Keeps every collator it hands out.
 */
public class SimpleRBCFactory extends RBCFactory {
    protected SimpleRBCFactory() {
      cache = new Hashtable();
    }
}

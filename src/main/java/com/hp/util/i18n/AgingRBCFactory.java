package com.hp.util.i18n;

import com.hp.util.generic.AgingHashtable;

/**
 * Drops a collator that has not been asked for in AGEOUT_TIME ms.
 */
public class AgingRBCFactory extends RBCFactory {
    public static final long AGEOUT_TIME = 600000;

    protected AgingRBCFactory() {
      cache = new AgingHashtable(AGEOUT_TIME);
    }
}

/*
 * STAND-IN for the resource loader of the management server this code plugs into. It loads the
 * named ResourceBundle for the locale through the class path, and nothing more.
 */
package com.hp.mx.portal.res;

import java.util.Locale;
import java.util.ResourceBundle;

public class MxResourceBean {
    private Locale locale;
    private String baseName;

    public MxResourceBean(Locale locale, String baseName) {
        this.locale = locale;
        this.baseName = baseName;
    }

    public ResourceBundle getBundle() {
        return ResourceBundle.getBundle(baseName, locale);
    }
}

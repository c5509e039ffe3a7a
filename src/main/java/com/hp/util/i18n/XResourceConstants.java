package com.hp.util.i18n;

import java.util.HashMap;
import java.util.Map;

/**
 * The value types an XResourceDescriptor may hold: runtime class name to the type code that
 * XResourceParser writes and XResourceHandler reads.
 */
public final class XResourceConstants {
    public static final Map map = new HashMap();

    static {
        map.put("com.hp.util.i18n.XResourceDescriptor", new Integer(0));
        map.put("java.lang.String", new Integer(1));
        map.put("java.util.Date", new Integer(2));
        map.put("java.lang.Double", new Integer(3));
        map.put("java.lang.Float", new Integer(4));
        map.put("java.lang.Integer", new Integer(5));
        map.put("java.lang.Long", new Integer(6));
        map.put("java.lang.Short", new Integer(7));
        map.put("java.math.BigDecimal", new Integer(8));
        map.put("java.math.BigInteger", new Integer(9));
    }

    private XResourceConstants(){}
}

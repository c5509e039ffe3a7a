package com.hp.util.i18n;

/**
 * A message to be localized later: its key, the bundle that holds it (null for the decoder's
 * default bundle) and the values for its {n} arguments, which may be descriptors themselves.
 */
public class XResourceDescriptor {
    private String key;
    private String resourceName;
    private Object[] values;

    public XResourceDescriptor(String key, String resourceName, Object[] values) {
        this.key = key;
        this.resourceName = resourceName;
        this.values = values;
    }

    public String getKey() {
        return(key);
    }

    public String getResourceName() {
        return(resourceName);
    }

    public Object[] getValues() {
        return(values);
    }
}

package com.hp.util.pssst;

import java.util.Locale;

/**
 * Translates a column's raw data value for display in a locale.
 */
public interface ColumnDataMapper 
{
    public Object getLocalisedData(Object data, Locale locale);
}

package com.hp.util.pssst;

import java.util.Locale;

/**
 * Looks up a column's title in a locale.
 */
public interface ColumnTitleMapper 
{
    public String getColumnTitle(String id, Locale locale);
}

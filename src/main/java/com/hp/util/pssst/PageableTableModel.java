package com.hp.util.pssst;

import java.util.List;
import java.util.Locale;

/**
 * A paginated table whose rows and columns ask it for their locale, columns and sort order.
 */
public interface PageableTableModel 
{
    public Locale getLocale();

    public List getColumns();

    public boolean containsColumn(String id);

    public String getColumnDisplayString(String id);

    public SortOrder getSortOrder();
}

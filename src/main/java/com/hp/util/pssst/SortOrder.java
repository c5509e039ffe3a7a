/*
 * Keeps SortKey entries in the order addKey is called, taking each id from a PageableTableColumn,
 * and toXmlString writes them out as XML. iterator returns the keys in that same order.
 */
package com.hp.util.pssst;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ordered keys rows are sorted by: the first key decides, later ones break ties.
 */
public final class SortOrder 
{
    private List keys = new ArrayList();

    public static final String XML_TAG = "sortOrder";
    public static final String KEY_TAG = "sortKey";
    public static final String XML_ATT_ASCENDING = "ascending";

    /**
     * Duplicates are not checked, so adding the same column twice adds a second key after the
     * first.
     */
    public void addKey(PageableTableColumn column, boolean ascending)
    {
        keys.add(new SortKey(column.getId(), ascending));
    }

    public int size()
    {
        return keys.size();
    }

    public Iterator iterator()
    {
        return keys.iterator();
    }

    /**
     * For one key on "name": <sortOrder><sortKey id="name" ascending="true"/></sortOrder>.
     */
    public String toXmlString()
    {
        // With no keys the result is just "<sortOrder></sortOrder>".
        StringBuffer sb = new StringBuffer("<");
        sb.append(XML_TAG).append(">");
        Iterator it = keys.iterator();
        SortKey key;
        while (it.hasNext())
        {
            key = (SortKey)it.next();
            sb.append("<").append(KEY_TAG).append(" ");
            // The id attribute name comes from PageableTableColumn, so the XML stays in step with
            // that class.
            sb.append(PageableTableColumn.XML_ATT_ID).append("=\"").append(key.getId()).append("\" ");
            // isAscending() is appended as the text "true" or "false".
            sb.append(XML_ATT_ASCENDING).append("=\"").append(key.isAscending()).append("\"/>");
        }
        sb.append("</").append(XML_TAG).append(">");
        return sb.toString();
    }
}

package com.hp.util.pssst;

/**
 * One column of a SortOrder and its direction.
 */
public final class SortKey 
{
    private String id;
    private boolean ascending;

    public SortKey(String id, boolean ascending)
    {
        this.id = id;
        this.ascending = ascending;
    }

    public String getId()
    {
        return id;
    }

    public boolean isAscending()
    {
        return ascending;
    }
}

/*
 * Builds an HTML table tag. getTableBody returns the first TableBody found among its contents;
 * when there is none, it creates a TableBody and appends it to the table.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;
import com.hp.util.html.TagContents;

import java.util.Collections;
import java.util.Iterator;

public class Table extends Tag {
	
	public Table()
	{ super("table"); }
	
	public TableBody getTableBody()
	{
        TagContents contents = this.getContents();
        TableBody tb = null;
        // Null contents are treated as an empty list, so the loop ends at once and a new body is
        // created.
        Iterator it = (contents == null) ? Collections.EMPTY_LIST.iterator() : contents.iterator();
        Object obj;
        while (it.hasNext())
        {
            obj = it.next();
            if (obj instanceof TableBody)
            {
            	tb = (TableBody)obj;
            	break;
            }
        }
        
        if (tb == null)
        {
        	tb = new TableBody();
        	this.appendContent(tb);
        }
        return tb;
	}
	
}

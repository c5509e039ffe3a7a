/*
 * Tag constructed with the element name "tr"; all behaviour is inherited.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

public class TableRow extends Tag {
	
	public TableRow()
	{ super("tr"); }
	
}

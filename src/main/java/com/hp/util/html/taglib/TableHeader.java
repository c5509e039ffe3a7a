/*
 * Tag constructed with the element name "thead"; all behaviour is inherited.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

public class TableHeader extends Tag {
	
	public TableHeader()
	{ super("thead"); }
	
}

/*
 * Tag constructed with the element name "tbody"; all behaviour is inherited.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

public class TableBody extends Tag {
	
	public TableBody()
	{ super("tbody"); }
	
}

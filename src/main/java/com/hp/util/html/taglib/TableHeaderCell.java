/*
 * Tag constructed with the element name "th"; all behaviour is inherited.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

public class TableHeaderCell extends Tag {
	
	public TableHeaderCell()
	{ super("th"); }
	
}

/*
 * Tag constructed with the element name "td"; all behaviour is inherited.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

public class TableCell extends Tag {
	
	public TableCell()
	{ super("td"); }
	
}

/*
 * Tag constructed with the element name "caption"; all behaviour is inherited.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

public class Caption extends Tag {
	
	public Caption()
	{ super("caption"); }
	
}

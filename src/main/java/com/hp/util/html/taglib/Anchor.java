/*
 * Tag constructed with the element name "a"; all behaviour is inherited.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

public class Anchor extends Tag {
	
	public Anchor()
	{ super("a"); }
	
}

/*
 * Tag constructed with the element name "div"; all behaviour is inherited.
 */
package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

public class Div extends Tag {
	
	public Div()
	{ super("div"); }
	
}

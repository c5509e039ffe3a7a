package com.hp.util.syntax.parsers;

/**
 * A parser for the parameters of one type, the value of a parameter's "type" attribute.
 */
public interface TypedParser
{
	public String getType();
}

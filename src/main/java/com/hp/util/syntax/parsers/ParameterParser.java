package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Turns an argument into the value of a parameter of its type.
 */
public interface ParameterParser extends TypedParser
{
	public Serializable parse(String text) throws ParseException;
}

/*
 * Parses the "boolean" type. Only "true" or "false", compared without case, are accepted; "TRUE"
 * gives Boolean.TRUE, and meetsConstraints accepts every value, so constraint text has no effect.
 */
package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Locale;

/**
 * "boolean": true or false, in any case. Any constraints are met.
 */
public class BooleanParameterParser implements ParameterParser, ConstraintsParser
{
	public BooleanParameterParser(Locale locale)
	{
	}

	public String getType()
	{
		return "boolean";
	}

	public Serializable parse(String text) throws ParseException
	{
		if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false"))
		{
			throw new ParseException("Not a boolean: " + text, 0);
		}
		return Boolean.valueOf(text);
	}

	public boolean meetsConstraints(Serializable value, String constraints)
	{
		return true;
	}
}

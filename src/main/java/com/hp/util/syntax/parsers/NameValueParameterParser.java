/*
 * Parses the "namevalue" type by splitting at the first '=' into a two-element String array. Only
 * the name is checked against the constraints, which list the allowed names separated by '|'.
 */
package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Locale;

/**
 * "namevalue": name=value, given as the String[] {name, value}. Constraints: the allowed names,
 * separated by '|'.
 */
public class NameValueParameterParser implements ParameterParser, ConstraintsParser
{
	public NameValueParameterParser(Locale locale)
	{
	}

	public String getType()
	{
		return "namevalue";
	}

	public Serializable parse(String text) throws ParseException
	{
		int separator = text.indexOf('=');
		// Rejects a missing '=' (index -1) and an empty name (index 0); "a=b=c" gives {"a", "b=c"}
		// and "a=" gives {"a", ""}.
		if (separator < 1)
		{
			throw new ParseException("Not name=value: " + text, 0);
		}
		return new String[] {text.substring(0, separator), text.substring(separator + 1)};
	}

	public boolean meetsConstraints(Serializable value, String constraints)
	{
		// Passes just the name to the string parser's '|' membership test.
		return new StringParameterParser(null).meetsConstraints(((String[])value)[0], constraints);
	}
}

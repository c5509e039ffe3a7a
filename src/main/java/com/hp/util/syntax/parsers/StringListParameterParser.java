/*
 * Parses the "strings" type by splitting the argument on commas with Utilities.parseList and
 * keeping each trimmed item as a String. Each item must be one of the '|'-separated allowed
 * values, so a value can never contain a comma.
 */
package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Locale;

/**
 * "strings": comma-separated string values, given as a List; each item must meet the constraints.
 */
public class StringListParameterParser implements ParameterParser, ConstraintsParser
{
	private StringParameterParser itemParser;

	public StringListParameterParser(Locale locale)
	{
		this.itemParser = new StringParameterParser(locale);
	}

	public String getType()
	{
		return "strings";
	}

	public Serializable parse(String text) throws ParseException
	{
		return Utilities.parseList(text, this.itemParser);
	}

	public boolean meetsConstraints(Serializable value, String constraints)
	{
		// Any item not in the allowed list makes the whole list fail.
		return Utilities.allMeetConstraints(value, constraints, this.itemParser);
	}
}

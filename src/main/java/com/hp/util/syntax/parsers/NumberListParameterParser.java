/*
 * Parses the "numbers" type by splitting the argument on commas with Utilities.parseList, reading
 * each item with a number parser for the same locale. A constraint is the item parser's min..max
 * range, and one item outside it fails the whole list.
 */
package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Locale;

/**
 * "numbers": comma-separated number values, given as a List; each item must meet the constraints.
 */
public class NumberListParameterParser implements ParameterParser, ConstraintsParser
{
	private NumberParameterParser itemParser;

	public NumberListParameterParser(Locale locale)
	{
		this.itemParser = new NumberParameterParser(locale);
	}

	public String getType()
	{
		return "numbers";
	}

	public Serializable parse(String text) throws ParseException
	{
		return Utilities.parseList(text, this.itemParser);
	}

	public boolean meetsConstraints(Serializable value, String constraints)
	{
		return Utilities.allMeetConstraints(value, constraints, this.itemParser);
	}
}

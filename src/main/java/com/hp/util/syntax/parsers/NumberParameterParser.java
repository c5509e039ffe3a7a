/*
 * Parses the "number" type with the locale's general NumberFormat, accepting it only when the
 * whole argument is used. The result is always a Double, and the constraint is an inclusive
 * min..max range whose bounds are read by this same parser.
 */
package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * "number": a number written in the locale, given as a Double. Constraints: a range min..max.
 */
public class NumberParameterParser implements ParameterParser, ConstraintsParser
{
	private Locale locale;

	public NumberParameterParser(Locale locale)
	{
		this.locale = locale;
	}

	public String getType()
	{
		return "number";
	}

	public Serializable parse(String text) throws ParseException
	{
		ParsePosition position = new ParsePosition(0);
		// The format stops at the first character it cannot use, so "12abc" stops at index 2 and
		// is rejected by the length check below.
		Number number = NumberFormat.getInstance(this.locale).parse(text, position);
		if ((number == null) || (position.getIndex() != text.length()))
		{
			throw new ParseException("Not a number: " + text, position.getIndex());
		}
		// Whether the format returns a Long or a Double, the value is turned into a Double, so it
		// compares with the range bounds, which are Doubles too.
		return new Double(number.doubleValue());
	}

	public boolean meetsConstraints(Serializable value, String constraints)
	{
		return Utilities.inRange((Comparable)value, constraints, this);
	}
}

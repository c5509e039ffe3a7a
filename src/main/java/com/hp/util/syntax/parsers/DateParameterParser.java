/*
 * Parses the "date" type with the locale's short date format, strictly and only when the whole
 * argument is used. The constraint is an inclusive min..max range whose bounds are read by this
 * same parser, so they are written in the same short form.
 */
package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/**
 * "date": a date in the locale's short form. Constraints: a range min..max.
 */
public class DateParameterParser implements ParameterParser, ConstraintsParser
{
	private Locale locale;

	public DateParameterParser(Locale locale)
	{
		this.locale = locale;
	}

	public String getType()
	{
		return "date";
	}

	public Serializable parse(String text) throws ParseException
	{
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, this.locale);
		// Strict parsing rejects dates that do not exist, such as a month of 13, instead of
		// rolling them over into the next year.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		// parse(text, position) stops at the first character it cannot use, so comparing the index
		// with the length rejects trailing text such as an extra letter.
		if ((date == null) || (position.getIndex() != text.length()))
		{
			throw new ParseException("Not a date: " + text, position.getIndex());
		}
		return date;
	}

	public boolean meetsConstraints(Serializable value, String constraints)
	{
		return Utilities.inRange((Comparable)value, constraints, this);
	}
}

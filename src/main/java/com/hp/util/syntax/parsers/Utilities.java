/*
 * Holds static helpers. One reads a boolean property; the others are shared by the built-in
 * parsers: an inclusive range test whose bounds are parsed by the value's own parser, comma-list
 * splitting, and a check that every list item meets the constraints.
 */
package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Helpers for reading node properties and for the built-in parsers.
 */
public class Utilities
{
	public static final String RANGE_SEPARATOR = "..";

	private Utilities()
	{
	}

	public static boolean get(Properties db, String key, boolean defaultValue)
	{
		String value = db.getProperty(key);
		// Anything other than "true", ignoring case, reads as false; "yes" gives false, and only
		// an absent key gives the default.
		return (value == null) ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}

	/**
	 * Whether value lies within "min..max", whose bounds the parser reads.
	 */
	public static boolean inRange(Comparable value, String constraints, ParameterParser parser)
	{
		// Splits at the first "..": "1..10" gives min "1" and max "10"; "1.5..2" still splits
		// correctly, at index 3.
		int separator = constraints.indexOf(RANGE_SEPARATOR);
		if (separator < 0)
		{
			throw new IllegalArgumentException("Not a range min..max: " + constraints);
		}
		try
		{
			Comparable min = (Comparable)parser.parse(constraints.substring(0, separator).trim());
			Comparable max = (Comparable)parser.parse(constraints.substring(separator + RANGE_SEPARATOR.length()).trim());
			// Both bounds are inclusive, so with "1..10" both 1 and 10 pass.
			return (value.compareTo(min) >= 0) && (value.compareTo(max) <= 0);
		}
		catch (ParseException e)
		{
			// A bad bound becomes an IllegalArgumentException, which SyntaxParameter.parse does
			// not catch, since it catches only ParseException.
			throw new IllegalArgumentException("Bad range " + constraints + ": " + e.getMessage());
		}
	}

	/**
	 * A comma-separated list, each item read by the item parser.
	 */
	public static Serializable parseList(String text, ParameterParser itemParser) throws ParseException
	{
		ArrayList values = new ArrayList();
		// StringTokenizer skips empty tokens, so "a,,b" gives two items and an empty argument
		// gives an empty list.
		StringTokenizer st = new StringTokenizer(text, ",");
		while (st.hasMoreTokens())
		{
			values.add(itemParser.parse(st.nextToken().trim()));
		}
		return values;
	}

	public static boolean allMeetConstraints(Serializable values, String constraints, ConstraintsParser itemParser)
	{
		// Expects the List built by parseList; an empty list meets any constraints.
		Iterator it = ((List)values).iterator();
		while (it.hasNext())
		{
			if (!itemParser.meetsConstraints((Serializable)it.next(), constraints))
			{
				return false;
			}
		}
		return true;
	}
}

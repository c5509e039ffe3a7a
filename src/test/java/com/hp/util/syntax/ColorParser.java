package com.hp.util.syntax;

import com.hp.util.syntax.parsers.ParameterParser;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Locale;

/**
 * A custom parameterParser for the test syntax: type "color", one of red, green, blue.
 */
public class ColorParser implements ParameterParser
{
	public ColorParser(Locale locale)
	{
	}

	public String getType()
	{
		return "color";
	}

	public Serializable parse(String text) throws ParseException
	{
		if (!"red green blue".contains(text))
		{
			throw new ParseException(text, 0);
		}
		return text.toUpperCase();
	}
}

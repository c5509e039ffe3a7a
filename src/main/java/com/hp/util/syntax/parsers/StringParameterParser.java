package com.hp.util.syntax.parsers;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

/**
 * "string": the argument as it is. Constraints: the allowed values, separated by '|'.
 */
public class StringParameterParser implements ParameterParser, ConstraintsParser
{
	public StringParameterParser(Locale locale)
	{
	}

	public String getType()
	{
		return "string";
	}

	public Serializable parse(String text)
	{
		return text;
	}

	public boolean meetsConstraints(Serializable value, String constraints)
	{
		return Arrays.asList(constraints.split("\\|")).contains(value);
	}
}

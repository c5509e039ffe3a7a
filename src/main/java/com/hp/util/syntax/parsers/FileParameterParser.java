package com.hp.util.syntax.parsers;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * "file": the argument as a java.io.File. Any constraints are met.
 */
public class FileParameterParser implements ParameterParser, ConstraintsParser
{
	public FileParameterParser(Locale locale)
	{
	}

	public String getType()
	{
		return "file";
	}

	public Serializable parse(String text)
	{
		return new File(text);
	}

	public boolean meetsConstraints(Serializable value, String constraints)
	{
		return true;
	}
}

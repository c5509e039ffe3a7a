package com.hp.util.syntax;

import java.util.Locale;

/**
 * A literal word of a usage string: it matches an argument equal to it.
 */
public class SyntaxKeyword
{
	private String token;

	public SyntaxKeyword(String token, SyntaxNode node, Locale locale)
	{
		this.token = token;
	}

	public boolean matches(String argument)
	{
		return this.token.equals(argument);
	}

	public String toString()
	{
		return this.token;
	}
}

package com.hp.util.syntax;

/**
 * Arguments that match no command. getSyntax() is the command they came closest to, or null.
 */
public class BadUsageException extends Exception
{
	private Syntax syntax;

	public BadUsageException(String message, Syntax syntax)
	{
		super(message);
		this.syntax = syntax;
	}

	public Syntax getSyntax()
	{
		return this.syntax;
	}
}

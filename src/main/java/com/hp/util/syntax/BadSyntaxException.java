package com.hp.util.syntax;

/**
 * A syntax file that cannot be compiled.
 */
public class BadSyntaxException extends RuntimeException
{
	public BadSyntaxException(String message, SyntaxNode node)
	{
		super((node == null) ? message : (message + " [" + node.getName() + "]"));
	}
}

package com.hp.util.syntax;

/**
 * A syntax file that cannot be compiled.
 */
public class BadSyntaxException extends RuntimeException
{
	private SyntaxNode node;

	public BadSyntaxException(String message, SyntaxNode node)
	{
		super((node == null) ? message : (message + " [" + node.getName() + "]"));
		this.node = node;
	}

	public SyntaxNode getNode()
	{
		return this.node;
	}
}

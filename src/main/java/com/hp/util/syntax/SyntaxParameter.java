package com.hp.util.syntax;

import com.hp.util.syntax.parsers.ConstraintsParser;
import com.hp.util.syntax.parsers.ParameterParser;

import java.io.Serializable;
import java.text.ParseException;

/**
 * One argument, parsed by the ParameterParser of its type and checked by the type's
 * ConstraintsParser against its constraints.
 */
public class SyntaxParameter extends SyntaxNodeExtension
{
	private ParameterParser parameterParser;
	private ConstraintsParser constraintsParser;
	private String constraints;

	public SyntaxParameter
		(SyntaxNode			node,
		 SyntaxNodeExtension parent,
		 SyntaxPackage		syntaxPackage)
	{
		super(node, parent);
		String type = getDB().getProperty(SyntaxKeywords.TYPE, "string");
		this.constraints = getDB().getProperty(SyntaxKeywords.CONSTRAINTS);
		this.parameterParser = (ParameterParser)syntaxPackage.getParser(type, ParameterParser.class);
		this.constraintsParser = (ConstraintsParser)syntaxPackage.getParser(type, ConstraintsParser.class);
		if (this.parameterParser == null)
		{
			throw new BadSyntaxException("No parser for type " + type, this);
		}
		if ((this.constraints != null) && (this.constraintsParser == null))
		{
			throw new BadSyntaxException("No constraints parser for type " + type, this);
		}
	}

	/**
	 * The argument's value, or null when the parser rejects it or the constraints do not allow it.
	 */
	public Serializable parse(String argument)
	{
		try
		{
			Serializable value = this.parameterParser.parse(argument);
			if ((this.constraints == null) || this.constraintsParser.meetsConstraints(value, this.constraints))
			{
				return value;
			}
		}
		catch (ParseException e)
		{
		}
		return null;
	}
}

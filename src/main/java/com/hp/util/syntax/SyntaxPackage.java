package com.hp.util.syntax;

import com.hp.util.syntax.parsers.TypedParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The top node of a syntax file: it keeps the file's parsers by type and its resolved nodes.
 */
public class SyntaxPackage extends SyntaxNode
{
	private Map parsers = new HashMap();
	private List nodes = new ArrayList();

	public SyntaxPackage(Properties db, Locale locale)
	{
		super(null, db, locale, null);
	}

	public boolean isResolved()
	{
		return true;
	}

	public SyntaxPackage getPackage()
	{
		return this;
	}

	/**
	 * A later parser of the same type and interface replaces an earlier one.
	 */
	public void addParser(TypedParser parser, Class interfaceClass)
	{
		this.parsers.put(interfaceClass.getName() + ":" + parser.getType(), parser);
	}

	public TypedParser getParser(String type, Class interfaceClass)
	{
		return (TypedParser)this.parsers.get(interfaceClass.getName() + ":" + type);
	}

	public void addNode(SyntaxNode node)
	{
		this.nodes.add(node);
	}

	/**
	 * The commands of this package, in the order they were resolved.
	 */
	public List getSyntaxes()
	{
		List syntaxes = new ArrayList();
		Iterator it = this.nodes.iterator();
		while (it.hasNext())
		{
			Object node = it.next();
			if (node instanceof Syntax)
			{
				syntaxes.add(node);
			}
		}
		return syntaxes;
	}
}

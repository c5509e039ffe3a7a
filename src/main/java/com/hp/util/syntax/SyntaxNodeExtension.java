/*
 * Wraps a raw node as a resolved one. Its properties become a Properties whose defaults are the
 * parent's resolved properties, so a lookup falls back through the chain of extended nodes, while
 * container, locale and bundle come from the raw node. Minimum and maximum occurrences are read
 * from the merged properties; each defaults to 1 and may be "unbounded".
 */
package com.hp.util.syntax;

import java.util.Properties;

/**
 * A resolved node. It keeps the raw node's name, container and bundle; a property it lacks
 * comes from the parent it extends.
 */
public class SyntaxNodeExtension extends SyntaxNode
{
	public static final int UNBOUNDED = Integer.MAX_VALUE;

	public SyntaxNodeExtension(SyntaxNode node, SyntaxNodeExtension parent)
	{
		super(node.getContainer(), inherit(node.getDB(), parent), node.getLocale(), null);
		// Loads the raw node's own bundle now, so a bundle that cannot be loaded fails while the
		// node is being resolved.
		setResourceBundle(node.getResourceBundle());
	}

	private static Properties inherit(Properties db, SyntaxNodeExtension parent)
	{
		if (parent == null)
		{
			return db;
		}
		// Only the node's own entries are copied; getProperty falls back to the parent's DB, which
		// may fall back to its own parent in turn.
		Properties properties = new Properties(parent.getDB());
		properties.putAll(db);
		return properties;
	}

	public boolean isResolved()
	{
		return true;
	}

	public int getMinOccurrences()
	{
		return getOccurrences(SyntaxKeywords.MIN_OCCURRENCES);
	}

	public int getMaxOccurrences()
	{
		return getOccurrences(SyntaxKeywords.MAX_OCCURRENCES);
	}

	private int getOccurrences(String key)
	{
		String value = getDB().getProperty(key);
		if ("unbounded".equals(value))
		{
			return UNBOUNDED;
		}
		try
		{
			// A missing value means 1; " 3 " gives 3 after trimming.
			return (value == null) ? 1 : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new BadSyntaxException("Bad " + key + " '" + value + "'", this);
		}
	}
}

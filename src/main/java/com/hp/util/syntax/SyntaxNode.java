package com.hp.util.syntax;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A package, syntax or parameter element as Compiler reads it. Its name is qualified by its
 * containers' names, for example "example.test.args".
 */
public class SyntaxNode
{
	private SyntaxNode container;
	private Properties db;
	private Locale locale;
	private ResourceBundle resourceBundle = null;
	private boolean floating = false;

	public SyntaxNode
		(SyntaxNode	container,
		 Properties	db,
		 Locale		locale,
		 Class		classHint)
	{
		this.container = container;
		this.db = db;
		this.locale = locale;
	}

	public String getName()
	{
		String name = this.db.getProperty("name");
		return (this.container == null) ? name : (this.container.getName() + "." + name);
	}

	public Properties getDB()
	{
		return this.db;
	}

	public SyntaxNode getContainer()
	{
		return this.container;
	}

	public Locale getLocale()
	{
		return this.locale;
	}

	public boolean isResolved()
	{
		return false;
	}

	/**
	 * The node's own bundle, named by its resourceBundle property, unless one has been set.
	 * A bundle that cannot be loaded is a BadSyntaxException naming the node.
	 */
	public ResourceBundle getResourceBundle()
	{
		String baseName = this.db.getProperty(SyntaxKeywords.RESOURCE_BUNDLE);
		if ((this.resourceBundle == null) && (baseName != null))
		{
			try
			{
				this.resourceBundle = ResourceBundle.getBundle(baseName, this.locale);
			}
			catch (MissingResourceException e)
			{
				throw new BadSyntaxException("Unable to load resource bundle: " + e, this);
			}
		}
		return this.resourceBundle;
	}

	public void setResourceBundle(ResourceBundle resourceBundle)
	{
		this.resourceBundle = resourceBundle;
	}

	public boolean isFloating()
	{
		return this.floating;
	}

	public void setFloating(boolean floating)
	{
		this.floating = floating;
	}

	public SyntaxPackage getPackage()
	{
		return this.container.getPackage();
	}

	public String toString()
	{
		return getClass().getName() + "[" + getName() + "]";
	}
}

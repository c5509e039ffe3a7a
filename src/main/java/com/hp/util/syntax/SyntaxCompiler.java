/*
 * Parses an XML stream with a namespace-aware SAX parser whose handler is a Compiler built for the
 * given locale. It then returns the package that Compiler resolves from what it collected.
 */
package com.hp.util.syntax;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Compiles one syntax package from its XML through Compiler.
 */
public class SyntaxCompiler
{
	private SAXParserFactory factory = SAXParserFactory.newInstance();

	public SyntaxCompiler()
	{
		this.factory.setNamespaceAware(true);
	}

	public SyntaxPackage compile(InputStream in, Locale locale) throws SAXException, IOException
	{
		// A new Compiler is made on each call, so state from one stream never carries into the
		// next.
		Compiler compiler = new Compiler(locale);
		try
		{
			this.factory.newSAXParser().parse(in, compiler);
		}
		catch (ParserConfigurationException e)
		{
			// A parser setup failure is rethrown wrapped in a SAXException, so callers handle only
			// one type.
			throw new SAXException(e);
		}
		return compiler.resolveSyntax();
	}
}

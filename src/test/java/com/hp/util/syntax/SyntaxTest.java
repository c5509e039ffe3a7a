/*
 * Compiles a command syntax package from a demo XML resource once for all tests and matches
 * space-split command lines against it, checking the parameters each match fills in. Values are
 * converted by type, including by the custom color parser. Other tests compile small XML strings
 * that must be refused, check occurrence limits, floating options and backtracking, the
 * closest-command report on a failed match, and the usage and help text.
 */
package com.hp.util.syntax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.util.syntax.usage.SyntaxUsage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXParseException;

public class SyntaxTest
{
	private static SyntaxPackage demo;
	/**
	 * Shared by every test; compile adds the package before any test runs.
	 */
	private static SyntaxMatcher matcher = new SyntaxMatcher(Locale.US);

	@BeforeClass
	public static void compile() throws Exception
	{
		demo = new SyntaxCompiler().compile(SyntaxTest.class.getResourceAsStream("demo.xml"), Locale.US);
		matcher.addPackages(Collections.singleton(demo));
	}

	private static Parameters match(String line) throws BadUsageException
	{
		Parameters parameters = new Parameters();
		// Tokens come from splitting on single spaces, so each word is separated by exactly one
		// space.
		Syntax syntax = matcher.getMatchingSyntax(line.split(" "), parameters);
		// The matched syntax's name is stored under SYNTAX so tests can see which command matched.
		parameters.add("SYNTAX", syntax.getName(), false);
		return parameters;
	}

	/**
	 * Passes only when the line throws BadUsageException; a successful match fails the test with
	 * the line as its message.
	 */
	private static void refused(String line)
	{
		try
		{
			match(line);
			fail(line);
		}
		catch (BadUsageException e)
		{
		}
	}

	private static SyntaxPackage compile(String xml) throws Exception
	{
		return new SyntaxCompiler().compile(new ByteArrayInputStream(xml.getBytes("UTF-8")), Locale.US);
	}

	@Test
	public void compiledPackageResolvesScopesExtendsPropertiesAndParsers() throws Exception
	{
		assertEquals(8, demo.getSyntaxes().size());
		Parameters copy = match("copy a b c");
		assertEquals("demo.copy", copy.get("SYNTAX"));
		// The file list takes a and b and leaves c for target, so the repeated part must stop
		// short of the last word.
		assertEquals(Arrays.asList(new Object[] {"a", "b"}), copy.getList("file"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(copy);
		// Parameters are expected to survive Java serialization with their lists intact.
		Parameters sent = (Parameters)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(copy.getList("file"), sent.getList("file"));
		assertEquals(new File("c"), copy.get("target"));
		assertEquals(new File("x"), match("touch x").get("file"));
		// The color parser upper-cases the names it accepts.
		assertEquals("RED", match("paint red").get("color"));
		assertEquals("demo.pick", match("pick a 1 1/2/25 1/2/25").get("SYNTAX"));
		Parameters show = match("show x --all");
		assertEquals("x", show.get("what"));
	}

	@Test
	public void badSyntaxAndBadXmlAreRefused() throws Exception
	{
		try
		{
			compile("<package name='p'><syntax name='s' usage='s $nothere' actionName='a'/></package>");
			fail();
		}
		catch (BadSyntaxException e)
		{
			// The message names the syntax as package name plus syntax name.
			assertTrue(e.getMessage().indexOf("p.s") > 0);
		}
		try
		{
			compile("<package name='p'><syntax name='s' extends='none' actionName='a'/></package>");
			fail();
		}
		catch (BadSyntaxException e)
		{
		}
		try
		{
			compile("<package name='p'><syntax name='f' usage='-f' floating='true' minOccurrences='0'/></package>");
			fail();
		}
		catch (BadSyntaxException e)
		{
		}
		try
		{
			compile("<package name='p'><parameterParser class='no.Such'/></package>");
			fail();
		}
		catch (BadSyntaxException e)
		{
		}
		try
		{
			compile("<package name='p' resourceBundle='no.such.Bundle'><syntax name='s' usage='s' actionName='a'/></package>");
			fail();
		}
		catch (BadSyntaxException e)
		{
			assertTrue(e.getMessage().indexOf("no.such.Bundle") > 0);
		}
		try
		{
			// Malformed XML surfaces as the SAX parse error, not as BadSyntaxException.
			compile("<package name='p'><syntax name='s'></package>");
			fail();
		}
		catch (SAXParseException e)
		{
		}
	}

	@Test
	public void typedParametersTakeGoodValuesAndRefuseBadOnes() throws Exception
	{
		// List values are comma separated; the third part takes two dates and the fourth takes
		// one.
		Parameters pick = match("pick a,c 1.5,2 1/2/25,3/4/26 6/7/28");
		assertEquals(Arrays.asList(new Object[] {"a", "c"}), pick.get("names"));
		assertEquals(Arrays.asList(new Object[] {new Double(1.5), new Double(2)}), pick.get("nums"));
		assertEquals(2, ((java.util.List)pick.get("dates")).size());
		assertEquals(new Double(30), match("wait 30").get("seconds"));
		assertEquals(Boolean.FALSE, match("paint blue FALSE").get("on"));
		Parameters set = match("set a=1 b=");
		// The second pair, b=, splits into the name b and an empty value.
		assertEquals("b", ((String[])set.get("pair", 1))[0]);
		assertEquals("", ((String[])set.get("pair", 1))[1]);
		// Each refused line changes one value of a form that is accepted elsewhere in these tests.
		refused("wait 61");
		refused("wait 1x");
		refused("paint pink");
		refused("paint red maybe");
		refused("set =1");
		refused("pick d 1 1/2/25 1/2/25");
		refused("pick a x 1/2/25 1/2/25");
		refused("pick a 1 13/40/25 1/2/25");
		refused("pick a 1 1/2/25 1/2/35");
	}

	@Test
	public void occurrenceBoundsFloatingPartsAndBacktracking() throws Exception
	{
		assertEquals(new Double(5), match("run build -t 5").get("secs"));
		// The -t option floats: it matches before the task as well as after it, and its presence
		// sets timeout to TRUE.
		Parameters early = match("run -t 5 build");
		assertEquals("build", early.get("task"));
		assertEquals(Boolean.TRUE, early.get("timeout"));
		// Leaving -t out and giving it twice are both refused.
		refused("run build");
		refused("run build -t 5 -t 6");
		assertNull(match("show --all").get("what"));
		// Set with three pairs is refused, and so is copy with a single word.
		refused("set a=1 b=2 c=3");
		refused("copy a");
		Parameters given = new Parameters();
		given.add("CWD", "/tmp", false);
		matcher.getMatchingSyntax(new String[] {"touch", "y"}, given);
		// Values already in the given parameters remain after a match.
		assertEquals("/tmp", given.get("CWD"));
	}

	@Test
	public void noMatchNamesTheClosestCommand()
	{
		try
		{
			matcher.getMatchingSyntax(new String[] {"wait", "soon"}, new Parameters());
			fail();
		}
		catch (BadUsageException e)
		{
			// The exception carries the syntax closest to the failed line, here wait; for an
			// unknown command it carries null.
			assertEquals("demo.wait", e.getSyntax().getName());
		}
		try
		{
			matcher.getMatchingSyntax(new String[] {"jump"}, new Parameters());
			fail();
		}
		catch (BadUsageException e)
		{
			assertNull(e.getSyntax());
		}
	}

	@Test
	public void usageLinesAndHelpText() throws Exception
	{
		SyntaxUsage usage = new SyntaxUsage(Locale.US);
		usage.addPackages(Collections.singleton(demo));
		Set topics = usage.getTopics();
		assertTrue(topics.containsAll(Arrays.asList(new Object[] {"copy", "run", "show"})));
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		// The last argument is the indent: show is printed with two spaces and run with none.
		usage.printUsage("show", writer, 2);
		usage.printUsage("run", writer, 0);
		try
		{
			usage.printUsage("jump", writer, 0);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
		Syntax copy = null;
		for (int i = 0; i < demo.getSyntaxes().size(); i++)
		{
			if (((Syntax)demo.getSyntaxes().get(i)).getName().equals("demo.copy"))
			{
				copy = (Syntax)demo.getSyntaxes().get(i);
			}
		}
		assertSame(demo, copy.getPackage());
		// The help text prints the usage line, the description and one line for each parameter,
		// indented as the expected text shows.
		usage.printHelpText(writer, copy, 0);
		writer.flush();
		// Lines end with the platform separator.
		String nl = System.getProperty("line.separator");
		assertEquals("  show [<what>] --all" + nl + "run <task> -t <secs>" + nl
			+ "copy <file>... <target>" + nl + "  Copies files into a target." + nl
			+ "  <file>  A file to copy." + nl + "  <target>  Where the files go." + nl, out.toString());
	}
}

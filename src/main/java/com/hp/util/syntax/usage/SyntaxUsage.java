/*
 * Gathers the command syntaxes of the packages it is given, groups them into topics by the first
 * anchored keyword, and prints them. Usage lines are built recursively from anchored nodes
 * followed by floating ones: keywords are written as they are, other nodes as <name>, and
 * occurrence counts add brackets and "...". Help text adds lines from the command's bundle, keyed
 * by the unqualified names of the command and of each parameter found in it or its nested
 * fragments.
 */
package com.hp.util.syntax.usage;

import com.hp.util.syntax.Syntax;
import com.hp.util.syntax.SyntaxFragment;
import com.hp.util.syntax.SyntaxKeyword;
import com.hp.util.syntax.SyntaxNodeExtension;
import com.hp.util.syntax.SyntaxPackage;
import com.hp.util.syntax.SyntaxParameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

/**
 * Prints the usage lines of the commands of a topic, the first keyword of a command, and a
 * command's help text from its resource bundle.
 */
public class SyntaxUsage
{
	/**
	 * Commands from every added package, in the order the packages were iterated.
	 */
	private List syntaxes = new ArrayList();

	public SyntaxUsage(Locale locale)
	{
	}

	public void addPackages(Set packages)
	{
		Iterator it = packages.iterator();
		while (it.hasNext())
		{
			// Adding the same package twice lists its commands twice.
			this.syntaxes.addAll(((SyntaxPackage)it.next()).getSyntaxes());
		}
	}

	public Set getTopics()
	{
		// A TreeSet sorts topics and merges commands that share a first keyword.
		Set topics = new TreeSet();
		Iterator it = this.syntaxes.iterator();
		while (it.hasNext())
		{
			String topic = getTopic((Syntax)it.next());
			if (topic != null)
			{
				topics.add(topic);
			}
		}
		return topics;
	}

	/**
	 * One line per command of the topic: keywords as written, parameters as &lt;name&gt;, optional
	 * parts in [ ], repeatable ones followed by "...".
	 */
	public void printUsage(String topic, PrintWriter out, int indent)
	{
		boolean found = false;
		Iterator it = this.syntaxes.iterator();
		while (it.hasNext())
		{
			Syntax syntax = (Syntax)it.next();
			if (topic.equals(getTopic(syntax)))
			{
				out.println(indent(indent) + getUsage(syntax));
				found = true;
			}
		}
		// Every command of the topic is printed before this check; only a topic with no commands
		// fails.
		if (!found)
		{
			throw new IllegalArgumentException("No such command: " + topic);
		}
	}

	/**
	 * The command's usage line, then what its bundle holds under its name and under the name of
	 * each of its parameters.
	 */
	public void printHelpText(PrintWriter out, Syntax syntax, int indent)
	{
		out.println(indent(indent) + getUsage(syntax));
		ResourceBundle bundle = syntax.getResourceBundle();
		// Without a bundle, only the usage line is printed.
		if (bundle == null)
		{
			return;
		}
		// With indent 0 a "count" command prints "count <n>", then "  " and its text, then "  <n>
		// " and the text of n.
		printText(out, bundle, getName(syntax), "", indent + 2);
		List parameters = new ArrayList();
		collectParameters(syntax, parameters);
		for (int i = 0; i < parameters.size(); i++)
		{
			String name = getName((SyntaxNodeExtension)parameters.get(i));
			printText(out, bundle, name, "<" + name + ">  ", indent + 2);
		}
	}

	private void printText(PrintWriter out, ResourceBundle bundle, String key, String label, int indent)
	{
		try
		{
			// A key missing from the bundle prints nothing.
			out.println(indent(indent) + label + bundle.getString(key));
		}
		catch (MissingResourceException e)
		{
		}
	}

	private void collectParameters(SyntaxFragment fragment, List parameters)
	{
		// Anchored nodes come before floating ones, matching the order of the usage line.
		List nodes = new ArrayList(fragment.getAnchoredNodes());
		nodes.addAll(fragment.getFloatingNodes());
		for (int i = 0; i < nodes.size(); i++)
		{
			Object node = nodes.get(i);
			// contains() keeps a parameter reached twice from giving a second help line.
			if ((node instanceof SyntaxParameter) && !parameters.contains(node))
			{
				parameters.add(node);
			}
			else if (node instanceof SyntaxFragment)
			{
				collectParameters((SyntaxFragment)node, parameters);
			}
		}
	}

	private String getTopic(Syntax syntax)
	{
		List anchored = syntax.getAnchoredNodes();
		// A command that does not start with a keyword has no topic, so it is left out of
		// getTopics and printUsage.
		return (anchored.size() > 0 && anchored.get(0) instanceof SyntaxKeyword) ? anchored.get(0).toString() : null;
	}

	private String getUsage(SyntaxFragment fragment)
	{
		StringBuffer sb = new StringBuffer();
		List nodes = new ArrayList(fragment.getAnchoredNodes());
		nodes.addAll(fragment.getFloatingNodes());
		for (int i = 0; i < nodes.size(); i++)
		{
			Object node = nodes.get(i);
			// Puts one space between parts, with none before the first.
			sb.append((i == 0) ? "" : " ");
			if (node instanceof SyntaxKeyword)
			{
				sb.append(node);
				continue;
			}
			// Any node that is not a keyword is cast here, so it must be a resolved extension.
			SyntaxNodeExtension extension = (SyntaxNodeExtension)node;
			String text = (node instanceof SyntaxFragment) ? getUsage((SyntaxFragment)node) : ("<" + getName(extension) + ">");
			// UNBOUNDED counts as more than one.
			if (extension.getMaxOccurrences() > 1)
			{
				text = text + "...";
			}
			// A node with minimum 0 and an unbounded maximum gives "[<n>...]", with the dots
			// inside the brackets.
			sb.append((extension.getMinOccurrences() == 0) ? ("[" + text + "]") : text);
		}
		return sb.toString();
	}

	private String getName(SyntaxNodeExtension node)
	{
		// The bare "name" property, not getName(), which would prefix the containers' names with
		// dots.
		return node.getDB().getProperty("name");
	}

	private String indent(int indent)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < indent; i++)
		{
			sb.append(' ');
		}
		return sb.toString();
	}
}

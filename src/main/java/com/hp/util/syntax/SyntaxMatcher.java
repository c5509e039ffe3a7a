package com.hp.util.syntax;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the command that uses up all of a command line. Anchored nodes are taken in usage
 * order, each between its minOccurrences and maxOccurrences times, and floating nodes anywhere
 * among them; every alternative is tried, so a parameter never keeps an argument that only a
 * later node can take.
 */
public class SyntaxMatcher
{
	private List syntaxes = new ArrayList();

	/**
	 * Keywords match as written, so the locale changes nothing here; the parsers use their own.
	 */
	public SyntaxMatcher(Locale locale)
	{
	}

	public void addPackages(Set packages)
	{
		Iterator it = packages.iterator();
		while (it.hasNext())
		{
			this.syntaxes.addAll(((SyntaxPackage)it.next()).getSyntaxes());
		}
	}

	/**
	 * Adds the matched values to parameters: each parameter's under its name, indexed when it may
	 * occur more than once, and Boolean.TRUE under the name of each matched fragment.
	 */
	public Syntax getMatchingSyntax(String[] args, Parameters parameters) throws BadUsageException
	{
		Syntax closest = null;
		int closestKeywords = 0;
		Iterator it = this.syntaxes.iterator();
		while (it.hasNext())
		{
			Syntax syntax = (Syntax)it.next();
			List matches = new ArrayList();
			matchSequence(syntax, 0, 0, new int[syntax.getFloatingNodes().size()], args, 0, new ArrayList(), matches);
			for (int i = 0; i < matches.size(); i++)
			{
				Match match = (Match)matches.get(i);
				if (match.end == args.length)
				{
					for (int j = 0; j < match.bindings.size(); j += 2)
					{
						SyntaxNodeExtension node = (SyntaxNodeExtension)match.bindings.get(j);
						parameters.add(node.getDB().getProperty("name"), (Serializable)match.bindings.get(j + 1),
							node.getMaxOccurrences() > 1);
					}
					return syntax;
				}
			}
			int keywords = 0;
			List anchored = syntax.getAnchoredNodes();
			while ((keywords < anchored.size()) && (keywords < args.length) &&
				(anchored.get(keywords) instanceof SyntaxKeyword) &&
				((SyntaxKeyword)anchored.get(keywords)).matches(args[keywords]))
			{
				keywords++;
			}
			if (keywords > closestKeywords)
			{
				closest = syntax;
				closestKeywords = keywords;
			}
		}

		StringBuffer line = new StringBuffer();
		for (int i = 0; i < args.length; i++)
		{
			line.append((i == 0) ? "" : " ").append(args[i]);
		}
		throw new BadUsageException("No command matches: " + line, closest);
	}

	/**
	 * Adds to results every way the fragment's nodes can take args from pos on, given that
	 * anchored node index has occurred count times and each floating node floatCounts[i] times.
	 */
	private void matchSequence
		(SyntaxFragment	fragment,
		 int			index,
		 int			count,
		 int[]			floatCounts,
		 String[]		args,
		 int			pos,
		 List			bindings,
		 List			results)
	{
		List anchored = fragment.getAnchoredNodes();
		List floating = fragment.getFloatingNodes();
		if (index < anchored.size())
		{
			Object node = anchored.get(index);
			if (count < getMaxOccurrences(node))
			{
				List occurrences = matchOnce(node, args, pos);
				for (int i = 0; i < occurrences.size(); i++)
				{
					Match occurrence = (Match)occurrences.get(i);
					matchSequence(fragment, index, count + 1, floatCounts, args, occurrence.end,
						join(bindings, occurrence.bindings), results);
				}
			}
			if (count >= getMinOccurrences(node))
			{
				matchSequence(fragment, index + 1, 0, floatCounts, args, pos, bindings, results);
			}
		}
		boolean floatsDone = true;
		for (int f = 0; f < floating.size(); f++)
		{
			SyntaxNodeExtension node = (SyntaxNodeExtension)floating.get(f);
			floatsDone = floatsDone && (floatCounts[f] >= node.getMinOccurrences());
			if (floatCounts[f] < node.getMaxOccurrences())
			{
				List occurrences = matchOnce(node, args, pos);
				for (int i = 0; i < occurrences.size(); i++)
				{
					Match occurrence = (Match)occurrences.get(i);
					int[] counts = floatCounts.clone();
					counts[f]++;
					matchSequence(fragment, index, count, counts, args, occurrence.end,
						join(bindings, occurrence.bindings), results);
				}
			}
		}
		if ((index == anchored.size()) && floatsDone)
		{
			results.add(new Match(pos, bindings));
		}
	}

	/**
	 * The ways one occurrence of node can take one or more args from pos on.
	 */
	private List matchOnce(Object node, String[] args, int pos)
	{
		List occurrences = new ArrayList();
		if (pos >= args.length)
		{
			return occurrences;
		}
		if (node instanceof SyntaxKeyword)
		{
			if (((SyntaxKeyword)node).matches(args[pos]))
			{
				occurrences.add(new Match(pos + 1, new ArrayList()));
			}
		}
		else if (node instanceof SyntaxParameter)
		{
			Serializable value = ((SyntaxParameter)node).parse(args[pos]);
			if (value != null)
			{
				List binding = new ArrayList();
				binding.add(node);
				binding.add(value);
				occurrences.add(new Match(pos + 1, binding));
			}
		}
		else
		{
			SyntaxFragment fragment = (SyntaxFragment)node;
			List matches = new ArrayList();
			List binding = new ArrayList();
			binding.add(fragment);
			binding.add(Boolean.TRUE);
			matchSequence(fragment, 0, 0, new int[fragment.getFloatingNodes().size()], args, pos, binding, matches);
			for (int i = 0; i < matches.size(); i++)
			{
				if (((Match)matches.get(i)).end > pos)
				{
					occurrences.add(matches.get(i));
				}
			}
		}
		return occurrences;
	}

	private static int getMinOccurrences(Object node)
	{
		return (node instanceof SyntaxNodeExtension) ? ((SyntaxNodeExtension)node).getMinOccurrences() : 1;
	}

	private static int getMaxOccurrences(Object node)
	{
		return (node instanceof SyntaxNodeExtension) ? ((SyntaxNodeExtension)node).getMaxOccurrences() : 1;
	}

	private static List join(List first, List second)
	{
		List joined = new ArrayList(first);
		joined.addAll(second);
		return joined;
	}

	/**
	 * Where one way of matching ends, and the node/value pairs it bound on the way.
	 */
	private static class Match
	{
		int end;
		List bindings;

		Match(int end, List bindings)
		{
			this.end = end;
			this.bindings = bindings;
		}
	}
}

/*
 * Builds a syntax package from an XML description while acting as a SAX handler, then turns the
 * raw nodes it collected into resolved syntax objects. The package, syntax and parameter elements
 * push the current node onto a stack and open a new node, whose container is the node that was
 * current. Closing a syntax or parameter element stores it in a map by name and pops the stack.
 * The package element must come first, since it creates the package that parser elements register
 * into. resolveSyntax runs only after parsing; it resolves each stored node through its extends
 * parent and usage string and adds the result to the package.
 */
package com.hp.util.syntax;

import com.hp.util.syntax.parsers.BooleanParameterParser;
import com.hp.util.syntax.parsers.ConstraintsParser;
import com.hp.util.syntax.parsers.DateListParameterParser;
import com.hp.util.syntax.parsers.DateParameterParser;
import com.hp.util.syntax.parsers.FileParameterParser;
import com.hp.util.syntax.parsers.NameValueParameterParser;
import com.hp.util.syntax.parsers.NumberListParameterParser;
import com.hp.util.syntax.parsers.NumberParameterParser;
import com.hp.util.syntax.parsers.ParameterParser;
import com.hp.util.syntax.parsers.StringListParameterParser;
import com.hp.util.syntax.parsers.StringParameterParser;
import com.hp.util.syntax.parsers.TypedParser;
import com.hp.util.syntax.parsers.Utilities;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class Compiler extends DefaultHandler implements SyntaxKeywords
{
	/**
	 * A usage token that starts with this prefix names another node, or the parent's usage via
	 * "$super", instead of a literal keyword.
	 */
	private static final String REFERENCE_PREFIX = "$";

	private Locale locale = Locale.US;
	private SyntaxPackage syntaxPackage = null;
	private SyntaxNode currentNode = null;
	/**
	 * Enclosing nodes, with index 0 as the top; startElement pushes the node that was current and
	 * endElement pops it back.
	 */
	private List stack = new ArrayList();
	/**
	 * Raw nodes keyed by name, filled by endElement; resolve replaces each entry with its resolved
	 * form, and findNode looks names up here.
	 */
	private Map nodes = new HashMap();

	public Compiler(Locale locale)
	{
		this.locale = locale;
	}

	/**
	 * Resolves every stored node and adds it to the package. resolve returns an already resolved
	 * node unchanged, so a node that was resolved earlier as a parent or usage reference is not
	 * rebuilt.
	 */
	public SyntaxPackage resolveSyntax()
	{
		Iterator it = nodes.keySet().iterator();
		while (it.hasNext())
		{
			SyntaxNode node = (SyntaxNode)nodes.get(it.next());
			syntaxPackage.addNode(resolve(node));
		}

		return syntaxPackage;
	}

	/**
	 * Copies each attribute into a Properties under its local name. With no attributes the result
	 * is empty, and a later attribute with the same local name overwrites an earlier one.
	 */
	private Properties getProperties(Attributes attributes)
	{
		Properties properties = new Properties();

		int length = attributes.getLength();
		for (int i = 0; i < length; i++)
		{
			properties.setProperty(attributes.getLocalName(i), attributes.getValue(i));
		}

		return properties;
	}

	/**
	 * Replaces the package field, so this must run before any parser element or resolveSyntax uses
	 * it. The built-in parsers are all created with the compiler's locale.
	 */
	private SyntaxPackage createPackage(Attributes attributes)
	{
		this.syntaxPackage = new SyntaxPackage(getProperties(attributes), this.locale);

		StringParameterParser		stringParser		= new StringParameterParser(this.locale);
		// Each built-in parser is registered under both the parameter and constraints interfaces.
		syntaxPackage.addParser(stringParser, ParameterParser.class);
		syntaxPackage.addParser(stringParser, ConstraintsParser.class);
		StringListParameterParser	stringsParser		= new StringListParameterParser(this.locale);
		syntaxPackage.addParser(stringsParser, ParameterParser.class);
		syntaxPackage.addParser(stringsParser, ConstraintsParser.class);
		NumberParameterParser		numberParser		= new NumberParameterParser(this.locale);
		syntaxPackage.addParser(numberParser, ParameterParser.class);
		syntaxPackage.addParser(numberParser, ConstraintsParser.class);
		NumberListParameterParser	numbersParser		= new NumberListParameterParser(this.locale);
		syntaxPackage.addParser(numbersParser, ParameterParser.class);
		syntaxPackage.addParser(numbersParser, ConstraintsParser.class);
		DateParameterParser			dateParser			= new DateParameterParser(this.locale);
		syntaxPackage.addParser(dateParser, ParameterParser.class);
		syntaxPackage.addParser(dateParser, ConstraintsParser.class);
		DateListParameterParser		datesParser			= new DateListParameterParser(this.locale);
		syntaxPackage.addParser(datesParser, ParameterParser.class);
		syntaxPackage.addParser(datesParser, ConstraintsParser.class);
		FileParameterParser			fileParser			= new FileParameterParser(this.locale);
		syntaxPackage.addParser(fileParser, ParameterParser.class);
		syntaxPackage.addParser(fileParser, ConstraintsParser.class);
		BooleanParameterParser		booleanParser		= new BooleanParameterParser(this.locale);
		syntaxPackage.addParser(booleanParser, ParameterParser.class);
		syntaxPackage.addParser(booleanParser, ConstraintsParser.class);
		NameValueParameterParser	pairParser			= new NameValueParameterParser(this.locale);
		syntaxPackage.addParser(pairParser, ParameterParser.class);
		syntaxPackage.addParser(pairParser, ConstraintsParser.class);

		return this.syntaxPackage;
	}

	private SyntaxNode createParameter(Attributes attributes)
	{
		return createNode(attributes, SyntaxParameter.class);
	}

	private SyntaxNode createFragment(Attributes attributes)
	{
		return createNode(attributes, SyntaxFragment.class);
	}

	/**
	 * The node that is current when the element opens becomes the new node's container, which is
	 * why startElement calls this before it changes currentNode.
	 */
	private SyntaxNode createNode
		(Attributes	attributes,
		 Class		classHint)
	{
		return new SyntaxNode(this.currentNode, getProperties(attributes), this.locale, classHint);
	}

	/**
	 * Stores a name/value pair in the current node's properties, so a property element must sit
	 * inside an open node.
	 */
	private void createProperty(Attributes attributes)
	{
		this.currentNode.getDB().setProperty(attributes.getValue("name"), attributes.getValue("value"));
	}

	/**
	 * Without a class attribute nothing is created or registered and the method returns null. A
	 * failure to build the class raises BadSyntaxException.
	 */
	private TypedParser createParser
		(Attributes	attributes,
		 Class		interfaceClass)
	{
		TypedParser	parser		= null;
		String		className	= attributes.getValue("class");
		if (className != null)
		{
			parser = createParser(className);
			if (parser != null)
			{
				this.syntaxPackage.addParser(parser, interfaceClass);
			}
		}

		return parser;
	}

	/**
	 * Needs a public constructor that takes a Locale. ExceptionInInitializerError is an Error, not
	 * an Exception, so it has its own catch. A failed lookup, a failed construction or a failed
	 * cast to TypedParser all become a BadSyntaxException tied to the current node.
	 */
	private TypedParser createParser(String className)
	{
		try
		{
			Class[] 	classes = { Locale.class };
			Object[]	objects = { this.locale };
			Class 		parserClass	= Class.forName(className);
			debug("got parser class: " + parserClass.getName());
			Constructor constructor = parserClass.getConstructor(classes);
			debug("got constructor(Locale): " + constructor);
			return (TypedParser)constructor.newInstance(objects);
		}
		catch (ExceptionInInitializerError e)
		{
			throw new BadSyntaxException("Unable to create parser: " + e, currentNode);
		}
		catch (ClassNotFoundException e)
		{
			throw new BadSyntaxException("Unable to load parser class: " + e, currentNode);
		}
		catch (Exception e)
		{
			throw new BadSyntaxException("Unable to create parser: " + e, currentNode);
		}
	}

	/**
	 * A name with a dot after its first character is used as it is; any other name gets the
	 * container's name and a dot in front. For example, "opts" in container "pkg.cmd" is looked up
	 * as "pkg.cmd.opts". On a miss, the lookup is tried again in the enclosing container, stopping
	 * once the container is a SyntaxPackage, and then null is returned.
	 */
	public SyntaxNode findNode
		(String		name,
		 SyntaxNode container)
	{
		String containerName = container.getName();
		boolean fullyQualified = (name.indexOf('.') > 0);
		String fullName = fullyQualified ? name : (containerName + "." + name);
		SyntaxNode node = (SyntaxNode)this.nodes.get(fullName);

		if (node != null)
		{
			return node;
		}
		else if (!fullyQualified && (container != null) && !(container instanceof SyntaxPackage))
		{
			return findNode(name, container.getContainer());
		}

		return null;
	}

	/**
	 * Turns a raw node into a SyntaxParameter, SyntaxFragment or Syntax and stores the result in
	 * the map under its name. The extends parent is resolved first, because the resource bundle,
	 * usage, action name and floating default can all come from it.
	 */
	private SyntaxNode resolve(SyntaxNode node)
	{
		if (node.isResolved())
		{
			return node;
		}
		else
		{
			debug("resolving node " + node.getName());
		}

		String   name      = node.getName();
		Properties db           = node.getDB();
		SyntaxNode container = node.getContainer();

		SyntaxNode resolvedNode = null;
		SyntaxNodeExtension parent = null;

		String parentName = db.getProperty("extends");
		if (parentName != null)
		{
			SyntaxNode rawParent = findNode(parentName, container);
			if (rawParent == null)
			{
				throw error("No parent node " + parentName + " for " + node, node);
			}
			else
			{
				parent = (SyntaxNodeExtension)resolve(rawParent);
			}
		}

		//	Use the nearest ResourceBundle of the node or its containers,
		//	falling back to the parent's.

		SyntaxNode scanContainer = container;
		// The node's own bundle comes first, then each container outward, and the parent's bundle
		// only if none of these has one.
		ResourceBundle res = node.getResourceBundle();
		while ((res == null) && (scanContainer != null))
		{
			res = scanContainer.getResourceBundle();
			scanContainer = scanContainer.getContainer();
		}
		if ((res == null) && (parent != null))
		{
			res = parent.getResourceBundle();
		}
		node.setResourceBundle(res);

		List anchoredNodes = null;
		List floatingNodes = null;

		String usageString = db.getProperty("usage");
		if (usageString != null)
		{
			anchoredNodes = new ArrayList();
			floatingNodes = new ArrayList();
			parseUsageString(node, parent, usageString, anchoredNodes, floatingNodes);
			// A usage with no words counts as no usage.
			if (anchoredNodes.size() == 0)
			{
				anchoredNodes = null;
			}
			if (floatingNodes.size() == 0)
			{
				floatingNodes = null;
			}
		}
		else if ((parent != null) && (parent instanceof SyntaxFragment))
		{
			//	Use inherited anchors and floaters.

			anchoredNodes = ((SyntaxFragment)parent).getAnchoredNodes();
			floatingNodes = ((SyntaxFragment)parent).getFloatingNodes();
		}

		String actionName = db.getProperty("actionName");
		if (actionName != null)
		{
			actionName = actionName.trim();
		}
		//	If no action name was specified, inherit it from a Syntax parent.
		if ((actionName == null) && (parent != null) && (parent instanceof Syntax))
		{
			actionName = ((Syntax)parent).getActionName();
		}

		// The type follows from the earlier steps: no usage words gives a parameter, words without
		// an action name give a fragment, and words with an action name give a Syntax.
		if ((anchoredNodes == null) && (floatingNodes == null))
		{
			//	Always a SyntaxParameter.
			debug("anchored and floating are null, creating syntax parameter");
			resolvedNode = new SyntaxParameter(node, parent, this.syntaxPackage);
		}
		else if (actionName == null)
		{
			//	Always a SyntaxFragment.
			debug("no action name, creating syntax fragment");
			resolvedNode = new SyntaxFragment(node, parent, anchoredNodes, floatingNodes);
		}
		else
		{
			//	If an action exists, the node is a Syntax.

			debug("defaulting to create a syntax");
			resolvedNode = new Syntax(node, parent, anchoredNodes, floatingNodes, actionName);
		}

		//	Default the "floating" attribute.  A SyntaxFragment defaults
		//	to floating if it has no anchors or extends a floating node.
		//	Other nodes default to not floating.

		boolean isFloating =
				(resolvedNode instanceof SyntaxFragment) &&
				((anchoredNodes == null) || (anchoredNodes.size() == 0) || ((parent != null) && parent.isFloating()));
		debug("checking for floating keyword; so far floating=" + isFloating);

		resolvedNode.setFloating(Utilities.get(db, "floating", isFloating));
		debug("floating=" + resolvedNode.isFloating());

		// A floating node that may occur zero times is rejected with BadSyntaxException.
		if ((resolvedNode instanceof SyntaxNodeExtension) &&
			resolvedNode.isFloating() &&
			((SyntaxNodeExtension)resolvedNode).getMinOccurrences() < 1)
		{
			throw error("Floating nodes must have minOccurrences >= 1.", resolvedNode);
		}

		this.nodes.put(resolvedNode.getName(), resolvedNode);

		return resolvedNode;
	}

	/**
	 * Splits the usage on whitespace and fills the two lists in order. A plain word becomes an
	 * anchored SyntaxKeyword. "$super" appends the parent fragment's anchored and floating nodes
	 * where it appears, and adds nothing if the parent is not a fragment. Any other "$name" is
	 * found relative to this node, resolved, and put into the list that matches its floating flag.
	 * For example, "list $file" gives the keyword "list" followed by the resolved file node. A
	 * reference that cannot be found throws.
	 */
	private void parseUsageString
		(SyntaxNode			node,
		 SyntaxNodeExtension parent,
		 String				tokenString,
		 List				anchoredNodes,
		 List				floatingNodes)
	{
		StringTokenizer st = new StringTokenizer(tokenString);
		int referencePrefixLength = REFERENCE_PREFIX.length();

		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.startsWith(REFERENCE_PREFIX))
			{
				String nodeName = token.substring(referencePrefixLength);
				if (nodeName.equals("super"))
				{
					if ((parent != null) && (parent instanceof SyntaxFragment))
					{
						List floaters = ((SyntaxFragment)parent).getFloatingNodes();
						if (floaters != null)
						{
							floatingNodes.addAll(floaters);
						}

						List anchors = ((SyntaxFragment)parent).getAnchoredNodes();
						if (anchors != null)
						{
							anchoredNodes.addAll(anchors);
						}
					}
				}
				else
				{
					SyntaxNode referencedNode = findNode(nodeName, node);
					if (referencedNode != null)
					{
						SyntaxNode resolvedNode = resolve(referencedNode);
						if (resolvedNode.isFloating())
						{
							floatingNodes.add(resolvedNode);
						}
						else
						{
							anchoredNodes.add(resolvedNode);
						}
					}
					else
					{
						throw error("Unable to resolve " + node, node);
					}
				}
			}
			else
			{
				anchoredNodes.add(new SyntaxKeyword(token, node, locale));
			}
		}
	}

	/**
	 * Dispatches on the local name; the three node elements each push the current node before a
	 * new one replaces it. A tag not listed here raises BadSyntaxException, which stops the parse.
	 */
	public void startElement
		(String		namespaceURI,
		 String		localName,
		 String		qName,
		 Attributes	attributes)
		 throws SAXException
	{
		if (localName.equals("package"))
		{
			this.stack.add(0, this.currentNode);
			this.currentNode = createPackage(attributes);
		}
		else if (localName.equals("syntax"))
		{
			this.stack.add(0, this.currentNode);
			this.currentNode = createFragment(attributes);
		}
		else if (localName.equals("parameter"))
		{
			this.stack.add(0, this.currentNode);
			this.currentNode = createParameter(attributes);
		}
		else if (localName.equals("property"))
		{
			createProperty(attributes);
		}
		else if (localName.equals("constraintsParser"))
		{
			createParser(attributes, ConstraintsParser.class);
		}
		else if (localName.equals("parameterParser"))
		{
			createParser(attributes, ParameterParser.class);
		}
		else
		{
			throw error("Incorrect XML tag " + localName, this.currentNode);
		}
	}

    public void endElement
		(String	namespaceURI,
		 String	localName,
		 String	qName)
		throws SAXException
	{
		// Only syntax and parameter elements are stored and popped. The package is never popped,
		// so it stays current after its children close, and it is not put into the map.
		if ((localName.equals("syntax") ||
			 localName.equals("parameter")) &&
			 (this.stack.size() > 0))
		{
			this.nodes.put(this.currentNode.getName(), this.currentNode);
			this.currentNode = (SyntaxNode)this.stack.remove(0);
		}
	}

    /**
     * DefaultHandler ignores recoverable parse errors; rethrowing here makes them stop the parse.
     */
    public void error(SAXParseException e) throws SAXException
    {
        throw e;
    }

	/**
	 * Builds the exception but does not throw it, so callers write "throw error(...)".
	 */
	private BadSyntaxException error(String message, SyntaxNode node)
	{
		return new BadSyntaxException(message, node);
	}

	/**
	 * The body is empty, so every debug call in this class produces no output.
	 */
	public static void debug(Object message)
	{
    }
}

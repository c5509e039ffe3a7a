package com.hp.clif.server;

import com.hp.clif.provider.CompilerHome;
import com.hp.util.ejb.EJBHomeFactory;
import com.hp.util.syntax.BadUsageException;
import com.hp.util.syntax.Parameters;
import com.hp.util.syntax.Syntax;
import com.hp.util.syntax.SyntaxMatcher;
import com.hp.util.syntax.usage.SyntaxUsage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * <p>Acts as a repository for all available command syntaxes that are currently
 * available to the system. It is able to perform match operations on supplied
 * args arrays to determine whether an arbitrary sequence of command line args
 * is a valid command. </p>
 * 
 * <p>In addition, this class is responsible for grouping command topics into
 * a logical syntax hierarchy.</p>  
 */
public class SyntaxRepository {
    
    /** The name of the compiler root: {@value} */
    public static final String COMPILER_ROOT = "ejb/clif/compiler";

    private Locale locale;
    // Mapping from compiler topics to syntax objects.
    private Map syntaxMap;
    private SyntaxMatcher matcher;
    private SyntaxUsage usage;
    private Logger logger;
    
    /**
     * Constructor to initialise the state of this repository in order for the
     * matching operations to be performed using the supplied locale. 
     * 
     * @param aLocale the locale to use in which to match syntax
     */
    public SyntaxRepository(Locale aLocale) {
        locale = aLocale;
        logger = Logger.getLogger(getClass().toString());
        findSyntax();
        createMatcher();
    }
    
    private void createMatcher() {
        
        // Use default syntax matching algorithm parameters
        matcher = new SyntaxMatcher(locale);
        usage = new SyntaxUsage(locale);
        
        // Group syntaxes by puting into packages.
        Iterator iteration = syntaxMap.values().iterator();
        while (iteration.hasNext()) {
            Set pkgs = (Set) iteration.next();
            matcher.addPackages(pkgs);
            usage.addPackages(pkgs);
        }
    }
    
    private void findSyntax() {

        int compilersFound = 0;
        syntaxMap = new HashMap();
        NamingEnumeration enumeration = null;

        try {
            // Look up all registered compiler beans.
            Context context = 
                EJBHomeFactory.getInstance().getInitialContext();
            
            enumeration = 
                context.listBindings(COMPILER_ROOT);
            
            while (enumeration.hasMore()) {
                Binding binding = (Binding) enumeration.next();
                String name = binding.getName();
                
                CompilerHome compilerHome = (CompilerHome) binding.getObject();
                ++compilersFound;
                
                syntaxMap.put(name, getSyntax(name, compilerHome));
            }
        } catch (NamingException exception) {
            exception.printStackTrace();
            logger.log(Level.SEVERE,
                    new StringBuffer()
                    .append("An error occured while retrieving CLI syntax ")
                    .append("compilers. Not all compilers could be contacted ")
                    .append("due to this error. A total of '")
                    .append(compilersFound)
                    .append("' compilers were discovered. The exception ")
                    .append("related to this error was:")
                    .toString(),
                    exception);
        } finally {
            try {
                if (enumeration != null) enumeration.close();
            } catch (NamingException exception) {
                // the bindings already read are kept
            }
        }
    }
    
    /**
     * Gets the locale in which this session runs
     * @return the locale
     */
    public Locale getLocale() {
        return locale;
    }
    
    /**
     * <p>Gets the map from command topic to syntax. Tis will include all the
     * Syntax information associated with this locale. It is a <em>snapshot</em>
     * of the state of the syntax in the system. That is, it represents the 
     * state of the system at the time that this repository instance was created. 
     * A client caching this map may become outdated.<p>
     * 
     * <p>The following example shows the contents of the
     * map returned by this method. It is a map of <code>
     * java.lang.Strings</code> (command topics) to <code>
     * java.util.Set</code>s (containg compiled syntax objects).<p>
     * <pre>
     * &lt;entry&gt;
     *   &lt;key&gt;Close&lt;/key&gt;
     *   &lt;value&gt;
     *     &lt;set&gt;
     *       &lt;com.hp.util.syntax.Syntax&gt;
     *         &lt;enabled&gt;true&lt;/enabled&gt;
     *         &lt;formatter/&gt;
     *         &lt;optionalArguments&gt;
     *           &lt;com.hp.util.syntax.Syntax&gt;
     *             &lt;enabled&gt;true&lt;/enabled&gt;
     *             &lt;formatter&gt;
     *               &lt;com.hp.util.syntax.ContextHelpFormatter&gt;
     *                 &lt;scopeAccessor&gt;
     *                   &lt;com.hp.clif.provider.DefaultScopeAccessor reference="../../../scopeAccessor"/&gt;
     *                 &lt;/scopeAccessor&gt;
     *               &lt;/com.hp.util.syntax.ContextHelpFormatter&gt;
     *            &lt;/formatter&gt;
     *            &lt;mandatoryArguments/&gt;
     *            &lt;optionalArguments/&gt;
     *            &lt;package&gt;com.hp.clif.provider::Package@1da8f3&lt;/package&gt;
     *          &lt;/com.hp.util.syntax.Syntax&gt;
     *        &lt;/optionalArguments&gt;
     *        &lt;package&gt;&lt;null/&gt;&lt;/package&gt;
     *      &lt;/com.hp.util.syntax.Syntax&gt;
     *    &lt;/set&gt;
     *  &lt;/value&gt;
     *&lt;/entry&gt;
     *</pre>
     *
     *@return a representation of the syntax in the system. 
     */
    public Map getSyntaxMap() {
        return new HashMap(syntaxMap);
    }

    /**
     * Performs compilation on the supplied compiler using the locale of this 
     * repository. This method encapsulates all possible error conditions that 
     * can occur in the compiler operation so that the compile operation does 
     * not throw anything and so does not cause failure.
     * 
     * @param name the name of the compiler
     * @param compilerHome the home of a compiler bean
     * @return a set of compiled syntax objects or either an empty set if an
     *         error occurs.
     */
    private Set getSyntax(String name, CompilerHome compilerHome) {
        logger.log(Level.FINEST,
            new StringBuffer()
                .append("Compiling syntax for '")
                .append(name)
                .append("' in locale '")
                .append(locale)
                .append("'.")
                .toString());
        
        // Exceptional behaviour is captured and sets default values.
        Set syntax = null;
        try {
            com.hp.clif.provider.Compiler compiler = compilerHome.create();
            syntax = compiler.compile(locale);
        } catch (RemoteException exception) {
            logger.log(Level.WARNING,
                new StringBuffer()
                    .append("Failed to compile syntax for '")
                    .append(name)
                    .append("' due to a communication error. Error was:")
                    .toString(),
            exception);
        } catch (CreateException exception) {
            logger.log(Level.WARNING,
                new StringBuffer()
                    .append("Failed to compile syntax for '")
                    .append(name)
                    .append("' due to a failure to get bean interface. Error ")
                    .append("was:")
                    .toString(),
            exception);
        }
        
        // Default values
        if (syntax == null) {
            syntax = new HashSet();
        }
        return syntax;
    }
    
    /**
     * Get the name of the topic to which the supplied syntax belongs.
     * 
     * @param syntax the syntax from which to get the topic name
     * @return returns null if the syntax does not have an associated topic.
     */
    private String getSyntaxTopic(Syntax syntax) {
        String topic = null;
        
        Iterator iteration = syntaxMap.keySet().iterator();
        while (topic == null && iteration.hasNext()) {
            String key = (String) iteration.next();
            Set syntaxes = (Set) syntaxMap.get(key);
            if (syntaxes.contains(syntax.getPackage())) {
                topic = key;
            }
        }
        return topic;
    }
    
    /**
     * <p>Gets a SyntaxMatch for the supplied command line args. If a match is
     * found then a SyntaxMatch instance is returned which binds the parameters 
     * for the matched command with the command structure. The matching is 
     * performed by the <code>SyntaxMatcher</code>. A parameter map facility is 
     * provided that retrieves map elements using parameter names. The map
     * contains all the information from the command line that is mapped to a 
     * particular parameter name. The name of a parameter is defined in the 
     * syntax class: for example the parameter name
     * <code>my:parameter</code> can be found using <code>
     * Syntax.MY_PARAM_OPT</code>.</p>
     *
     * <p>If the supplied arguments do not match any of the compiled syntaxes 
     * then an exception is thrown indicating that they do not match.</p>
     * 
     * @param args the arguments to match against the syntax
     * @param env environement variables to hold with syntax
     * @return array of matching syntaxes and parameters with it
     * @throws BadUsageException if the arguments do not match.
     */
    public SyntaxMatch match(String[] args, Map env) throws BadUsageException {
        Parameters parameters = new Parameters();
        parameters.add("CWD", (String) env.get("CWD"), false);
        Syntax syntax = matcher.getMatchingSyntax(args, parameters);
        String topic = getSyntaxTopic(syntax);

        return new SyntaxMatch(parameters, syntax, topic);
    }
    
    /**
     * Gets the syntax usage for the syntaxes available in this repository.
     * 
     * @return a SyntaxUsage object
     */
    public SyntaxUsage getSyntaxUsage() {
        return usage;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Set usages = usage.getTopics();

        buffer.append(
            new StringBuffer()
                .append("Total syntaxes defined: ")
                .append(usages.size())
                .append("\n")
                .toString());
        
        Iterator iteration = usages.iterator();
        while (iteration.hasNext()) {
            String topic = (String) iteration.next();
            StringWriter stringBuffer = new StringWriter();
            PrintWriter writer = new PrintWriter(stringBuffer);
            usage.printUsage(topic, writer, 0);
            
            buffer.append(
                new StringBuffer()
                    .append(stringBuffer.toString())
                    .append("\n")
                    .toString());
        }
        return buffer.toString();
    }
}

package com.hp.clif.server;

import com.hp.util.syntax.Parameters;
import com.hp.util.syntax.Syntax;

import java.io.Serializable;

/**
 * Strcuture that holds all the state required to complete a command after the
 * arguments have been matched.
 */
public class SyntaxMatch implements Serializable {

    private Parameters parameters;
    private Syntax syntax;
    private String topicName;
    
    /**
     * Constructor that initialises the state of this syntax match.
     * 
     * @param parameters the parameters from the command
     * @param syntax the actual syntax from a compiler that matched
     * @param topicName the name of the compiler topic which matched
     */
    public SyntaxMatch(Parameters parameters, Syntax syntax, String topicName) {
        this.parameters = parameters;
        this.syntax = syntax;
        this.topicName = topicName;
    }
    
    /**
     * Gets the parameters from this syntax match.
     * @return the parameters
     */
    public Parameters getParameters() {
        return parameters;
    }
    
    /**
     * Gets the actual syntax that matched
     * @return the syntax
     */
    public Syntax getSyntax() {
        return syntax;
    }
    
    /**
     * Gets name of the topic to which the syntax matched.
     * @return the topic name
     */
    public String getTopicName() {
        return topicName;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new StringBuffer()
            .append("Syntax: ")
            .append(syntax)
            .append(": Parameters: ")
            .append(parameters)
            .toString();
    }
}

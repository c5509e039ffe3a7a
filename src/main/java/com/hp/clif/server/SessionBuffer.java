package com.hp.clif.server;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p>This is the entity at the centre of the session event loop. It is 
 * responsible for storing and managing byte buffers used for communication
 * between the CLIF client-server and the CLIF command process. It is also 
 * responsible for maintaining the configuration of the session itself. 
 *   
 * <h3>Session Propeties</h3> 
 * 
 * The following properties are used at present
 * <ul>
 * <li> LOCALE - the locale in which this session runs (<code>Locale</code>). </li>
 * <li> POLL_PERIOD - the time interval between process polls by the client 
 *                    (<code>Long</code>). </li>
 * <li> SYNTAX_MATCH - the compiled command matching the received arguments 
 *                     (<code>SyntaxMatch</code>).</li>
 * </ul>
 * As well as normal <code>Map</code> methods, several convenience methods are
 * supplied for accessing the above properties.  
 * 
 * @see SyntaxMatch
 * @see ByteBuffer 
 */
public class SessionBuffer {
    
    /** Default time interval to wait for state e.g. input, between polls issued 
     * by client. */
    public static final long DEFAULT_POLL_PERIOD = 100;
    
    // Flag to indicate that this session has completed its work.
    private volatile boolean complete;
    // The buffer to pass standard error in on.
    private ByteBuffer error;
    // The buffer to pass standard input in on.
    private ByteBuffer input;
    // The buffer to pass standard output in on.
    private ByteBuffer output;
    // A store of properties for this session: synchronized.
    private Map properties;
    
    /**
     * Constructor to create buffers and set flags with default values.
     */
    public SessionBuffer() {
        properties = Collections.synchronizedMap(new HashMap());
        complete = false;
        error = new ByteBuffer();
        input = new ByteBuffer();
        output = new ByteBuffer();
    }

    /**
     * Gets a reference to the error buffer.
     * @return the error buffer
     */
    public ByteBuffer getError() {
        return error;
    }
    
    /**
     * Gets a reference to the input buffer.
     * @return the input buffer
     */
    public ByteBuffer getInput() {
        return input;
    }
    
    /**
     * Gets a reference to the output buffer.
     * @return the output buffer
     */
    public ByteBuffer getOutput() {
        return output;
    }
    
    /**
     * Gets the locale to run in.
     * 
     * @return the locale for this session
     */
    public Locale getLocale() {
        Locale locale = (Locale) properties.get("LOCALE");
        return locale != null ? locale : Locale.getDefault();
    }
    
    /**
     * Gets the time interval between polls issued by the client. The default is
     * {@link #DEFAULT_POLL_PERIOD}.
     * 
     * @return the poll period in milliseconds
     */
    public long getPollPeriod() {
        Long result = 
            (Long) properties.get("POLL_PERIOD");
        return result != null ? result.longValue() : DEFAULT_POLL_PERIOD;
    }
    
    /**
     * Gets a session property.
     * 
     * @param key the key of the property
     * @return the value associated with this key
     */
    public Serializable getProperty(String key) {
        return (Serializable) properties.get(key);
    }

    /**
     * <p>Gets a snapshot of the properties that are attached to this session.
     * This ensures that the session properties are not exposed externally.
     * Therefore the returned instance will not necessarily be in synch with the
     * real session properties. The returned instance may be safely modified 
     * by the caller.</p>
     * 
     * @return a copy of all the session properties.
     */
    public Map getProperties() {
        synchronized (properties) {
            return new HashMap(properties);
        }
    }
    
    /**
     * Gets the syntax match established in this session.
     * 
     * @return the syntax match
     */
    public SyntaxMatch getSyntaxMatch() {
        return (SyntaxMatch) getProperty("SYNTAX_MATCH");
    }
    
    /**
     * Indicates whether this session has completed its work.
     * @return <code>true</code> iff complete
     */
    public boolean isComplete() {
        return complete;
    }
    
    /**
     * Sets the completed flag.
     */
    public void setComplete() {
        this.complete = true;
    }
    
    /**
     * Sets a session property. This sets the property that is visible 
     * externally. This is the session property that is used to configure the
     * session the next time this session is polled by the client.
     * 
     * @param key the key of the property to add
     * @param value the value to add
     */
    public void setProperty(String key, Serializable value) {
        properties.put(key, value);
    }
    
    /**
     * Sets a collection of properties on this session buffer.
     * 
     * @param sessionProperties the properties to add to this session's
     *                          properties. If null this is a no-op.
     */
    public void setProperties(Map sessionProperties) {
        synchronized (properties) {
            if (sessionProperties != null) {
                properties.putAll(sessionProperties);
            }
        }
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            new StringBuffer().append("Complete: ").append(complete).append("\n")
                .toString());
        
        buffer.append(
            new StringBuffer().append("Properties: ")
                .append(properties.toString()).append("\n").toString());
        
        buffer.append(
            new StringBuffer().append("Standard error: \n").append(error)
                .append("\n").toString());

        buffer.append(
            new StringBuffer().append("Standard input: \n").append(input)
                .append("\n").toString());
        
        buffer.append(
            new StringBuffer().append("Standard output: \n").append(output)
                .append("\n").toString());
        
        return buffer.toString();
    }
}

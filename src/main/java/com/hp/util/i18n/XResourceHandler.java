package com.hp.util.i18n;

import com.hp.mx.portal.res.MxResourceBean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Defines a SAX XML parser for message retrieval. All XML inputs are
 * held in memory so don't use on large XML messages.
 * Each <msg> is represented by an internal Message class which is
 * then used to map values for the Message. This is done to allow for
 * nested messages.
 */
public class XResourceHandler extends DefaultHandler {
  	
	private Locale locale = null;
	private ResourceBundle resource = null;
	
	// Used to track of the last "<value>"
    private boolean valueNeeded;
    private StringBuffer runningValue;
    
    // Holds root message after parsing is complete
    private Message rootMsg;
    
    // Used as a source of random numbers (for unique IDs)
    private Random random;
    
    // Holds all the messages for a particular message.
    // Needed for nested XML parsing.
    private Stack msgStack;
    
    // Maps each message to its values
    private HashMap msgMap;
    
	
    /**
     * @param resource default <code>ResourceBundle</code> to get message text. Could
     * be overriden by <resource> elements from <code>XResourceDescriptor</code>.
     * @param locale Locale to format the message in.
     */		
	public XResourceHandler(ResourceBundle resource, Locale locale) {
		super();
		this.resource = resource;
		// With no locale given, resource must be non-null. A bundle whose language is empty falls
		// back to the JVM default locale.
		if (locale == null) {
		    this.locale = resource.getLocale();
		    if (this.locale == null || this.locale.getLanguage().equals("")){
		        // Try default locale
		        this.locale = Locale.getDefault();
		    }
		}
		else {
		    this.locale = locale;
		}
	}
	
	/******************************* OVERIDDEN SAX INTERFACE METHODS ************************************/
  
    /**
     * Initializes internal structures. Called by the SAX parser.
     */ 
	public void startDocument() {
        // Resets all parse state, so a handler reused for another document starts clean.
        valueNeeded = false;
        runningValue = new StringBuffer();
        rootMsg = null;
        msgStack = new Stack();
        msgMap = new HashMap();
        random = new Random();
	}
	
	/**
	 * Called by the SAX parser for each XML element. Parses <msg> and
     * <value> elements only. Other element are ignored.
	 */
	public void startElement (String uri, String localName, String qName, Attributes atts) throws SAXException {

            if (isMsg(localName)) { 
                String key = atts.getValue("key");
              
                // Is there a resource name provided.       
                String resName = atts.getValue("resource");
              
                String msg;
                // With no resource attribute the default bundle is required. Without it, parsing
                // fails.
                if (resName == null) {
                  if (resource == null) {
                    throw new SAXException("Expected resource as argument or to be specified in: " + localName);
                  }
                  msg = resource.getString(key);
                } else {
                  ResourceBundle bundle;
                  try {
                    // Any lookup failure is reported as a SAXException that names the bundle and
                    // the locale.
                    bundle = getBundle(resName, locale);
                  } catch (Exception e) {
                    throw new SAXException("Cannot find ResourceBundle '" + resName + "' for locale " + locale);
                  }
                  msg = bundle.getString(key);
                }
                
                // The bundle text becomes the MessageFormat pattern. It starts with an empty value
                // list, which is filled in by the value elements that follow.
                Message message = new Message(msg);
                msgMap.put(message, new Vector());
		        
		        // This is for nested "msg" like: <value>danger<msg key="low">cliff</msg></value>
		        if (valueNeeded) setValue(message);
		        
		        // Push only after setValue, because setValue peeks the stack and must find the
		        // enclosing message, not this one.
		        msgStack.push(message);
            }
            else if (isValue(localName)) {
                // A value belongs to the msg on top of the stack. A value outside any msg fails on
                // the empty stack.
                Vector values = (Vector) msgMap.get(msgStack.peek());
                Value value = new Value();
                // The class attribute must be an integer type code as written by XResourceParser.
                // A missing or non-numeric code throws NumberFormatException.
                value.classType = Integer.parseInt(atts.getValue("class"));
                values.add(value);
                // From here characters() collects text until the value closes or a nested msg
                // takes the slot. Text left by a value whose slot a nested msg took is dropped.
                runningValue.setLength(0);
                valueNeeded = true;
            }
        }
 
    public void endElement (String uri, String localName, String qName) {
        if (isMsg(localName)) { // Marks end of msg
            Message msg = (Message) msgStack.pop();
            // The stack empties only when the outermost msg closes, so rootMsg ends up as the
            // top-level message.
            if (msgStack.empty()) {
                rootMsg = msg;
            }
        }
        else if (isValue(localName) && valueNeeded) { // Closing value element
           setValue(runningValue.toString().trim());
           runningValue.setLength(0); // Clear
       }
    }
		
    /**
     * The third argument is a length, as SAX passes it. Text can arrive over several calls, which
     * is why it is buffered.
     */
    public void characters(char[] data, int start, int end) {
        if (valueNeeded) { // Take string data inside of <value> element
             runningValue.append(data, start, end);
        }
    }
    
	/********************************* OTHER ACCESS METHODS *****************************************/
	
	/**
	 * Replaces values of <code>Message.msg</code> member variables with
	 * their values from <code>XResourceDescriptor</code>[s], and then formats
	 * each with <code>Format</code> object.
     * @return Parsed message.
	 */
	public String getLocalizedString() {
        return(decodeMsg(rootMsg));
    }
    
	/**
	 * @return Debugging string.
	 */
	public String toString() {
		String debug = "";
		debug += "------------------------------------------------------\n";
		debug += "Map of \"msg\" elements:\n";
		debug += "Root element = " + rootMsg + ".\n";
		debug += "------------------------------------------------------\n";

		Iterator it = msgMap.keySet().iterator();
		while (it.hasNext()) {
			Message key = (Message) it.next();
			debug += (key + ":");
			Vector values = (Vector) msgMap.get(key);
			Iterator valueIt = values.iterator();
			while(valueIt.hasNext()) {
				Value value = (Value) valueIt.next();
				debug += (" " + value);
			}
			debug += "\n";
		}

		return(debug);
	}
	
	
	private void printDebug(String from) {
		System.out.println(from);
		System.out.println("Msg Stack: " + msgStack);
		System.out.println("Msg Map: " + msgMap);
		System.out.println("Value Needed: " + valueNeeded);
		System.out.println("-------------------------------------------");
	}
    
    private String decodeMsg(Message msg) {
        Vector values = (Vector) msgMap.get(msg);
        // Values are kept in document order, so the n-th value fills {n} in the pattern.
        Object[] messageFormatValues = new Object[values.size()];
        Iterator it = values.iterator();
        int i=0;
        while (it.hasNext()) {
            Value value = (Value) it.next();
            
            // Recursively call for nested "msg"
            
            switch (value.classType) {
	            case 0: // nested message
	                // The type codes mirror XResourceParser. 0 is a nested msg, 2 is epoch
	                // milliseconds, and bad numeric text throws NumberFormatException.
	                messageFormatValues[i] = decodeMsg((Message) value.value); 
	                break;
	            case 2: // date
	                messageFormatValues[i] = new Date(Long.parseLong((String) value.value)); 
	                break;
	            case 3: // double
	                messageFormatValues[i] = new Double((String) value.value); 
	                break;
	            case 4: // float
	                messageFormatValues[i] = new Float((String) value.value); 
	                break;
	            case 5: // integer
	                messageFormatValues[i] = new Integer((String) value.value); 
	                break;
	            case 6: // long
	                messageFormatValues[i] = new Long((String) value.value); 
	                break;
	            case 7: // short
	                messageFormatValues[i] = new Short((String) value.value); 
	                break;
	            case 8: // big decimal
	                messageFormatValues[i] = new BigDecimal((String) value.value); 
	                break;
	            case 9: // big integer
	                messageFormatValues[i] = new BigInteger((String) value.value); 
	                break;
                default:
	                messageFormatValues[i] = ((String) value.value);
            }
            i++;
        }
	    
        // Use MessageFormat to allow for formatting
        if (values.isEmpty())
            return(msg.getMsg());
        else {
            // The locale is set before applyPattern because subformats such as {0,number} are
            // built with the locale in force at that moment.
            MessageFormat mf = new MessageFormat("");
            mf.setLocale(locale);
            mf.applyPattern(msg.getMsg());
            return(mf.format(messageFormatValues));
        }
    }
	
	/********************************* HELPER METHODS **************************************************************/
  
    private boolean isMsg(String localName) {	
		return(localName.equals("msg"));
	}
	
	private boolean isValue(String localName) {
		return(localName.equals("value"));
	}
	
	// Set the last "value" to the given value.	
	private void setValue(Object value) {
		// Fills the last value of the message on top of the stack. A null value only clears
		// valueNeeded.
		Message currentMsg = (Message) msgStack.peek();
		if (value != null) {
			Vector values = (Vector) msgMap.get(currentMsg);
			if (values != null && values.isEmpty() == false)
				((Value) values.lastElement()).value = value;
		}
		valueNeeded = false;
	}
	
	/********************************* HELPER CLASSES ***************************************************************/
	
	private static class Value {
		public int classType;
		public Object value;
		public String toString() { return("<" + classType + ":" + value + ">"); }
	}
	
	/**
	 * Identity comes from the random ID, not the text, so two msgs with the same text keep
	 * separate value lists.
	 */
	private class Message {
		private String msg;
		private int uniqueID;
				
		public Message(String msg) {
			this.msg = msg;
			// nextInt(Integer.MAX_VALUE) yields 0 to Integer.MAX_VALUE - 1.
			uniqueID = random.nextInt(Integer.MAX_VALUE);
		}
		
		public String getMsg() { return(msg); }
		
		public int getUniqueID() { return(uniqueID); }
		
		// So the Message object can be treated as a key
		public boolean equals(Object o) {
			return(uniqueID == ((Message) o).getUniqueID());
		}
		
		// So the Message object can be treated as a key
		public int hashCode() {
			return(uniqueID);
		}
		
		public String toString()
        { return("<" + uniqueID + ":" + msg + ">"); }
	}
    
    private HashMap bundleCache = null;

    private ResourceBundle getBundle(String basename, Locale locale) throws MissingResourceException 
    {
        // The key joins the name and the locale text, so "res" with fr_FR gives "resfr_FR". The
        // cache lives as long as this handler.
        String key = basename + locale;
        
        if (bundleCache == null)
        {
          bundleCache = new HashMap();
        }
        
        ResourceBundle bundle;
        if (bundleCache.containsKey(key))
        {
          bundle = (ResourceBundle) bundleCache.get(key);
        }
        else
        {
          MxResourceBean resourceBean = new MxResourceBean(locale, basename);
          bundle = resourceBean.getBundle();
          bundleCache.put(key, bundle); 
        }
        
        return bundle;
        
    }

}

package com.hp.util.testharness;

import com.hp.util.domxml.DOMable;

import org.jdom.Element;

/**
 *	This class represents an event that may occur during the execution
 * of a test case.  It is used as the unit of communication between
 * a test and the test harness that powers it.  By factoring the event
 * stream from a given test into a set of events it is possible to
 * ease the verification of a test by permitting the test harness
 * algorithmic verification of a test.
 */
public class TestEvent implements DOMable{
	/**
	 *@see #getType()
	 */
	private int      type;
	/**
	 *@see #getSubType()
	 */
	private String   subType;
	/**
	 *@see #getMessage()
	 */
	private String   message;
	/**
	 *@see #toElementSubtree()
	 */
	public static final String ELEMENT_TAG        = "TestEvent";
	/**
	 *@see #toElementSubtree()
	 */
	public static final String ATTRIBUTE_TYPE    = "type";
	/**
	 *@see #toElementSubtree()
	 */
	public static final String ATTRIBUTE_SUBTYPE = "subtype";
	/**
	 *@see #toElementSubtree()
	 */
	public static final String ATTRIBUTE_MESSAGE  = "msg";
	/**
	 *Represents an undefined event type.
	 *@see TestEvent#getType()
	 */
	public static final int UNDEFINED = 0;
	/**
	 *Represents an event type that marks the <em>begining</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int START     = 1;
	/**
	 *Represents an event type that marks the <em>ending</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int END       = 2;
	/**
	 *Represents an event type that marks the <em>occurance</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int NORMAL    = 3;
	/**
	 *Represents an event type that marks the <em>occurance</em> of
	 * an error.
	 *@see TestEvent#getType()
	 */
	public static final int ERROR     = 4;
	/**
	 *Represents an event type thst marks the <em>occurance</em> of.
	 * the code used to do cleanup work after the completion of code.
	 *@see TestEvent#getType()
	 */
	public static final int CLEANUP   = 5;
	/**
	 *Represents an event type that marks the <em>occurance</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int TRY   	  = 6;
	/**
	 *Represents an event type that marks the <em>occurance</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int CATCH   = 7;
	/**
	 *Represents an event type that marks the <em>occurance</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int FINALLY   = 8;
	/**
	 *Represents an event type that marks the <em>occurance</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int SWITCH_CASE   = 9;
	/**
	 *Represents an event type that marks the <em>occurance</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int IF   = 10;
	/**
	 *Represents an event type that marks the <em>occurance</em> of
	 * a chunk of code.
	 *@see TestEvent#getType()
	 */
	public static final int ELSE   = 11;
	/**
	 *Represents an event type that marks the <em>beginning</em> of
	 * a synchronized block
	 *@see TestEvent#getType()
	 *@see TestEvent#SYNC_END
	 */
	public static final int SYNC_START = 12;
	/**
	 *Represents an event type that marks the <em>end</em> of
	 * a synchronized block
	 *@see TestEvent#getType()
	 *@see TestEvent#SYNC_START
	 */
	public static final int SYNC_END = 13;

    /**
     * Construct an instance with the supplied attributes.
     *
     * @param type one of the event type constants of this class
     * @param subType a null is not allowed; use "" instead
     * @see #TestEvent(Element)
     */
    public TestEvent(int type, String subType) {
        this(type, subType, null);
    }

    /**
     * Construct an instance with the supplied attributes.
     *
     * @param type one of the event type constants of this class
     * @param subType a null is not allowed; use "" instead
     * @see #TestEvent(Element)
     */
    public TestEvent(int type, String subType, String message) {
        // Only these two constructors reject a null subType. The Element constructor can still
        // produce one when the attribute is missing.
        if (subType == null) {
            throw new IllegalArgumentException("subType cannot be null");
        }
        this.type = type;
        this.subType = subType;
        this.message = message;
    }
	/**
	 *Returns the type of event that occured.
	 *@see TestEvent#NORMAL
	 */
	public int getType() { return type; }
	/**
	 *Returns the sub-type of event that occured.
	 *@see TestEvent#NORMAL
	 */
	public String getSubType() { return subType; }
    /**
     * Returns a message (may be a null).
     *
     */
    public String getMessage() { return message; }

	/**
	 * Returns a string representation of this object.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		// Gives output such as "[START,init]", or "[ERROR,io,disk full]" when there is a message.
		// A null or empty message is left out.
		sb.append(getTypeAsString(type)).append(",").append(subType);
		if (message != null && message.length() > 0) {
			sb.append(",").append(message);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Equality ignores the message. Two events with the same type and subType are equal even when
	 * their messages differ.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TestEvent))
			return false;

		final TestEvent event = (TestEvent)o;

		if (type != event.type)
			return false;
		if (subType != null ? !subType.equals(event.subType)
		               : event.subType != null)
			return false;

		return true;
	}

	public int hashCode() {
		int result;
		result = type;
		// Consistent with equals because the message is left out here too. For example, type START
		// with subType "" hashes to 29*1+0 = 29.
		result = 29 * result + (subType != null ? subType.hashCode() : 0);
		return result;
	}

    /**
     * @see #ATTRIBUTE_TYPE
     * @see #ATTRIBUTE_SUBTYPE
     * @see #ATTRIBUTE_MESSAGE
     */
    public Element toElementSubtree() {
        Element event = new Element(ELEMENT_TAG);
        event.setAttribute(ATTRIBUTE_TYPE, getTypeAsString(type));
        event.setAttribute(ATTRIBUTE_SUBTYPE, subType);
        // This changes the field itself. After serialization, getMessage returns "" where it
        // returned null before. Equality is unaffected because it ignores the message.
        if (message == null) {
            message = "";
        }
        event.setAttribute(ATTRIBUTE_MESSAGE, message);
        return event;
    }

    /**
     * A missing attribute makes its field null. An unknown or missing type string becomes
     * UNDEFINED instead of failing.
     */
    public TestEvent(Element elem) {
        if (!ELEMENT_TAG.equals(elem.getName())) {
            throw new IllegalArgumentException(new StringBuffer().append("Unexpected element name: ").append(elem.getName()).toString());
        }
        type = parseType(elem.getAttributeValue(ATTRIBUTE_TYPE));
        subType = elem.getAttributeValue(ATTRIBUTE_SUBTYPE);
        message = elem.getAttributeValue(ATTRIBUTE_MESSAGE);
    }


	/*
	 * **************************************************************
	 * *************************************************** LOCAL UTILITIES
	 * **************************************************************
	 */
	private static final String[] typeAsString = 
			{ "UNDEFINED", "START", 
			  "END", "NORMAL", "ERROR", 
			  "CLEANUP", "TRY", "CATCH", 
			  "FINALLY", "SWITCH_CASE", "IF", 
			  "ELSE", "SYNC_START", "SYNC_END" };
	/**
	 * @see #getType()
	 */
	public static String getTypeAsString(int type) {
		String name=null;
		try {
			// The array index is the constant's value, so the names must stay in the same order as
			// the constants 0 to 13. A new type needs its name appended at the matching index.
			// Negative or larger values map to "UNDEFINED".
			name = typeAsString[type];
		} catch (ArrayIndexOutOfBoundsException se) {
            // abnormal condition => very unlikely
			name = typeAsString[UNDEFINED];
		}
		return name;
	}
    /**
     * Returns UNDEFINED if typeStr does not contain a known type.
     *
     * @see #getType()
     */
    public static int parseType(String typeStr) {
        int type = UNDEFINED;
        // The loop starts at 1 because 0 is already the default. Matching is exact and
        // case-sensitive, and a null typeStr matches nothing. For example, "SYNC_END" yields 13,
        // while "sync_end" yields 0.
        for (int i = 1; i < typeAsString.length; i++) {
            if (typeAsString[i].equals(typeStr)) {
                type = i;
                break;
            }
        }
        return type;
    }
}

/*
 * A small value object holding an integer id and an optional message that converts to and from a
 * JDOM element named SampleDOMable; equality and hashing use only the id.
 */
package com.hp.util.domxml;

import org.jdom.Element;

public 
class
SampleDOMable
    implements DOMable
{
    private int id;
    private String msg;

    public static final String ELEMENT_TAG = "SampleDOMable";
    public static final String ATTRIB_ID = "id";
    public static final String ATTRIB_MSG = "msg";

    public
    SampleDOMable( int id, String msg )
    {
        this.id = id;
        this.msg = msg;
    }

    public
    SampleDOMable( int id )
    {
        this( id, null );
    }

    public int
    getId()
    {
        return id;
    }

    public String
    getMsg()
    {
        return msg;
    }

    /**
     * Ctor from element
     */
    public
    SampleDOMable( Element e )
    {
        // Rejects elements with any other name, so only the form toElementSubtree produces is
        // accepted.
        if ( !ELEMENT_TAG.equals( e.getName() ) )
            throw new IllegalArgumentException( "Unexpected element name: " + e.getName() );

        // A missing or non-numeric id attribute makes parseInt throw NumberFormatException.
        id = Integer.parseInt( e.getAttributeValue( ATTRIB_ID ) );
        msg = e.getAttributeValue( ATTRIB_MSG );
    }

    /**
     * Construct a JDOM element subtree from the state of this object.
     *
     * @return the constructed subtree (which includes this element) as a JDOM element tree.
     */
    public Element
    toElementSubtree()
    {
        Element e = new Element( ELEMENT_TAG );
        e.setAttribute( ATTRIB_ID, "" + id );
        // A null message becomes the empty string and is written back to the field, so getMsg then
        // returns "" instead of null.
        if ( msg == null )
            msg = "";
        e.setAttribute( ATTRIB_MSG, msg );

        return e;
    }

    public boolean
    equals( Object o )
    {
        if ( this == o )
            return true;

        if ( !( o instanceof SampleDOMable ) )
            return false;

        final SampleDOMable sampleDOMable = ( SampleDOMable ) o;

        // msg is ignored, so ids 3 with different messages are equal, consistent with hashCode
        // returning id.
        if ( id != sampleDOMable.id )
            return false;

        return true;
    }

    public int
    hashCode()
    {
        return id;
    }

}

/*
 * Base for renderers that turn a record into column strings by reflection: each field name maps to
 * a getter declared on the concrete subclass that takes the record as its single argument.
 * getValue looks up that method, caching it per column, invokes it on this renderer and formats
 * the result, while getName translates field names through an optional resource bundle.
 */
package com.hp.util.cof;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Convenience utility class
 */
public abstract class Renderer  implements Renderable {

    public static final String DECIMAL_FORMAT  = "{0,number,0.00}";
    public static final String ELEMENT         = "ELEMENT";

    /**
     * Single-element parameter-type array used for the getter lookup, so each getter must accept
     * exactly the type given to the constructor.
     */
    protected Class[]  classToRender;
    protected String[] fields;
    protected ResourceBundle res;
    /**
     * Lazily filled cache parallel to fields; setFields replaces it whenever the fields change.
     */
    protected Method[] methods;

    public Renderer( Class classToRender, String[] fields,
                      ResourceBundle resource ) {
        this.classToRender = new Class[] {classToRender};
        setFields( fields );
        res = resource;
    }

    public int getNumFields() {
        return fields.length;
    }

    /**
     * Returns the bundle's text for the field name, or the field name itself when there is no
     * bundle or no such key.
     */
    public String getName( int field ) {
        String name = fields[field];
        if( res != null ) {
            try {
                name = res.getString( name );
            }
            catch ( MissingResourceException mre ) {
                // ignore and use fieldname
            }
        }
        return name;
    }

    public String getLiteralName( int field ) {
        return fields[field];
    }

    /** Returns the name of the argument's class or a generic
     *  name for arrays and for null arguments.
     */
    public String getElementName( Object o ) {
        String name = ELEMENT;

        if( o != null ) {

            Class c = o.getClass();

            if ( !c.equals( Object.class ) && ! c.isArray() ) {
                name = c.getName();
                name = name.substring( name.lastIndexOf( '.' ) + 1 );
            }
        }
        return name;
    }

    /**
     * Any failure, including a missing getter that leaves method null, is printed and yields null
     * rather than an exception.
     */
    public String getValue( int field, Object o ) {
        String s = null;
        Object toPrint = null;

        try {
            Method  method = getMethod( field );
            Object[] margs = new Object[] {o};

            // invoke the corresponding method in the domain-specific derivative
            toPrint = method.invoke( this, margs );
            s = formatObject( toPrint );

        }
        catch ( IllegalAccessException iae ) {
            System.err.println( "Renderer::getValue(" + field + ",obj):" +
                                " cannot access method: " +
                                getMethodName( field ) + "()" );
            iae.printStackTrace();
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return s;
    }

    protected void setFields( String[] fields ) {
        this.fields = fields;
        methods = new Method[fields.length];
    }

    protected ResourceBundle getResourceBundle() {
        return res;
    }

    /** Returns true if the supplied index is a valid column
        number for the Renderer.
    */
    protected boolean inBounds( int i ) {
        return (i >= 0) && (i < fields.length);
    }

    /**
     * Doubles and Floats are formatted with two decimals, e.g. 3.14159 gives "3.14" in a locale
     * using the dot; other objects use toString and null stays null.
     */
    protected String formatObject( Object o ) {
        String result = null;
        if( o != null ) {
            if ( (o instanceof Double) || (o instanceof Float) ) {
                result = MessageFormat.format( DECIMAL_FORMAT, o );
            } else {
                result = o.toString();
            }
        }
        return result;
    }

    /** Maps a string field name into the corresponding
        getXxx() method of the domain-specific derivative
        class.
    */
    private Method getMethod( int field ) {
        Method method = methods[field];

        if( method == null ) {
            try {
                String s = getMethodName( field );
                // getDeclaredMethod searches only the runtime subclass itself, so an inherited
                // getter is not found; a field named "size" needs getSize declared there.
                method = getClass().getDeclaredMethod( s, classToRender );
                methods[field] = method;
            }
            catch ( NoSuchMethodException nsme ) {
                nsme.printStackTrace();
            }
        }
        return method;
    }

    private String getMethodName( int column ) {
        String name = fields[column];
        return ( "get" + Character.toUpperCase( name.charAt( 0 ) ) +
                 name.substring( 1 ) );
    }

}

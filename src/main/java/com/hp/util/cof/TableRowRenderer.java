package com.hp.util.cof;

import java.util.ResourceBundle;

/**
 *  Maps rows of objects stored in the collection provided by a
 *  DataEncapsulator to Strings.
 *
 */

public class TableRowRenderer extends Renderer {

    public TableRowRenderer( String[] fields, ResourceBundle resource ) {
        this( null, fields, resource );
    }

    public TableRowRenderer( Class type, String[] fields, ResourceBundle resource ) {
        super( type, fields, resource );
    }

    /**
     * Relaxes the strict Renderer typing, allowing the
     * DataEncapsulator to store objects of any type for
     * a collection.
     *
     */

    public String getValue( int field, Object o ) {
        // Treats o as an Object[] row and returns its element at field. An out-of-range field
        // or a null cell gives null, and a non-array o prints the cast error and gives null.
        // Because value is already a String, formatObject applies no decimal formatting.
        String value = null;
        try {
            if( o != null ) {
                value = (inBounds( field ) && ((Object[]) o)[field] != null)?
                    ((Object[]) o)[field].toString():null;
            }
        } catch( ClassCastException e ) {
            e.printStackTrace();
        }
        return formatObject(value);
    }
}

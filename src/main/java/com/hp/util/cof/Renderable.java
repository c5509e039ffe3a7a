package com.hp.util.cof;

/**
 * Turns the fields of a record into Strings for an Exporter.
 */
public interface Renderable {
    public int getNumFields();

    public String getName( int field );

    public String getLiteralName( int field );

    public String getElementName( Object o );

    public String getValue( int field, Object o );
}

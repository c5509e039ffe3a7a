/*
 * Writes the renderer's fields as CSV: an optional line of field names when verbose is set, then
 * one line per record drawn from the data source, with fields separated by commas and no comma
 * after the last.
 */
package com.hp.util.cof;

import com.hp.util.io.MessageWriter;

import java.io.IOException;

/**
 * Outputs data in Comma-Separated format (CSV).
 *
 */

public class CsvExporter extends Exporter {

    public CsvExporter( DataEncapsulator data, Renderable renderer, MessageWriter writer ) {
        super( data, renderer, writer );
    }

    public String getOutputFormat() {
        return "csv";
    }

    protected void doExport() throws IOException {
        int field;
        String s;

        if( verbose ) {
            for( field = 0; field < renderer.getNumFields(); field++ ) {

                s = renderer.getName( field );

                // Text containing a comma is wrapped in quotes, with its own quotes doubled, so it
                // stays one field; a null name or value prints as empty.
                if( hasComma(s) ) {
                    write( '"' + s.replace( "\"", "\"\"" ) + '"' );
                } else {
                    write( s );
                }

                if( field != (renderer.getNumFields() - 1) ) {
                    write( COMMA );
                }
            }
            writeln( "" );
        }
        Object o;

        int records = 0;
        // Stops at the depth limit as well as at the end of the data, so a depth of 2 writes at
        // most two record lines; the default depth leaves only hasNext in effect.
        while( data.hasNext() && (records < getDepth() )) {

            records++;
            o = data.fetchNext();

            for( field = 0; field < renderer.getNumFields(); field++ ) {

                s = renderer.getValue( field, o );

                if( hasComma(s) ) {
                    write( '"' + s.replace( "\"", "\"\"" ) + '"' );
                } else {
                    write( s );
                }

                if( field != (renderer.getNumFields() - 1) ) {
                    write( COMMA );
                }
            }
            writeln( "" );
        }
    }

    /**
     * Decides whether a field is quoted; only a comma triggers quoting, and null counts as having
     * none.
     */
    protected boolean hasComma( String s ) {
        if( s == null ) {
            return false;
        }
        return (s.indexOf( COMMA ) != -1);
    }
}

/*
 * Holds the shared state and output helpers for exporters that write records from a
 * DataEncapsulator, rendered field by field through a Renderable, to a MessageWriter. Callers set
 * options through the setters or setOptions, then call export, which sorts the data first when it
 * is Sortable, runs the subclass's doExport and flushes the writer. Subclasses read the protected
 * fields such as verbose, depth and the header and footer flags, and write through the write,
 * writeln and indentString helpers, which print null strings as empty.
 */
package com.hp.util.cof;

import com.hp.util.io.MessageWriter;

import java.io.IOException;

/**
 * Exports data from a DataEncapsulator
 * in a user-defined format
 *
 */
public abstract class Exporter {

    protected DataEncapsulator data;
    protected Renderable renderer;
    protected MessageWriter writer;
    /**
     * Record limit read through getDepth by subclasses; the default of Integer.MAX_VALUE leaves
     * the number of records bounded only by the data.
     */
    protected int depth = Integer.MAX_VALUE;
    protected boolean verbose;
    protected boolean writeHeader = true;
    protected boolean writeFooter = true;

    public static final char COMMA = ',';
    public static final char TAB   = '\t';
    public static final char SPACE = ' ';
    public static final char DASH  = '-';
    public static final char QUOTE = '\"';
    public static final String EMPTY_STRING = "";
    public static final int  ASCENDING  = 10;
    public static final int  DESCENDING = 11;

    protected String sortfield;
    protected int sortorder;
    protected boolean ascending;

    protected String root  = null;
    protected String title = null;
    protected String cssLink = EMPTY_STRING;

    protected Exporter( DataEncapsulator data, Renderable renderer,
                        MessageWriter writer ) {
        this.data = data;
        this.renderer = renderer;
        this.writer = writer;
    }

    /**
     * The header and footer flags stay set on this exporter after the call, so later plain export
     * calls reuse them.
     */
    public void export( boolean writeHeader, boolean writeFooter ) {
        this.writeHeader = writeHeader;
        this.writeFooter = writeFooter;
        export();
    }

    public void export() {

        if( writer == null ) {
            throw new NullPointerException( "Null output stream" );
        }
        // Sorting happens before doExport so the subclass reads records in sorted order; the field
        // and direction come from sortfield and ascending, while sortorder is not consulted here.
        if( Sortable.class.isInstance( data ) ) {
            ((Sortable)data).sort( getSortField(), isAscending() );
        }

        try {
            doExport();
            flush();
        }
        catch( IOException ioe ) {
            ioe.printStackTrace();
        }
    }

    protected abstract void doExport() throws IOException;
    public abstract String getOutputFormat();


 // API
    public void setOptions( CofOptionsParser cof ) {
        // Copies every setting except title and CSS link from the parsed options, overwriting any
        // earlier setter calls; the command name becomes root.
        verbose = cof.isVerbose();
        sortfield = cof.getSortField();
        sortorder = cof.getSortOrder();
        ascending = cof.isAscending();
        depth = cof.getDepth();
        root = cof.getCommandName();
    }

    public void setWriter( MessageWriter writer ) {
        // A null writer is ignored, keeping the current one.
        if( writer != null ) {
            this.writer = writer;
        }
    }

    public void setVerbose( boolean verbose ) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth( int d ) {
        depth = d;
    }

    public String getSortField() {
        return sortfield;
    }

   public int getSortOrder() {
        return sortorder;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending( boolean asc ) {
        ascending = asc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( String s ) {
        title = (s != null) ? s : EMPTY_STRING;
    }

    public void setCSSLink( String css ) {
        cssLink = (css != null) ? css : EMPTY_STRING;
    }

    protected String getCSSLink() {
        return cssLink;
    }

// convenience methods
    protected void writeln( String s ) throws IOException {
        write( s );
        writer.println();
    }

    protected void writeln( String s, int indent ) throws IOException {
        write( indentString( s, indent ) );
        writer.println();
    }

    protected void write( String s, int indent ) throws IOException {
        write( indentString( s, indent ) );
    }

    protected void write( String s ) throws IOException {
        writer.print( (s == null) ? EMPTY_STRING : s );
    }

    protected void write( char c ) throws IOException {
        writer.print( c );
    }

    protected void flush() throws IOException {
        writer.flush();
    }

    protected void close() throws IOException {
        writer.close();
    }

    /**
     * Prepends indent spaces one at a time, so ("<TR>", 6) gives six spaces then "<TR>"; a null
     * string becomes only the spaces, and zero or a negative indent adds none.
     */
    protected String indentString( String s, int indent ) {
        final char SPACE = ' ';
        s = (s==null) ? EMPTY_STRING : s;
        StringBuffer sb = new StringBuffer( s );
        for( int i = 0; i < indent; i++ ) {
            sb.insert( 0, SPACE );
        }
        return sb.toString();
    }

    /**
     * Escapes the five markup characters as entities for HTML output and returns null for null
     * input.
     */
    protected String replaceMarkupChars( String str ) {

        if( str == null ) {
            return null;
        }
        final char AMP = '&';
        final char LT  = '<';
        final char GT  = '>';
        final char QUOTE = '"';
        final char APOS  = '\'';

        final String AMP_ESCAPE = "&amp;";
        final String LT_ESCAPE  = "&lt;";
        final String GT_ESCAPE  = "&gt;";
        final String QUOTE_ESCAPE  = "&quot;";
        final String APOS_ESCAPE   = "&apos;";


        StringBuffer sb = new StringBuffer( str );
        String repStr = null;

        for( int i = 0; i < sb.length(); i++ ) {

            if( sb.charAt( i ) == AMP ) {
                repStr = AMP_ESCAPE;
            } else if( sb.charAt( i ) == LT ) {
                repStr = LT_ESCAPE;
            } else if( sb.charAt( i ) == GT ) {
                repStr = GT_ESCAPE;
            } else if( sb.charAt( i ) == QUOTE ) {
                repStr = QUOTE_ESCAPE;
            } else if( sb.charAt( i ) == APOS ) {
                repStr = APOS_ESCAPE;
            }
            // The loop then resumes inside the inserted escape, whose remaining characters are
            // plain letters and ';', so nothing is escaped twice. E.g. "a<b" becomes "a&lt;b".
            if( repStr != null ) {
                sb.replace( i, i+1, repStr );
                repStr = null;
            }
        }
        return sb.toString();
    }

}

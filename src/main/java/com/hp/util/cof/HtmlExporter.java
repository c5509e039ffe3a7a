/*
 * Writes the records as an HTML table, optionally wrapped in an HTML document whose head holds a
 * title and a stylesheet link. doExport emits the table with indented tags, a header row of
 * escaped field names when verbose is set, and one row of escaped cell values per record up to the
 * depth limit; writeHeader and writeFooter decide whether the document's opening and closing tags
 * surround it.
 */
package com.hp.util.cof;

import com.hp.util.io.MessageWriter;

import java.io.IOException;

public class HtmlExporter extends Exporter {

    public HtmlExporter( DataEncapsulator data, Renderable renderer, MessageWriter writer ) {
        super( data, renderer, writer );
    }

    public String getOutputFormat() {
        return "html";
    }

    protected void doExport() throws IOException {

        if( writeHeader ) {
            writeHTMLHeader();
        }
        int field;

        writeln( Tags.O_TABLE, 4 );

        if( verbose ) {
            String name;

            writeln( Tags.O_ROW, 6 );

            for( field = 0; field < renderer.getNumFields(); field++ ) {
                name = renderer.getName( field );

                // Names pass through replaceMarkupChars so characters such as < or & in a label
                // cannot break the markup.
                write( Tags.O_HEADER, 8 );
                write( replaceMarkupChars( name ) );
                writeln( Tags.C_HEADER );
            }
            writeln( Tags.C_ROW, 6 );
        }
        Object o;
        String s;

        int records = 0;
        while( data.hasNext() && (records < getDepth() )) {

            records++;
            o = data.fetchNext();

            writeln( Tags.O_ROW, 6 );

            for( field = 0; field < renderer.getNumFields(); field++ ) {

                s = renderer.getValue( field, o );

                write( Tags.O_CELL, 8 );
                // A null record gives an empty cell without escaping anything; a null value from
                // the renderer also prints as empty through write.
                write( (o == null) ? EMPTY_STRING : replaceMarkupChars( s ) );
                writeln( Tags.C_CELL );
            }
            writeln( Tags.C_ROW, 6 );
        }
        writeln( Tags.C_TABLE, 4 );

        if( writeFooter ) {
            writeHTMLFooter();
        }
    }

    protected void writeHTMLHeader() throws IOException {
        writeln( Tags.O_HTML );

        writeln( Tags.O_HEAD, 2 );

        String title = getTitle();
        writeln( Tags.O_TITLE + title + Tags.C_TITLE, 4 );

        // This call reaches the override below, so the head receives the full link element, not
        // the bare stylesheet address.
        String cssLink = getCSSLink();
        if( (cssLink != null) && !(cssLink.equals( EMPTY_STRING )) ) {
            writeln( cssLink );
        }

        writeln( Tags.C_HEAD, 2 );
        writeln( Tags.O_BODY, 2 );
    }

    protected void writeHTMLFooter() throws IOException {
        writeln( Tags.C_BODY, 2 );
        writeln( Tags.C_HTML );
    }

    /**
     * Wraps the stored stylesheet address in a LINK element, e.g. style.css gives a LINK tag with
     * HREF="style.css"; an empty address gives an empty string so no link line is written.
     */
    protected String getCSSLink() {
        String link = EMPTY_STRING;
        final String pre =
            "<LINK REL =\"stylesheet\" TYPE=\"text/css\" HREF=\"";
        final String post = "\" TITLE=\"style\">";

        if( (cssLink != null) && !(cssLink.equals( EMPTY_STRING )) ) {
            link = pre + cssLink + post;
        }
        return link;
    }

    public static class Tags {
        public static final String O_HTML  = "<HTML>";
        public static final String C_HTML  = "</HTML>";
        public static final String O_HEAD  = "<HEAD>";
        public static final String C_HEAD  = "</HEAD>";
        public static final String O_TITLE = "<TITLE>";
        public static final String C_TITLE = "</TITLE>";
        public static final String O_BODY  = "<BODY>";
        public static final String C_BODY  = "</BODY>";
        public static final String O_TABLE = "<TABLE>";
        public static final String C_TABLE = "</TABLE>";
        public static final String O_HEADER= "<TH>";
        public static final String C_HEADER= "</TH>";
        public static final String O_ROW   = "<TR>";
        public static final String C_ROW   = "</TR>";
        public static final String O_CELL  = "<TD>";
        public static final String C_CELL  = "</TD>";
    }

}

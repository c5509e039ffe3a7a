/*
 * Exercises the table exporters on a fixed three-row model, writing into one string buffer and
 * comparing the exact text for the text, CSV, XML and HTML formats. A command-line style option
 * parser supplies header output, sort column, sort direction and row depth, and setOptions runs
 * before export. Escaping, null cells and the parser's defaults are also pinned.
 */
package com.hp.util.cof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.util.io.MessageWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import javax.swing.table.DefaultTableModel;
import org.junit.Test;

public class ExporterTest {
    /**
     * Every export in a test writes here; JUnit builds a new test instance per method, and tests
     * that export twice clear the buffer in between.
     */
    private StringWriter out = new StringWriter();

    /**
     * Any format name other than text, csv or xml yields the HTML exporter, and the options are
     * applied before the export runs.
     */
    private Exporter exporter( String format, String[] args ) {
        DefaultTableModel model = new DefaultTableModel( new Object[][] {
            { "b", new Integer( 2 ) }, { "a,x", new Integer( 10 ) }, { "c<", new Integer( 1 ) } },
            new Object[] { "name", "size" } );
        DataEncapsulator data = new TableModelEncapsulator( model );
        Renderable renderer = new TableRowRenderer( new String[] { "name", "size" }, null );
        MessageWriter writer = new MessageWriter( out, false, null, new HashMap(), Locale.US, "\n" );
        Exporter e = format.equals( "text" ) ? new TxtExporter( data, renderer, writer )
            : format.equals( "csv" ) ? (Exporter) new CsvExporter( data, renderer, writer )
            : format.equals( "xml" ) ? (Exporter) new XmlExporter( data, renderer, writer )
            : new HtmlExporter( data, renderer, writer );
        e.setOptions( new CofOptionsParser( args ) );
        e.export();
        return e;
    }

    @Test
    public void textIsVerboseSortedDescendingAndCutAtDepth() {
        // Sizes 2, 10 and 1 sort descending to 10, 2, 1, and depth 2 keeps the first two; -v adds
        // the header line. Each text cell is padded to its column's widest entry plus two spaces,
        // here 4 + 2 = 6 in both columns.
        exporter( "text", new String[] { "ls", "-v", "-s", "size", "-r", "-n", "2" } );
        assertEquals( "name  size  \na,x   10    \nb     2     \n", out.toString() );
    }

    @Test
    public void noSortFieldKeepsModelOrder() {
        exporter( "csv", new String[] { "ls" } );
        // Without -v no header is written; only the value holding a comma is quoted, and "<"
        // passes through CSV unchanged.
        assertEquals( "b,2\n\"a,x\",10\nc<,1\n", out.toString() );
    }

    @Test
    public void csvXmlAndHtmlAscendingOnName() {
        exporter( "csv", new String[] { "ls", "-v", "-s", "name" } );
        assertEquals( "name,size\n\"a,x\",10\nb,2\nc<,1\n", out.toString() );
        out.getBuffer().setLength( 0 );
        // Ascending on size puts c< (size 1) first, and depth 1 keeps only it; the root element
        // takes the command name, elements use upper-case column names and "<" becomes &lt;.
        exporter( "xml", new String[] { "ls", "-s", "size", "-n", "1" } );
        assertEquals( "<ls>\n  <ELEMENT>\n    <NAME>c&lt;</NAME>\n    <SIZE>1</SIZE>\n  </ELEMENT>\n</ls>\n",
                      out.toString() );
        out.getBuffer().setLength( 0 );
        // Depth 0 leaves only the header row, and with no title set the HTML title shows the text
        // null.
        Exporter html = exporter( "html", new String[] { "ls", "-v", "-n", "0" } );
        assertEquals( "html", html.getOutputFormat() );
        assertEquals( "<HTML>\n  <HEAD>\n    <TITLE>null</TITLE>\n  </HEAD>\n  <BODY>\n    <TABLE>\n"
                      + "      <TR>\n        <TH>name</TH>\n        <TH>size</TH>\n      </TR>\n"
                      + "    </TABLE>\n  </BODY>\n</HTML>\n", out.toString() );
    }

    @Test
    public void optionsGiveSortOrderAndLocales() {
        CofOptionsParser cof = new CofOptionsParser( new String[] { "ls", "-r" } );
        assertEquals( Exporter.DESCENDING, cof.getSortOrder() );
        // Without -n the depth is Integer.MAX_VALUE, so no rows are cut.
        assertEquals( Integer.MAX_VALUE, cof.getDepth() );
        assertEquals( Exporter.ASCENDING, new CofOptionsParser( new String[] { "ls" } ).getSortOrder() );
        assertEquals( Locale.CANADA_FRENCH, CofOptionsParser.parseLocale( "fr_CA" ) );
        assertNull( CofOptionsParser.parseLocale( "not a locale" ) );
        assertNull( CofOptionsParser.parseLocale( null ) );
    }

    @Test
    public void nullCellsExportEmptyAndSortLast() {
        DefaultTableModel model = new DefaultTableModel( new Object[][] {
            { "Zed", null, new Integer( 4 ) }, { "Amy", "Kiel", null } },
            new Object[] { "name", "city", "n" } );
        MessageWriter writer = new MessageWriter( out, false, null, new HashMap(), Locale.US, "\n" );
        Exporter e = new CsvExporter( new TableModelEncapsulator( model ),
            new TableRowRenderer( new String[] { "name", "city", "n" }, null ), writer );
        e.setOptions( new CofOptionsParser( new String[] { "ls", "-s", "n" } ) );
        e.export();
        // Sorting ascending on n puts the null cell after 4, and null cells export as empty
        // fields.
        assertEquals( "Zed,,4\nAmy,Kiel,\n", out.toString() );
    }

    @Test
    public void quotesInCsvAndMarkupInTheXmlTitleAreEscaped() {
        DefaultTableModel model = new DefaultTableModel( new Object[][] { { "say \"hi\", bye" } },
            new Object[] { "name" } );
        Renderable renderer = new TableRowRenderer( new String[] { "name" }, null );
        MessageWriter writer = new MessageWriter( out, false, null, new HashMap(), Locale.US, "\n" );
        // No options are set here, yet export runs; the value is wrapped in quotes and its inner
        // quotes are doubled.
        new CsvExporter( new TableModelEncapsulator( model ), renderer, writer ).export();
        assertEquals( "\"say \"\"hi\"\", bye\"\n", out.toString() );
        out.getBuffer().setLength( 0 );
        Exporter xml = new XmlExporter( new TableModelEncapsulator( model ), renderer, writer );
        xml.setVerbose( true );
        xml.setTitle( "Bob's <list>" );
        xml.setDepth( 0 );
        xml.export();
        // The title goes into a single-quoted attribute, so the apostrophe and the angle brackets
        // are escaped as entities.
        assertTrue( out.toString(), out.toString().indexOf( "<HEADER title='Bob&apos;s &lt;list&gt;'>" ) > 0 );
    }
}

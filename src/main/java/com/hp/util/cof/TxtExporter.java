package com.hp.util.cof;

import com.hp.util.io.MessageWriter;

import java.io.IOException;

/**
 * Fixed-width column output format.  This is primarily intended for an on-the-spot view
 * of data such as a screenful or report.
 */
public class TxtExporter extends Exporter {

    protected int DEFAULT_COLUMN_WIDTH = 32;
    protected int COLUMN_MARGIN = 2;

    protected int columnMargin     = COLUMN_MARGIN;
    protected int columnWidth      = DEFAULT_COLUMN_WIDTH;
    protected int[] columnWidths   = null;

    /**
     * Constructor
     * @param data   an encapsulator for the data to export 
     * @param renderer the renderer capable of writing the data
     * @param writer the message writer to use for output
     */
    public TxtExporter(DataEncapsulator data, Renderable renderer, MessageWriter writer) {
        super(data, renderer, writer);
    }

    public String getOutputFormat() {
        return "text";
    }

    protected void doExport() throws IOException {
        // Widths are measured only for a TableModelEncapsulator, because measuring reads through
        // the data and only that type can be reset afterwards. Other data uses the preset widths.
        if (data instanceof TableModelEncapsulator)
            setColumnWidths();

        if (verbose) {
            for (int field = 0; field < renderer.getNumFields(); field++) {
                // Header names are padded the same way as values, so setColumnWidths also counts
                // name lengths when verbose is on.
                writeAligned(renderer.getName(field), getColumnWidth(field));
            }
            writeln("");
        }
        int records=0;
        // Stops after getDepth() records even if more data remains. The measuring pass uses the
        // same limit, so widths fit the rows printed.
        while (data.hasNext() && (records < getDepth())) {
            records++;
            Object o = data.fetchNext();
            for(int field=0; field<renderer.getNumFields(); field++) {
                writeAligned(renderer.getValue(field, o), getColumnWidth(field));
            }
            writeln("");
        }

    }

    /** Writes the column margin as spaces. */
    public void writeColumnMargin() throws IOException {
        for (int i=0; i<columnMargin; i++) 
            write(' ');
    }

    /**
     * Returns the column width currently designated.
     *
     * @param column the column index
     */
    public int getColumnWidth(int column) {
        int width = columnWidth;

        // Columns past the end of columnWidths fall back to the global columnWidth.
        if (columnWidths!=null && column < columnWidths.length)
            width = columnWidths[column];

        return width;
    }

    /**
     * Override to globally set the column width.  If the specific column widths are set
     * to non-null, they will override these global settings.
     *
     * @param width the column width
     * @see #setColumnWidths(int[])
     */
    public void setColumnWidth(int width) {
        columnWidth = width;
    }

    /**
     * Override to set a specific column width for every column.
     *
     * @param widths an array of column widths where the array length matches the number 
     *               of columns in the exported data
     * @see #setColumnWidth(int)
     */
    public void setColumnWidths(int[] widths) {
        // A null array keeps the current widths. The array is cloned, so later edits by the caller
        // don't change the layout.
        if (widths != null)
            columnWidths = widths.clone();
    }

    protected int getColumnMargin() {
        return columnMargin;
    }

    protected void setColumnMargin(int margin) {
        // A margin below 1 is ignored and the old value is kept.
        if (margin > 0)
            columnMargin = margin;
    }

    /**
     * Pads s with spaces up to width, then appends the margin. A longer string is written whole,
     * not cut, and null counts as empty. Example: "abc", width 5, margin 2 gives "abc" plus 4
     * spaces. Width 0 writes no margin.
     */
    public void writeAligned(String s, int width) throws IOException {
        int i, length = (s==null ? 0 : s.length());

        if (length > 0) write(s);

        for (i=0; i<(width-length); i++) 
            write(' ');

        if (width!=0)
            writeColumnMargin();
    }

    /**
     * Make one pass through the data to determine column widths prior to main data render pass.
     */
    protected void setColumnWidths() {
        String tmp;
        int col, records, length = 0;
        int[] widths = new int[renderer.getNumFields()];

        // Zero the widths array first
        for (int i=0;i<widths.length;i++)
            widths[i]=0;

        // Detect maximum width of names            
        if (verbose) {
            for (int i=0; i<widths.length; i++) {
                tmp = renderer.getName(i);
                // When verbose is on, getName must not return null here.
                length = tmp.length();
                if (length > widths[i])
                    widths[i] = length;
            }
        }

        // Detect maximum length of each column's values.  Each iteration is one column.
        for(col=0; col<widths.length; col++) {
            records = 0;
            while (data.hasNext() && (records < getDepth())) {
                records++;
                Object o = data.fetchNext();
                tmp = renderer.getValue(col, o);
                length = (tmp==null? 0 : tmp.length());
                if (length > widths[col])
                    widths[col] = length;
            }
            ((TableModelEncapsulator)data).reset();
        }
        ((TableModelEncapsulator)data).reset();
        // The final reset above leaves the data at its start for the export pass. Widths are exact
        // maxima; the margin is added separately at write time.
        setColumnWidths(widths);
    }
}

package com.hp.util.pssst;

import java.util.Iterator;

import org.jdom.output.XMLOutputter;

/**
 * Models a row of data of data tables referenced by their column IDs.
 * <P>
 * When a subclass of instances of this class is being implemented, the
 * only requirement is to implement {@link #getDataForColumn(String)}.
 * The subclass should of course define its own constructor and its own
 * data storage mechanisms.
 */
public abstract class PageableTableRow implements Comparable
{
    /**
     * The owning table supplies the column list, locale and sort order. It must be non-null before
     * the row is serialized, validated or compared.
     */
    private PageableTableModel table;
    
    
    public static final String XML_TAG = "row";
    public static final String XML_ATT_INDEX = "index";
    
    
    
    /**
     * Construct a row of data.
     *
     * @param table an owning PageableTableModel.
     */
    public PageableTableRow(PageableTableModel table)
    {
        this.table = table;
    }
    


    /**
     * Return the raw data stored in this row under the given column.
     *
     * @param columnId column identifier
     *
     * @return raw data, OPTIONALLY null for certain column IDs.
     */
    public abstract Object getDataForColumn(String columnId);



    /**
     * Throw an exception if the caller is trying to use a non-existent column.
     *
     * @param id column identifier
     */
    protected void validateColumn(String id) throws IllegalArgumentException
    {
        // This delegates to the table's containsColumn, so a null id is also rejected with
        // IllegalArgumentException.
        if (!table.containsColumn(id))
        {
            throw new IllegalArgumentException("No such column: " + id);
        }
    }



    /**
     * Return the XML String form of this instance. The format is
     * the following:
     * <BR>&lt;<b>row</b> <i>index</i>=<i>index</i>&gt; <i>dataCell*</i>
     * &lt;/<b>row</b>&gt; 
     * <BR>where
     * <BR>   <b><i>dataCell*</i></b> is the concatenated equivalent of all the
     * data in the row as tables regardless of whether the data is sortable.
     * <BR>   <b><i>index</i></b> is the given index of this row
     * 
     * @param index the sorted index of this row as extracted from the
     *  parent table
     *
     * @return XML String representation of this row. 
     */
    public String toXmlString(int index)
    {
        StringBuffer sb = new StringBuffer("<");
        sb.append(XML_TAG).append(" ");
        // The index is written exactly as given. getRowsAsXml passes the 1-based position in the
        // table.
        sb.append(XML_ATT_INDEX).append("=").append("\"").append(index);
        sb.append("\">");

        sb.append(getPayloadXml());
        sb.append("</").append(XML_TAG).append(">");
        return sb.toString();
    }



    /**
     * Create columnID/data pairs for each element of this row's columns,
     * <b>in column order</b>.
     * <P>
     * The marshalled data OPTIONALLY uses the column's {@link
     * ColumnDataMapper} to <b>properly display foreign language</b> data.
     *
     * @return an OPTIONALLY empty String text consisting of concatenated
     *  column IDs and respective data construed as follows:
     * <CODE>&lt;<b>id1</b>>data1a</<b>id1</b>>&lt
     *  ;<b>id2</b>>data2a</<b>id2</b>></CODE>,
     */
    protected String getPayloadXml()
    {
        StringBuffer sb = new StringBuffer();
        // getColumns returns a new copy on each call, so each row serialization iterates its own
        // snapshot in column order.
        Iterator it = table.getColumns().iterator();
        PageableTableColumn col;
        String id;
        Object data;
        ColumnDataMapper mapper;
        XMLOutputter outputter = new XMLOutputter();

        while (it.hasNext())
        {
            col = (PageableTableColumn)it.next();
            id = col.getId();
            data = getDataForColumn(id);
            mapper = col.getMapper();
            // The mapper receives the raw value, which may be null, along with the table's locale.
            // Its result replaces the raw value.
            if (mapper != null)
                data = mapper.getLocalisedData(data, table.getLocale());

            sb.append("<").append(id).append(">");
            // A null value is appended as the text "null". Markup characters are escaped.
            sb.append(outputter.escapeElementEntities(String.valueOf(data)));
            sb.append("</").append(id).append(">");
        }
        return sb.toString();
    }



    /**
     * Return:
     * <UL>
     * <LI>a negative integer indicating that this row should be strictly
     * sorted before the given row;
     * <LI>a positive integer indicating that this row should be strictly
     * sorted after the row;
     * <LI>zero otherwise;
     * </UL>
     * comparing row attributes in the order specified by the tables sort
     * order.
     * <P>
     * Primitive types are always assumed to be {@link Comparable}. In the
     * absence of more type specific sort definitions, comparison of two
     * instances is done by evaluating <CODE>toString()</CODE> on them.
     * 
     * @param o the Object reference with which to compare.
     * 
     * @return a negative integer, zero, or a positive integer as
     *  this object is less than, equal to, or greater than the specified
     *  object.
     */
    public int compareTo(Object o)
    {
        // A null argument throws NullPointerException, as the Comparable contract requires.
        if (o == null)
            throw new NullPointerException();

        PageableTableRow otherRow = (PageableTableRow)o;
        String id;
        int result = 0;
        // Keys come from this row's table, not the other row's, so both rows should belong to the
        // same table.
        Iterator keyIterator = table.getSortOrder().iterator();
        SortKey key;
        Object thisCell, thatCell;

        // Later keys are consulted only while earlier keys tie. If no key differs, or there are no
        // keys, the result is 0.
        while (result == 0 && keyIterator.hasNext())
        {
            key = (SortKey)keyIterator.next();
            id = key.getId();
            thisCell = getDataForColumn(id);
            thatCell = otherRow.getDataForColumn(id);
            // A null cell sorts after any value. Natural ordering is used only when both cells are
            // Comparable. Otherwise their toString texts are compared. Comparable cells of
            // unrelated types may throw ClassCastException.
            if (thisCell == null || thatCell == null)
            {
                result = (thisCell == null ? 1 : 0) - (thatCell == null ? 1 : 0);
            }
            else if (Comparable.class.isInstance(thisCell) &&
                    Comparable.class.isInstance(thatCell))
            {
                result = ((Comparable)thisCell).compareTo(thatCell);
            }
            else
            {
                result = thisCell.toString().compareTo(thatCell.toString());
            }
            // A descending key reverses the sign of that key's result only.
            if (!key.isAscending())
                result *= -1;
        }

        return result;
    }
}

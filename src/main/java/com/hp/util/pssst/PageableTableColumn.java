package com.hp.util.pssst;

/**
 * Models the meta data for a column. 
 * <p>
 * The XML representation for each Column has the format: 
 * <pre>
 *    &lt;<b>column</b> <i>id</i>=<i>id</i> <i>displayAs</i>=<i>displayString</i>/&gt; 
 * </pre>
 * where
 * <ul>
 *   <li><i>id</i> corresponds to the column ID
 *   <li><i>displayString</i> corresponds to the display String for the column
 * </ul>
 */
public final class PageableTableColumn 
{

	private PageableTableModel table;
    private String id;
    private ColumnDataMapper mapper;
    
    public static final String XML_TAG = "column";
    public static final String XML_ATT_ID = "id";
    public static final String XML_ATT_DISPLAY_AS = "displayAs";
    
    
    
    /**
     * Construct the instance. The given ID must conform to the 
	 * restrictions of {@link #validateId(String)}.
     * 
     * @param id unique identifier
     * @param mapper an OPTIONALLY null mapper for the column data
     * @param table an owning PageableTableModel
     */
    public PageableTableColumn(String id, ColumnDataMapper mapper,
            PageableTableModel table) 
    {
        // validateId accepts every id, so this check never throws as written. The id is also
        // written as an element name in each row's payload.
        if (!validateId(id))
            throw new IllegalArgumentException("invalid id: " + id);

        this.id = id;
        this.mapper = mapper;
		this.table = table;
    }



    /**
	 * Tests the given ID; currently every ID is accepted.
     * 
     * @param id unique identifier
     *  
     * @return true if valid false otherwise. 
     */
    public static boolean validateId(String id) 
    {
		// This always returns true.
		boolean valid = true;
		
		// $ TODO implement
		
		return valid;
    }
    
    
    
    /**
     * Return the ID of this column.
     * 
     * @return column id
     */
    public String getId() 
    {
        return id;
    }



    /**
     * Return the mapper that translates raw table data values for proper 
     * localised display.
     * 
     * @return <CODE>null</CODE> if there is none, a defined mapper otherwise.
     */
    public ColumnDataMapper getMapper()
    {
        return mapper;
    }
    


    /**
     * Return the meta data for this column as a formatted 
     * XML String. The display string is taken from the owning table.
     * 
     * @return XML String representation of this column. 
     */
    public String toXmlString() 
    {
		StringBuffer sb = new StringBuffer("<");
        sb.append(XML_TAG).append(" ");
        // For id "name" this writes: <column id="name" displayAs="...".
        sb.append(XML_ATT_ID).append("=").append("\"").append(id).append("\" ");

		sb.append(XML_ATT_DISPLAY_AS).append("=").append("\"");
		// The title is looked up at serialization time, using the table's locale at that moment.
		sb.append(table.getColumnDisplayString(id));
		sb.append("\"").append("/>");
			
		return sb.toString();
    }    


	
}

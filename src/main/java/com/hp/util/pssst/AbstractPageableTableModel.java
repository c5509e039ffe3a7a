package com.hp.util.pssst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Models a tabular data set that is paginated and sortable by its columns.
 * <P>
 * The intention of this class is to allow the row data to be accessed in pages
 * of a fixed, devloper specified size. For example, a usual table page might be
 * set to 25 rows per page. User navigation to first, last, next or previous
 * pages is supported. Further, rows < b>within</b> the page are assumed to
 * be inter-sortable.
 *
 * <P>
 * Rows of data are modeled using the {@link PageableTableRow}class.
 * Table columns are modeled by {@link PageableTableColumn}.
 * <P>
 * When subclasses define rows's data (from a result set), in the constructor,
 * they should segregate their data further by pages of a pre-defined size,
 * <b>and</b> internally maintain the current state of that segregation.
 */
public abstract class AbstractPageableTableModel implements PageableTableModel 
{
	/**
	 * The {@link Locale} to use for data display.
	 */
	protected Locale locale;
    
	/**
	 * Maximum number of rows for a page.
	 */
	protected int pageSize;

	/**
	 * The number of the page being displayed
	 */
	protected int pageNumber;

	/**
	 * The number of the first row of the current page.
	 */
	protected int rowNumber;

	/**
	 * List of PageableTableRow objs consisting of the current "page" 
     * of data displayed
	 */
	protected PageableTableRow rows[];

	/**
	 * Definitions of columns dynamically built and managed in screen
	 */
	protected List columns = new ArrayList();

    /**
     * global sort info
     */
    protected SortOrder sortOrder;

    
    
    // public constants
    
    public static final String ROOT_TAG = "tablePage";
    public static final String COLUMNS_TAG = "columns";
    public static final String ROWS_TAG = "rows";
    
    

    // methods
    
	/**
	 * Construct the instance.
     *  
     * @param pageSize the maximum size of a page. 
     * @param locale the Locale to use for localising data values. 
	 */
	public AbstractPageableTableModel(int pageSize, Locale locale) 
    {
        // The page size is validated first. columns must be non-null and hold at least one column
        // once createColumns returns, because setDefaultSort reads its first element. Both calls
        // run before any subclass field initializers, so subclasses cannot rely on their own
        // fields there.
        setPageSize(pageSize);
        this.locale = locale;
		createColumns();
        setDefaultSort();
	}


    
    /**
     * Return the locale for this instance. 
     * @return the Locale.
     */
    public Locale getLocale()
    {
        return locale;
    }
    

    
	/**
	 * Set the page size to a positive value.
     * @param pageSize the maximum size of a page.
	 * @throws IllegalArgumentException if page size is < 1  
	 */
    public void setPageSize(int pageSize)
    {
        if (pageSize < 1)
            throw new IllegalArgumentException("Bad Page Size: " + pageSize);
        this.pageSize = pageSize;
    }



    /**
     * Get the current page's maximum page size.
     * 
     * @return the current page's max size.
     */
    public int getPageSize()
    {
        return pageSize;
    }
    
    
    
    /**
     * Private flag for invalid cursor definition
     * 
     * @return <CODE>true</CODE> if the cursor definition values for the
     *  table are invalid.
     */
    private boolean badCursorParams()
    {
        // Row numbers are 1-based, so rowNumber must lie in 1..rows.length. Page changes are
        // refused until rows is non-empty and rowNumber already points into it.
        return rows == null || rows.length == 0 || pageSize < 1 ||
                rowNumber < 1 || rowNumber > rows.length; 
    }



    /**
     * Set the page number to a value between 1 and the last page number
     * inclusive.
     * <P> 
     * If the number is valid (>=1 and <= than last page number) page 
     * will be set to the index and the first <B>row</B> index for that page 
     * will be used to set the next row number to be displayed as well.
     * @param pageNumber a number representing the new page number.
     * @throws ArrayIndexOutOfBoundsException if not between 1 and the 
     *      last page number or the table row data hasn't been set yet.
     */
    public void setPageNumber(int pageNumber)
    {
        if (badCursorParams())
            throw new ArrayIndexOutOfBoundsException();
        
        // A table with no rows has last page 0, so every page number is refused here.
        if (pageNumber < 1 || pageNumber > getLastPageNumber())
			throw new ArrayIndexOutOfBoundsException();
            
		this.pageNumber = pageNumber;
        // Only the cursor moves; updateRows is not called, so the caller must refresh the
        // displayed rows.
        reconcileRowNumber();
        
    }
    
    
    // update cursor next row number
    protected void reconcileRowNumber() 
    {
        // With pageSize 25, page 3 starts at row (3-1)*25+1 = 51.
        rowNumber = ((pageNumber-1) * pageSize) + 1; 
    }
    
    
    
    /**
     * Return the last page number.
     * 
     * @return the last page number.
     */
    public int getLastPageNumber()
    {
        int nRows = rows == null? 0 : rows.length;
		// This is ceiling division. For example, 51 rows at 25 per page gives (51+24)/25 = 3
		// pages, and null or empty rows give 0.
		return (nRows + pageSize - 1) / pageSize;
    }
    


	/**
	 * Get the next page.
	 * <P>
	 * The logic in this method respects page boundaries.
	 * <P>
	 * Note that this method is not thread safe.
	 */
	public boolean nextPage() 
    {
	   boolean moved = false;
      // This returns false on the last page instead of throwing. setPageNumber can still throw if
      // the cursor is invalid.
      if (pageNumber < getLastPageNumber()) 
      {
		  setPageNumber(pageNumber + 1); 
		  moved = true;
	   } 
        
      return moved; 
	}
	
	

	/**
	 * Get the previous page.
	 * <P>
	 * Note that this method is not thread safe.
	 */
	public boolean previousPage() 
    {
		boolean moved = false;
		// This returns false on page 1. Page 0 is never produced.
		if (pageNumber > 1) 
        {
			setPageNumber(pageNumber - 1); 
			moved = true; 
		} 
            
		return moved;
	}
	
    
    
    /**
     * Update currently displayed rows to show the page indicated by
     * current {@link #pageNumber}; For a pager, this method would be called
     * right after synchronising pageNumber and next rows lookups.
     */
    public abstract void updateRows();



    
    /**
     * Return the index of the last row of the entire model (i.e. last
     * row of the entire table).
     *
     * @return index of the last row of the entire model
     *  (<b>NOT</b> the last row of the current <b>PAGE</b>).
     */
    public int getLastRowIndex()
    {
        // Rows are 1-based, so the row count is also the index of the last row. A null rows array
        // gives 0.
        return rows == null? 0 : rows.length;
    }



    /**
     * Return the given rows as XML for display by the caller.
     *
     * @return a String denoting the current page rows
     */
    protected String getRowsAsXml()
    {
        StringBuffer sb = new StringBuffer("<");
        sb.append(ROWS_TAG).append(">");

        // Null or empty rows produce an empty "<rows></rows>" element.
        if (rows != null && rows.length > 0)
        {
            // This emits at most pageSize rows starting at rowNumber and stops at the end of the
            // table. For example, 60 rows, rowNumber 51 and pageSize 25 give rows 51..60, which is
            // 10 rows.
            int n = pageSize;
            // row numbers are 1-based
            for (int i = rowNumber; i <= rows.length && n > 0; i++, n--)
            {
                // The 1-based row number becomes the row's index attribute.
                sb.append(rows[i - 1].toXmlString(i));

            }
        }

        sb.append("</").append(ROWS_TAG).append(">");

        return sb.toString();
    }




	/**
	 * Add the column definitions.
	 * <P>
	 * Subclasses must invoke the addColumn methods of this class in their
     * <b>DEFAULT CONSTRUCTOR</b>. They must also set the table {@link #rows}. 
	 */
    protected abstract void createColumns();
    
    
    
    /**
     * Add a column for the table.
     * 
     * @param id column ID. The value must conform to the restrictions of
     * the {@link PageableTableColumn} class.
     * 
     * @see PageableTableColumn#validateId(String)
     */
	public void addColumn(String id) 
    {
		// The column keeps a reference to this model for display-title lookup. Ids are not checked
		// for duplicates.
		columns.add(new PageableTableColumn(id, 
                getColumnDataMapper(id), this));
	}



    /**
     * Return a list of columns for this table.
     *
     * @return a new list of ordered {@link PageableTableColumn}
     *  instances; the list is <b>not</b> backed by any internal container.
     */
    public List getColumns()
    {
        // Each call returns a fresh copy, so callers cannot reorder or change the model's columns.
        return new ArrayList(columns);
    }



    /**
     * Return a {@link ColumnDataMapper} that should be used in converting the
     * data stored within the column's parent table, for display.
     *
     * @param id column identifier
     *
     * @return see just above
     */
    public ColumnDataMapper getColumnDataMapper(String id)
    {
        // Returning null means row data is written with toString and no localisation.
        return null;
    }



    /**
     * Return a {@link ColumnTitleMapper} that should be used to look up
     * user display keys for column display.
     *
     * @return see above
     */
    public abstract ColumnTitleMapper getColumnTitleMapper();



    /**
     * Test if the given String is one of the defined column IDs.
     *
     * @param id column identifier
     *
     * @return true if the column ID is known, false otherwise.
     */
     public boolean containsColumn(String id)
     {
        boolean result = false;
        // A null id is reported as unknown. The first matching column ends the search.
        if (id != null)
        {
            Iterator it = columns.iterator();
            PageableTableColumn col;
            while (it.hasNext())
            {
                col = (PageableTableColumn) it.next();
                if (id.equals(col.getId()))
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
     }



   /**
     * Return the localised display String for the given
     * column.
     *
     * @param id column identifier
     *
     * @return OPTIONALLY null column text
     */
     public String getColumnDisplayString(String id)
     {
        // getColumnTitleMapper must not return null here. A null title is appended by StringBuffer
        // as the text "null".
        return getColumnTitleMapper().getColumnTitle(id, locale);
     }

   
    
    /**
     * Return the columns as XML for display by the caller.
     * 
     * @return a String denoting the current column definitions. 
     */
    protected String getColumnsAsXml()
    {
		StringBuffer sb = new StringBuffer("<");
        sb.append(COLUMNS_TAG).append(">");

		Iterator it = columns.iterator();
		while(it.hasNext()) 
        {
			PageableTableColumn column = (PageableTableColumn)it.next();
			sb.append(column.toXmlString());
		}

		sb.append("</").append(COLUMNS_TAG).append(">");

		return sb.toString();
	}
    
    
    
    /**
     * Initially sort on the first column.
     */
    protected void setDefaultSort()
    {
        sortOrder = new SortOrder();
        // The first column, ascending, is the default key. An empty column list makes List.get
        // throw IndexOutOfBoundsException.
        sortOrder.addKey((PageableTableColumn)columns.get(0), true);
    }



    /**
     * Sort the rows.
     * <P>
     * Subclasses may choose to sync their data extraction sort order with
     * that of the current sort config
     */
    public void sort()
    {
        // This sorts the whole rows array, not just the current page. Each row compares through
        // its owning table's current sort order. rowNumber is left unchanged, so the same page
        // position shows the newly ordered rows.
        if (sortOrder != null && sortOrder.size() > 0 &&
                rows != null && rows.length > 1)
        {
            // Arrays.sort on objects is stable, so rows that compare equal keep their relative
            // order.
            Arrays.sort(rows);
        }
    }



    /**
     * Set sort order.
     *
     * @param sortOrder ordered sort information
     */
    public void setSortOrder(SortOrder sortOrder)
    {
        // A null or empty order makes sort a no-op. toXmlString still requires a non-null order.
        this.sortOrder = sortOrder;
    }



    /**
     * Return the sort order.
     *
     * @return ordered sort information
     */
    public SortOrder getSortOrder()
    {
        return sortOrder;
    }



    /**
     * Get the current page content as XML String.
     * 
     * @return the XML String representation of the current page.
	 */
    public String toXmlString() 
    {
        // The section order is parameters, columns, the current page's rows, then sort order.
        // getParamsAsXml output therefore always precedes the columns.
        StringBuffer sb = new StringBuffer("<");
		sb.append(ROOT_TAG).append(">");

        // data params
        sb.append(getParamsAsXml());
        
        // columns
        sb.append(getColumnsAsXml());
        
        // rows
        sb.append(getRowsAsXml());

        // sort order
        sb.append(sortOrder.toXmlString());
        
		sb.append("</").append(ROOT_TAG).append(">");
		return sb.toString();
    }


    
    /**
     * For subclass implementation.
     * <P>
     * Returns an OPTIONALLY empty String of subclass specific parameters
     * to be returned as XML when other data types are pulled out using
     * default implementation methods.
     * 
     * @return an OPTIONALLY empty String of subclass specific parameters,
     * this will be displayed BEFORE the Column content.
     */
    protected String getParamsAsXml()
    {
        return "";
    }
}

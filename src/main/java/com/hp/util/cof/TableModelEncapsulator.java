package com.hp.util.cof;

import javax.swing.table.TableModel;

/**
 * Reads the rows of a TableModel as Object[], in model order or sorted by a named column.
 */
public class TableModelEncapsulator implements DataEncapsulator, Sortable {
    private TableModel model;
    private TableSort tableSort;
    private int row = 0;

    public TableModelEncapsulator( TableModel model ) {
        this.model = model;
        tableSort = new TableSort( model );
    }

    public boolean hasNext() {
        return row < model.getRowCount();
    }

    public Object fetchNext() {
        Object[] values = new Object[model.getColumnCount()];
        for( int column = 0; column < values.length; column++ ) {
            values[column] = tableSort.getValueAt( row, column );
        }
        row++;
        return values;
    }

    public void reset() {
        row = 0;
    }

    /**
     * Sorts on the column named field; a null or unknown field keeps the current order.
     */
    public void sort( String field, boolean ascending ) {
        for( int column = 0; field != null && column < model.getColumnCount(); column++ ) {
            if( field.equals( model.getColumnName( column ) ) ) {
                tableSort.sort( column, ascending );
                break;
            }
        }
        reset();
    }
}

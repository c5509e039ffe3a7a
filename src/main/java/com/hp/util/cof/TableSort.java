/*
 * Sorts the rows of a TableModel by one column without moving the model's data: sort fills dest
 * with the row indices 0 to n-1 and reorders that index array with a comparator, and getValueAt
 * reads through it so row r shows the model row stored at dest[r]. Each sort starts again from
 * model order and records its elapsed time in seconds.
 */
package com.hp.util.cof;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.TableModel;

/**
 * Supports sorting a TableModel by column with
 * ascending or descending order in a flexible,
 * but not particularly efficient, manner.
 */
public class TableSort {
    private TableModel model;
    private Integer[] dest;
    private double sortSeconds = 0d;

    public TableSort( TableModel model ) {
        this.model = model;
    }

    public Object getValueAt( int row, int column ) {
        // Before the first sort dest is null and rows map to themselves.
        int rowIdx = (dest != null) ? dest[row].intValue() : row;
        return model.getValueAt( rowIdx, column );
    }

    public void sort( int column, boolean ascending ) {
        long start = System.currentTimeMillis();
        init();
        // Arrays.sort on objects is stable, so rows with equal values keep their model order.
        Arrays.sort( dest, new SortComparator( column, ascending ) );
        long end = System.currentTimeMillis();
        sortSeconds = (end-start)/1000d;
    }

    public double getSortSeconds() {
        return sortSeconds;
    }

    private void init() {
        dest = new Integer[model.getRowCount()];
        for( int i = 0; i < dest.length; i++ ) {
            dest[i] = new Integer( i );
        }
    }

/**
 * Inner class to compare two rows in the model by the
 * indicated column.  Attempts to handle null entries
 * in the TableModel gracefully and attempts to compare
 * based on which class behaves best.
 */
    protected class SortComparator implements Comparator {

        private int column;
        private boolean ascending;
        private Collator collator;

        public SortComparator( int column, boolean ascending ) {
            this.column = column;
            this.ascending = ascending;
            collator = Collator.getInstance();
        }

        public int compare( Object o1, Object o2  ) {
            int i = ( (Integer) o1).intValue();
            int j = ( (Integer) o2).intValue();

            Object oi = model.getValueAt( i, column );
            Object oj = model.getValueAt( j, column );

            int order = (ascending)? 1 : -1;
            int result = 0;

            // Nulls compare as larger than any value, so with order applied they sort last when
            // ascending and first when descending.
            if( oi == null ) {
                return (oj == null) ? 0 : 1 * order;
            }

            if( oj == null ) {
                return - 1 * order;
            }

            // Strings use the default-locale Collator, Booleans rank false before true, other
            // Comparable pairs use compareTo, and anything else compares by collated toString
            // text.
            if( String.class.isInstance( oi ) && String.class.isInstance( oj ) ) {
                result = collator.compare( oi, oj );
            } else if( Boolean.class.isInstance( oi ) && Boolean.class.isInstance( oj ) ) {
                if( ( (Boolean) oi).booleanValue() == ( (Boolean) oj).booleanValue() ) {
                    result = 0;
                } else {
                    result = ( (Boolean) oi).booleanValue() ? 1 : - 1;
                }
            } else if( Comparable.class.isInstance( oi ) && Comparable.class.isInstance( oj ) ) {
                result = ( (Comparable) oi).compareTo( (Comparable) oj );
            } else {
                result = collator.compare( oi.toString(), oj.toString() );
            }

            // Multiplying by order reverses every comparison for descending sorts.
            return result * order;
        }
    }
}

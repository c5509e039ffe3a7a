/*
 * Drives a pageable table model through a small subclass with three rows and the columns name and
 * size, whose display titles are the upper-cased ids. The tests check the page count, sorting,
 * stepping forward through pages, and the XML of the current page with its columns, rows and sort
 * order.
 */
package com.hp.util.pssst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import org.junit.Test;

public class PageableTableTest {

    static class Row extends PageableTableRow
    {
        private String name;
        private Integer size;

        Row(PageableTableModel table, String name, int size)
        {
            super(table);
            this.name = name;
            this.size = new Integer(size);
        }

        public Object getDataForColumn(String columnId)
        {
            validateColumn(columnId);
            return columnId.equals("name") ? (Object)name : size;
        }
    }

    static class Model extends AbstractPageableTableModel
    {
        Model()
        {
            // With 2 here, three rows give a last page number of 2, as the test checks.
            super(2, Locale.US);
        }

        protected void createColumns()
        {
            addColumn("name");
            addColumn("size");
        }

        public void updateRows()
        {
            rows = new PageableTableRow[] {new Row(this, "c", 1), new Row(this, "a", 3),
                new Row(this, "b", 2)};
            // Page and row numbers restart at 1 whenever the rows are replaced.
            pageNumber = 1;
            rowNumber = 1;
        }

        public ColumnTitleMapper getColumnTitleMapper()
        {
            return new ColumnTitleMapper() {
                public String getColumnTitle(String id, Locale locale)
                {
                    return id.toUpperCase(locale);
                }
            };
        }
    }

    @Test
    public void pagesSortAndXml()
    {
        Model model = new Model();
        model.updateRows();
        assertEquals(2, model.getLastPageNumber());
        // The default sort key is name ascending, so page 1 holds a and b as rows 1 and 2.
        model.sort();
        assertEquals("<tablePage><columns><column id=\"name\" displayAs=\"NAME\"/>"
            + "<column id=\"size\" displayAs=\"SIZE\"/></columns><rows>"
            + "<row index=\"1\"><name>a</name><size>3</size></row>"
            + "<row index=\"2\"><name>b</name><size>2</size></row></rows>"
            + "<sortOrder><sortKey id=\"name\" ascending=\"true\"/></sortOrder></tablePage>",
            model.toXmlString());
        assertTrue(model.nextPage());
        // Page 2 is the last, so a second step forward fails.
        assertFalse(model.nextPage());
        SortOrder bySize = new SortOrder();
        bySize.addKey((PageableTableColumn)model.getColumns().get(1), true);
        model.setSortOrder(bySize);
        model.sort();
        // Sizes 1, 2 and 3 belong to c, b and a; the model stays on page 2, which now starts with
        // a as row 3.
        assertTrue(model.toXmlString().indexOf("<rows><row index=\"3\"><name>a</name>") > 0);
    }

    @Test
    public void nullCellsSortLastAndMarkupIsEscaped()
    {
        Model model = new Model();
        model.updateRows();
        // The rows are replaced directly through the field, without updateRows.
        model.rows = new PageableTableRow[] {new Row(model, null, 1), new Row(model, "x<y&z", 2)};
        model.sort();
        // The null name sorts after the other row and renders as the text null, while < and & are
        // escaped.
        assertTrue(model.toXmlString(), model.toXmlString().indexOf("<rows><row index=\"1\"><name>x&lt;y&amp;z</name>"
            + "<size>2</size></row><row index=\"2\"><name>null</name><size>1</size></row></rows>") > 0);
    }
}

package com.hp.util.cof;

import com.hp.util.io.MessageWriter;

import java.io.IOException;

/**
 * XML data export.
 */
public class XmlExporter extends Exporter {

     /**
     * Constructor
     * @param data   an encapsulator for the data to export 
     * @param renderer the renderer capable of writing the data
     * @param writer the message writer to use for output
     */
    public XmlExporter(DataEncapsulator data, Renderable renderer, MessageWriter writer) {
        super(data, renderer, writer);
    }

     /** Returns "xml". */
    public String getOutputFormat() {
        return "xml";
    }

 protected void doExport() throws IOException {
        String rootElem  = getRootElementName();
        String openElem  = "";
        String closeElem = "";

        // The root opens only with writeHeader and closes only with writeFooter. With both off,
        // the output is a run of record elements with no root.
        if (writeHeader) {
            writeln("<"+replaceSpace(rootElem)+">");
            if (verbose) {
                writeln(getHeaderTag(true), 2);
                for (int field = 0; field < renderer.getNumFields(); field++) {
                    writeln(getRowTag(field), 4);
                }
                writeln(getHeaderTag(false), 2);
            }
        }

        int records=0;
        Object o;
        String element;
        String name;
        String value;

        while (data.hasNext() && (records < getDepth())) {
            records++;
            o = data.fetchNext();

            element = renderer.getElementName(o);

            openElem  = "<"+replaceSpace(element)+">";
            closeElem = "</"+replaceSpace(element)+">";
            writeln(openElem, 2);

            for(int field=0; field<renderer.getNumFields(); field++) {
                name = renderer.getLiteralName(field);
                
                // Field tags go through replaceSpace and are uppercased, so "first name" becomes
                // FIRST-NAME. The closing tag is built the same way so the two match.
                write("<"+replaceSpace(name).toUpperCase()+">" , 4);
                value = renderer.getValue(field, o);
                // Values go through replaceMarkupChars, but not through replaceSpace.
                write(replaceMarkupChars(value));
                writeln("</"+replaceSpace(name).toUpperCase()+">");
            }
            writeln(closeElem, 2);
        }
        if (writeFooter) {
            writeln("</"+replaceSpace(rootElem)+">");
        }
    }


    protected String getRootElementName() {    
        // Uses the root field first, then the title, then "ROOT".
        String rootElem = (root != null ? root : getTitle());
        if (rootElem == null) rootElem = "ROOT";
        return rootElem;
    }
    
    /** Returns the open or close tag for the header section. */
    protected String getHeaderTag(boolean openTag) {
        String headerTag = "";
        if (openTag) {
            String titleValue  = (getTitle() != null ? " title='"+replaceMarkupChars(getTitle())+"'" : "");
            headerTag = "<HEADER"+titleValue+">";
        }
        else headerTag = "</HEADER>";
        return headerTag;
    }

    /** Return a row of metadata. */
    protected String getRowTag(int field) {
        // The name attribute holds the uppercased literal name, and the body holds the display
        // name.
        return "<ROW name='"+replaceMarkupChars(renderer.getLiteralName(field).toUpperCase())+"'>"
            +replaceMarkupChars(renderer.getName(field))+"</ROW>";
    }
    
    /**
     * Replace the given string with '-' anywhere a regular space (" ") character is found.
     */
    protected String replaceSpace(String s) {
        // A null name yields an empty string.
        if (s==null)
            return "";

        // First replace any "metachars"
        s = replaceMarkupChars(s);

        // Only the plain space is replaced; tabs and other whitespace stay.
        return s.replace(' ', '-');
    }
}

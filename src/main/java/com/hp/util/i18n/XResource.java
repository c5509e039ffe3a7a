package com.hp.util.i18n;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.ResourceBundle;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Turns a key, an optional bundle name and typed arguments into an XML string, and decodes that
 * string back into localized text.
 */
public class XResource {

    private static final String parserClass = "org.apache.xerces.parsers.SAXParser";

    /**
     * The constructor for this utility class is private to prevent instantiation.
     */
    private XResource(){}
    
    /**
     * Serializes an <code>XResourceDescriptor</code> into a string so it 
     * can be later decoded.  
     * @param rd <code>XResourceDescriptor</code> to serialize.
     * @throws IllegalArgumentException if any of <code>XResourceDescriptor</code>s 
     * parameters are not supported.
     */    
    public static String encode(XResourceDescriptor rd) throws IllegalArgumentException {
        return(XResourceParser.getXML(rd));
    }

    /**
     * Decodes a message and substitutes params.
     * @param xml XML string represention of message. Can be contructed with
     * <code>encode()</code>
     * @param rb_def default <code>ResourceBundle</code> to get message text. Could
     * be overriden by <resource> elements from <code>XResourceDescriptor</code>.
     * @return A fully substitued message string
     * @throws XResourceParseException if the XML text could not be parsed
     * @throws XResourceMissingException if the message text could not be located
     * in the specified Resource Bundle
     */
    public static String decode(String xml, ResourceBundle rb_def) throws XResourceParseException, XResourceMissingException {
        return(decode(xml, rb_def, null));
    }

    /**
     * Decodes a message and substitutes params.
     * @param xml XML string represention of message. Can be contructed with 
     * <code>encode()</code>
     * @param rb_def default <code>ResourceBundle</code> to get message text. Could
     * be overriden by <resource> elements from <code>XResourceDescriptor</code>.
     * @param l Locale to format the message in.
     * @return A fully substitued message string
     * @throws XResourceParseException if the XML text could not be parsed
     * @throws XResourceMissingException if the message text could not be located
     * in the specified Resource Bundle
     */
    public static String decode(String xml, ResourceBundle rb_def, Locale l) throws XResourceParseException, XResourceMissingException {

        // Execute Java decode
        try {
            // A new reader and handler for each call means no parse state is shared between calls.
            // If the named parser class is not available, the result is a SAXException.
            XMLReader xmlReader = XMLReaderFactory.createXMLReader(parserClass);
            // Do not resolve external entities or DTDs
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This feature name is specific to Xerces. Another parser could reject it with a
            // SAXException.
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            ContentHandler handler = new XResourceHandler(rb_def, l);
            xmlReader.setContentHandler(handler);
            // A key missing from the bundle raises MissingResourceException inside the handler,
            // and it passes through here uncaught.
            xmlReader.parse(new InputSource(new StringReader(xml)));
            return(((XResourceHandler) handler).getLocalizedString());
        } catch (SAXException se) {
            // The full input XML is appended so the failing message can be seen.
            throw new XResourceParseException(se.toString() + " [" + xml + "]");
        } catch (IOException ie) {
            // I/O failures are reported as a missing resource, not as a parse error.
            throw new XResourceMissingException(ie.toString()  + " [" + xml + "]");
        }

    }

    /**
     * Tests only the start and the end, matching how encode writes "<msg key='" ... "</msg>". A
     * null status throws NullPointerException.
     */
    public static boolean isXResourceEncoded(String status) {
      return(status.startsWith("<msg key") && (status.endsWith("</msg>"))); //check to see if it is xresource encoded
    }


}

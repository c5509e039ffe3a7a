/*
 * Turns an XResourceDescriptor into the <msg>/<value> XML that XResource.decode parses. getXML
 * writes the key and the optional resource name as escaped attributes. It then writes one value
 * element per argument, tagged with a numeric class code looked up in XResourceConstants.map, and
 * recurses for nested descriptors. xmlEscape replaces the five XML special characters in
 * attributes and text.
 */
package com.hp.util.i18n;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Date;

public final class XResourceParser {

	private XResourceParser(){}

	/**
	* Constructs XML component of the resource.
	*/	
    public static String getXML(XResourceDescriptor rd) throws IllegalArgumentException {
        StringBuffer xml = new StringBuffer();
      
        // When the resource name is null, the attribute is left out entirely, so decoding falls
        // back to the default bundle passed to the handler.
        String resourceName = ( rd.getResourceName() == null )  ? "" : " resource='" + xmlEscape(rd.getResourceName()) + "'";
      
        xml.append("<msg key='");
        xml.append(xmlEscape(rd.getKey()));
        xml.append("'");  
        xml.append(resourceName);
        xml.append(">");     
        
        Object[] values = rd.getValues();
        if (values != null) {
            for (int i=0; i < values.length; i++) {
                // The lookup uses the exact runtime class name, so any class whose name is not in
                // the map is rejected with IllegalArgumentException.
                String className = values[i].getClass().getName();
                Integer classType = (Integer) XResourceConstants.map.get(className);
                if (classType == null) throw new IllegalArgumentException(className + " is not supported. See XResourceConstants class for supported types.");
                xml.append("<value class='");
                xml.append(classType);
                xml.append("'>");
                switch (classType.intValue()) { // Special cased for Date and XResourceDescriptor
                    case 0: // nested XResourceDescriptor
                        // The nested descriptor's output is inserted unescaped because it is
                        // itself msg markup, which the handler turns into a nested message.
                        xml.append(getXML((XResourceDescriptor) values[i])); 
                        break;
					case 2: // Date
						// Dates are written as epoch milliseconds, which the handler reads back
						// with Long.parseLong into a new Date.
						xml.append(((Date) values[i]).getTime());
						break;
                    default: 
                        xml.append(xmlEscape(values[i].toString())); 
                }
                xml.append("</value>");
            }
        }
        
        xml.append("</msg>");
        return(xml.toString());
    }
    
    private static String xmlEscape(String data) {
        StringCharacterIterator it = new StringCharacterIterator(data);
        StringBuffer sb = new StringBuffer();

        for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) {
            switch (c) {

                case '\'':
                    sb.append("&apos;");
                    break;

                case '\"':
                    sb.append("&quot;");
                    break;

                case '<':
                    sb.append("&lt;");
                    break;

                case '>':
                    sb.append("&gt;");
                    break;

                case '&':
                    sb.append("&amp;");
                    break;

                default:
                    sb.append(c);
                    break;

            }
        }
        return(sb.toString());
    }
}

/*
 * Checks message encoding to XML and back: a descriptor with a key, a bundle and values, possibly
 * nested, encodes to a string that decodes against a resource bundle into locale-formatted text.
 * Also pins the failures for unsupported values, missing keys and broken XML, and the locale-aware
 * text search helpers.
 */
package com.hp.util.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import org.junit.Test;

public class XResourceTest {
    private static final String BUNDLE = "com.hp.util.i18n.TestMessages";

    @Test
    public void nestedMessageWithTypedValuesDecodes() throws Exception {
        XResourceDescriptor where = new XResourceDescriptor("where", BUNDLE, new Object[] {"Paris"});
        // The nested descriptor is the third value, so its decoded text is placed inside the outer
        // message.
        XResourceDescriptor rd = new XResourceDescriptor("greeting", null,
            new Object[] {"Ann & Bob", new Integer(3), where});
        String xml = XResource.encode(rd);
        assertTrue(XResource.isXResourceEncoded(xml));
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE, Locale.US);
        assertEquals("Hello Ann & Bob, you have 3 messages from the Paris office",
                     XResource.decode(xml, rb, Locale.US));
        String nested = "<msg key='greeting'><value class='1'>Ann</value><value class='5'>3</value>"
            + "<value class='0'>stray<msg key='where'><value class='1'>Paris</value></msg></value></msg>";
        // Text sitting beside a nested message inside a value is dropped; only the nested
        // message's text appears.
        assertEquals("Hello Ann, you have 3 messages from the Paris office", XResource.decode(nested, rb, Locale.US));
        TimeZone zone = TimeZone.getDefault();
        // UTC makes date 0 fall in 1970 everywhere; the finally block restores the zone for other
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            String total = XResource.encode(new XResourceDescriptor("total", null,
                new Object[] {new BigDecimal("2.5"), new Date(0)}));
            assertEquals("2.5 at 1970", XResource.decode(total, rb, Locale.US));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unsupportedValuesMissingKeysAndBadXmlAreRefused() throws Exception {
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE, Locale.US);
        try {
            // StringBuffer is not a supported value type, so encode refuses it.
            XResource.encode(new XResourceDescriptor("where", null, new Object[] {new StringBuffer()}));
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            XResource.decode(XResource.encode(new XResourceDescriptor("nokey", null, null)), rb);
            fail();
        } catch (MissingResourceException e) {
        }
        try {
            XResource.decode("<msg key='where'>", rb);
            fail();
        } catch (XResourceParseException e) {
        }
    }

    @Test
    public void textSearchFollowsTheCollator() {
        // With true, the case difference is ignored and the match is found at index 4; without it
        // there is no match.
        assertEquals(4, I18nText.indexOf("the Cafe", "cafe", true));
        assertEquals(-1, I18nText.indexOf("the Cafe", "cafe"));
        assertTrue(I18nText.startsWith("Hello", "HE", true));
        assertFalse(I18nText.endsWith("Hello", "ll"));
        assertTrue(RBCFactory.getInstance(RBCFactory.TYPE_AGING).getRBC(true) != null);
    }

    @Test
    public void searchFindsAMatchOverlappingAFailedOne() {
        // The attempt at index 0 fails on the third character, and the search must still find the
        // match starting at 1.
        assertEquals(1, I18nText.indexOf("aaab", "aab"));
        assertEquals(0, I18nText.lastIndexOf("baaa", "baa"));
    }
}

/*
 * Checks that XMLDOMParser.nodesFromQuery follows an element path from the root and returns the
 * matching nodes in document order, or null.
 */
package com.altero.pugpig.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.w3c.dom.Node;

import java.nio.charset.StandardCharsets;

public class XMLDOMParserTest {

    @Test
    public void readsTheNamedStringsOfAStringsXmlAndNothingFromMalformedText() {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "  <string name=\"app_name\">Reader</string>\n"
                + "  <string name=\"menu_news\"><![CDATA[News & <b>views</b>]]></string>\n"
                + "</resources>";
        Node[] nodes = new XMLDOMParser(xml.getBytes(StandardCharsets.UTF_8)).nodesFromQuery("resources/string");
        assertEquals(2, nodes.length);
        assertEquals("app_name", nodes[0].getAttributes().getNamedItem("name").getTextContent());
        assertEquals("Reader", nodes[0].getTextContent());
        // CDATA content comes back as raw text, so the ampersand and the b tags are not parsed as
        // markup.
        assertEquals("News & <b>views</b>", nodes[1].getTextContent());

        // Empty input and a query that matches nothing both give null rather than an empty array,
        // so a caller has to test for null before reading length.
        assertNull(new XMLDOMParser("".getBytes()).nodesFromQuery("resources/string"));
        assertNull(new XMLDOMParser("<resources/>".getBytes()).nodesFromQuery("resources/string"));
    }
}

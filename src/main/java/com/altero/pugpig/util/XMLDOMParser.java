package com.altero.pugpig.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * Parses an XML document once and answers XPath queries on it (strings.xml of a bundle, a store
 * verification response). A document that does not parse answers every query with null, so
 * callers treat it like a document without the queried nodes.
 */
public class XMLDOMParser {

    private final Document document;

    public XMLDOMParser(byte[] data) {
        Document parsed = null;
        try {
            // Null data also fails here, inside the try, and leaves the document null.
            parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            // malformed or empty data: leave the document null
        }
        document = parsed;
    }

    /**
     * The matching nodes in document order, or null when there are none.
     */
    public Node[] nodesFromQuery(String query) {
        if (document == null) {
            return null;
        }
        NodeList list;
        try {
            // An invalid query answers null, the same as a query with no match.
            list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(query, document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            return null;
        }
        if (list == null || list.getLength() == 0) {
            return null;
        }
        Node[] nodes = new Node[list.getLength()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = list.item(i);
        }
        return nodes;
    }

    /**
     * The text of the first match (an attribute's value for an attribute query). Null means no
     * match; a present but empty element gives "".
     */
    public String stringFromQuery(String query) {
        Node[] nodes = nodesFromQuery(query);
        // Index 0 always exists here, because nodesFromQuery never returns an empty array.
        return nodes != null ? nodes[0].getTextContent() : null;
    }

    /**
     * The text of every match, or null when there is none.
     */
    public ArrayList<String> stringsFromXPath(String query) {
        Node[] nodes = nodesFromQuery(query);
        if (nodes == null) {
            return null;
        }
        ArrayList<String> strings = new ArrayList<>();
        for (Node node : nodes) {
            // For an element this joins the text of all its descendants.
            strings.add(node.getTextContent());
        }
        return strings;
    }

    /**
     * Collects Atom-style category elements (scheme and term attributes) into scheme to list of
     * terms, since one scheme may carry several terms. Never null, so "no categories" is empty.
     */
    public Dictionary categoriesFromQuery(String query) {
        Dictionary categories = new Dictionary();
        Node[] nodes = nodesFromQuery(query);
        if (nodes != null) {
            for (Node node : nodes) {
                // Only elements carry the scheme and term attributes; other node types are
                // skipped.
                if (!(node instanceof Element)) {
                    continue;
                }
                // getAttribute gives "" when the attribute is missing, so categories without a
                // scheme are grouped under "".
                String scheme = ((Element) node).getAttribute("scheme");
                String term = ((Element) node).getAttribute("term");
                @SuppressWarnings("unchecked")
                ArrayList<String> terms = (ArrayList<String>) categories.objectForKey(scheme);
                if (terms == null) {
                    terms = new ArrayList<>();
                    categories.setObject(terms, scheme);
                }
                // Duplicate terms are kept, in document order.
                terms.add(term);
            }
        }
        return categories;
    }
}

package com.dorlera.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM helpers shared by all parts. Child lookups look at direct child elements only and match
 * their names ignoring case; attribute values match exactly.
 */
public final class XMLUtil {

    private XMLUtil() {
    }

    private static DocumentBuilder newDocumentBuilder(final boolean validate, final boolean namespaceAware) {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        factory.setNamespaceAware(namespaceAware);
        try {
            return factory.newDocumentBuilder();
        } catch (final ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static Document newDocument() {
        return newDocumentBuilder(false, false).newDocument();
    }

    public static Document inputStreamToDocument(final InputStream stream, final boolean validate)
            throws IOException, SAXException {
        return newDocumentBuilder(validate, false).parse(stream);
    }

    /**
     * Parses the file; a file that is not well-formed gives an IllegalStateException.
     */
    public static Document fileToDocument(final File file, final boolean validate, final boolean namespaceAware)
            throws IOException {
        try {
            return newDocumentBuilder(validate, namespaceAware).parse(file);
        } catch (final SAXException ex) {
            throw new IllegalStateException("Unable to parse " + file.getAbsolutePath(), ex);
        }
    }

    /**
     * Writes the document to the file as indented UTF-8.
     */
    public static void documentToFile(final Document document, final File file) throws IOException {
        try {
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (final TransformerException ex) {
            throw new IOException("Unable to write " + file.getAbsolutePath(), ex);
        }
    }

    /**
     * The first child element of that name, or null.
     */
    public static Element getChildElement(final Node parent, final String name) {
        final Element[] children = getChildElements(parent, name);
        return children.length == 0 ? null : children[0];
    }

    /**
     * Every child element of that name, in document order; never null.
     */
    public static Element[] getChildElements(final Node parent, final String name) {
        final List<Element> children = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase(child.getNodeName())) {
                children.add((Element) child);
            }
        }
        return children.toArray(new Element[children.size()]);
    }

    /**
     * The first child element of that name whose attribute has the value, or null.
     */
    public static Element getChildElementWithAttributeValue(final Node parent, final String name,
            final String attribute, final String value) {
        for (final Element child : getChildElements(parent, name)) {
            if (child.hasAttribute(attribute) && child.getAttribute(attribute).equals(value)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The text made into a valid XML name: characters a name can't hold become '_', and so does a
     * first character that can't start one. Null gives "null".
     */
    public static String getValidName(final String text) {
        final String value = String.valueOf(text);
        if (value.isEmpty()) {
            return "_";
        }
        final StringBuilder name = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            final boolean valid = Character.isLetter(c) || c == '_'
                    || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            name.append(valid ? c : '_');
        }
        return name.toString();
    }
}

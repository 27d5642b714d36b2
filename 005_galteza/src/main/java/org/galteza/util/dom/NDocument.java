/*
 * Wraps a DOM Document, either parsed from an input with namespaces, CDATA coalescing and external
 * entity and DTD loading switched off, or supplied already built. NElement and NText wrappers are
 * handed out through wrapNode, which caches one wrapper per DOM node. Because of that cache,
 * repeated navigation returns the same wrapper, and the identity checks in NNode work. New nodes,
 * root access, and output through a default Transformer all go through the same document.
 */
package org.galteza.util.dom;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A wrapper class for a {@link org.w3c.dom.Document} to provide some more
 * intuitive methods for handling documents.
 */

public class NDocument {

    final private Document document;
    /**
     * Keys are the DOM nodes, held weakly, and values are their wrappers. The cache keeps one
     * wrapper for each node.
     */
    private final Map wrappers;

    public NDocument(InputSource is) throws SAXException, IOException {
        try {
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    dbf.setNamespaceAware(true);
		    // Coalescing merges CDATA sections into the adjacent text, so a run of text reaches
		    // callers as a single Text node.
		    dbf.setCoalescing(true);
		    // Don't resolve external entities or DTDs
		    disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
		    disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
		    disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		    DocumentBuilder builder = dbf.newDocumentBuilder();
			// Warnings are ignored, while recoverable and fatal errors are rethrown, so parsing
			// stops with a SAXException instead of continuing past invalid input.
			builder.setErrorHandler(new ErrorHandler() {
					public void warning(SAXParseException e) {
                    }
					public void error(SAXParseException e) throws SAXException {
                        throw e;
                    }
					public void fatalError(SAXParseException e) throws SAXException {
                        throw e;
                    }
					});
            this.document = builder.parse(is);
            // Both final fields are assigned only after a successful parse. Every other path exits
            // by throwing.
            wrappers = new WeakHashMap();
        } catch (ParserConfigurationException e) {
            // Configuration failures become unchecked, keeping only the message text and not the
            // cause.
            throw new RuntimeException("ParserConfigurationException: " + e.getMessage());
        }
    }

    /**
     * A parser that does not recognise a feature throws ParserConfigurationException. That
     * exception is swallowed so construction still succeeds, with the feature left at the parser's
     * default.
     */
    private static void disableFeature(DocumentBuilderFactory dbf, String feature) {
        try {
            dbf.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser
        }
    }

    public NDocument(InputStream in) throws SAXException, IOException {
        this(new InputSource(in));
    }

    public NDocument(Document document) {
        this.document = document;
        wrappers = new WeakHashMap();
    }

    /**
     * The cache is checked first, so the same node always maps to the same wrapper. Only Element
     * and Text nodes get wrappers; comments, processing instructions and other node types return
     * null and are not cached.
     */
    NNode wrapNode(Node node) {
        NNode obj = (NNode)wrappers.get(node);
        if (obj != null) {
            return obj;
        } else if (node instanceof Element) {
            obj = new NElement(this, (Element)node);
            wrappers.put(node, obj);
            return obj;
        } else if (node instanceof Text) {
            obj = new NText(this, (Text)node);
            wrappers.put(node, obj);
            return obj;
        } else {
            return null;
        }
    }

    /**
     * Return the root element in this document
     */
    public NElement getRoot() {
        return (NElement)wrapNode(document.getDocumentElement());
    }

    /**
     * Return the document object this object wraps
     */
    public Document getWrapped() {
        return document;
    }

    /**
     * Transform the document using the default transformer to the given <code>Result</code>
     * object.
     */
    public void transform(Result result) throws TransformerException {
        // A new factory and a default transformer are created on every call. The default
        // transformer copies the tree unchanged into the result.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), result);
    }

    /**
     * Dump this document to stdout.
     */
    public void dump() {
        try {
            // The checked TransformerException is wrapped so that dump declares no exceptions.
            transform(new StreamResult(System.out));
        } catch (TransformerException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create a text node owned by this document
     */
    public NText createText(String text) {
        // The node belongs to this document but is not attached anywhere until the caller inserts
        // it. It is cached now so later navigation returns this same wrapper.
        return (NText)wrapNode(document.createTextNode(text));
    }

    /**
     * Create an element node owned by this document
     */
    public NElement createElement(String name) {
        return (NElement)wrapNode(document.createElement(name));
    }

    /**
     * Create an element node owned by this document
     */
    public NElement createElement(String uri, String name) {
        // The name may carry a prefix, and it is bound to the given namespace URI.
        return (NElement)wrapNode(document.createElementNS(uri, name));
    }

}

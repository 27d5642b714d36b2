package com.dorlera.util;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds one XML element in a document of its own and writes it out without an XML declaration.
 */
public class DOMBuilder {

    private final Element rootElement;

    public DOMBuilder(final String rootName) {
        final Document document = XMLUtil.newDocument();
        rootElement = document.createElement(rootName);
        document.appendChild(rootElement);
    }

    public Element getRootElement() {
        return rootElement;
    }

    /**
     * Sets the attribute on the root element; a null value removes it.
     */
    public DOMBuilder setAttribute(final String name, final String value) {
        if (value == null) {
            rootElement.removeAttribute(name);
        } else {
            rootElement.setAttribute(name, value);
        }
        return this;
    }

    /**
     * Writes the element followed by a line break, and flushes the writer.
     */
    public void write(final Writer writer) throws IOException {
        try {
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(rootElement), new StreamResult(writer));
        } catch (final TransformerException ex) {
            throw new IOException(ex);
        }
        writer.write('\n');
        writer.flush();
    }
}

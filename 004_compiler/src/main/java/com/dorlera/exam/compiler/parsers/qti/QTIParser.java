/*
 * Parses a QTI exam from a Reader by streaming it through a Xerces SAX parser. A fresh
 * QTIParserHandler acts as content handler, error handler and lexical handler. The Spring bean
 * factory is loaded once per class from a classpath XML file, and its singletons are created at
 * class load. Each call to parse fetches the rootFactory and supportFileFactory beans from that
 * shared factory. The position getters read from the handler of the latest parse and return 0 or
 * "" before the first one. Setup failures throw, while failures during the parse itself go to the
 * backend.
 */
package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.exam.compiler.Backend;
import com.dorlera.exam.compiler.parsers.Parser;
import com.dorlera.exam.compiler.parsers.SupportFileFactory;
import com.dorlera.exam.compiler.parsers.xml.DoctypeResolver;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.compiler.spi.BackendLogger;

import java.io.Reader;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.parsers.SAXParser;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parser for QTI instances of exams.
 */
public final class QTIParser implements Parser {
    // -- CONSTANTS
    public static final String SPRING_XML_CONFIGURATION = "com/dorlera/exam/compiler/parsers/qti/QTIParser.spring.xml";

    // -- FIELDS
    private static final BeanDefinitionRegistry REGISTRY
            = new XmlBeanFactory(new ClassPathResource(SPRING_XML_CONFIGURATION));
    /**
     * The same XmlBeanFactory object is viewed through a second interface, so REGISTRY and FACTORY
     * hold the same beans.
     */
    private static final ConfigurableListableBeanFactory FACTORY
            = (ConfigurableListableBeanFactory) REGISTRY;
    /**
     * Replaced on every parse call, so the getters below always reflect the most recent parse.
     */
    private QTIParserHandler handler;

    static {
        // Creates all non-lazy singleton beans when the class loads, so a bad configuration fails
        // class initialization rather than the first parse.
        FACTORY.preInstantiateSingletons();
    }


    // -- PUBLIC OVERRIDES
    /**
     * The current parsing column.
     *
     * @return The current parsing column.
     */
    @Override
    public int getCurrentColumn() {
        // Find the column.
        int result = 0;
        // Before any parse has started, handler is null and the column stays 0.
        if (handler != null) {
            result = handler.getCurrentColumn();
        }
        return result;
    }

    /**
     * Gets the current parsing line.
     *
     * @return The current parsing line.
     */
    @Override
    public int getCurrentLine() {
        // Returns the current line.
        int result = 0;
        if (handler != null) {
            result = handler.getCurrentLine();
        }
        return result;
    }

    /**
     * The current element's qName.
     *
     * @return The current element's qName.
     */
    @Override
    public String getCurrentTokenImage() {
        // Return the element's fully qualified name (e.g., prefix:tag, My:Element) if possible,
        // else "".
        String result = "";
        if (handler != null) {
            final Element currentElement = handler.getCurrentElement();
            if (currentElement != null) {
                // The qualified name keeps any prefix, e.g. "prefix:tag".
                result = currentElement.getQualifiedName();
            }
        }
        return result;
    }

    /**
     * Parse the input.
     *
     * @param backend The backend
     * @param reader  The reader
     *
     * @see com.dorlera.exam.compiler.parsers.Parser#parse(com.dorlera.exam.compiler.Backend, java.io.Reader)
     */
    @Override
    public void parse(final Backend backend, final Reader reader) {
        final QTIElementHandlerFactory rootFactory = (QTIElementHandlerFactory) FACTORY
                .getBean("rootFactory");
        handler = new QTIParserHandler(backend, rootFactory, new BackendLogger(backend));
        final SupportFileFactory supportFileFactory = (SupportFileFactory) FACTORY
                .getBean("supportFileFactory");
        // The support file factory learns the current backend before parsing starts, so its
        // lookups during this parse report to this backend.
        supportFileFactory.setBackend(backend);

        final XMLReader parser = new SAXParser();
        parser.setContentHandler(handler);
        parser.setErrorHandler(handler);
        final String DTD = "pearsonvue_full.dtd";
        // The system property, if set, overrides the folder searched for the DTD; otherwise a
        // fixed backslash-separated path is used.
        String dtdFolder = System.getProperty("compiler.dtd.folder");
        if (dtdFolder == null) {
            dtdFolder = "\\com\\vue\\exam\\compiler\\parsers";
        }
        parser.setEntityResolver(new DoctypeResolver(DTD, dtdFolder));
        QTIErrorReporter errorReporter;
        
        // Manipulate the default error reporter a touch.
        try {
            // This internal Xerces property returns the parser's own reporter. QTIErrorReporter
            // copies that reporter's protected state by reflection, so it must be read before the
            // replacement is installed. Any reflection failure is wrapped in a RuntimeException.
            final XMLErrorReporter orgErrorReporter
                    = (XMLErrorReporter) parser.getProperty(
                    "http://apache.org/xml/properties/internal/error-reporter");
            errorReporter = new QTIErrorReporter(backend, orgErrorReporter);
        } catch (final Exception e) {
            throw new RuntimeException("Unable to create custom error reporter.", e);
        }

        try {
            // The Xerces dynamic-validation feature validates a document only when it declares a
            // grammar.
            parser.setFeature("http://apache.org/xml/features/validation/dynamic", true);
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            // From here on, errors reach the handler through QTIErrorReporter. It can demote
            // case-only enumerated attribute mismatches to a backend warning.
            parser.setProperty("http://apache.org/xml/properties/internal/error-reporter", errorReporter);
        } catch (final SAXException ex) {
            throw new IllegalArgumentException("attempt to set invalid feature or property to XML reader",
                    ex);
        }

        try {
            // Any exception from parsing, including those thrown by the handler, is passed to the
            // backend and not rethrown, so parse returns normally even on failure.
            parser.parse(new InputSource(reader));
        } catch (final Exception ex) {
            backend.error(ex);
        }
    }
}

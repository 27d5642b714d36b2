/*
 * Turns an object-bank element into an OBJECT_BANK content node: open reads the element's ident
 * and creates the node, and close writes the context's current node, so each open must be matched
 * by a close.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.NodeType;

/**
 * Handler for ObjectBanks.
 */
final class ObjectBankHandler extends BaseQTIHandler {

    /**
     * Ordinal Constructor
     */
    ObjectBankHandler() {
        super(NodeType.OBJECT_BANK, QTIElement.OBJECT_BANK.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // validate input, exit early of errors
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // Writes whichever node the context holds as current, expected to be the object-bank node
        // that open created.
        context.writeCurrentContentNode();  //close the object-bank
    }

    /**
     * Gets the ident through ElementUtil first, so the new node carries that value as its
     * identifier.
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        // validate input, exit early of errors
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        //object-bank requires an ident attr
        String ident = ElementUtil.getIdentValue(element, context, logger);
        //write the object-bank open node
        context.makeContentNode(NodeType.OBJECT_BANK, ident);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // Records "null" as the ident default in the generated documentation.
        documentation.setDefault("ident", "null", null);
    }
}

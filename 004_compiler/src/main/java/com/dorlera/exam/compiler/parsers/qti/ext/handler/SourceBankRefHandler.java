/*
 * Turns the text of a sourcebank_ref element into a reference from the enclosing content node to
 * an OBJECT_BANK node with that name. All work happens in close, once the element's text is
 * complete; open only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Resolves a reference to an object bank.
 */
final class SourceBankRefHandler extends BaseQTIHandler {
    /**
     * Creates a new instance.
     */
    SourceBankRefHandler() {
        super(QTIElement.SOURCE_BANK_REFERENCE.toString());
    }

    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Surrounding whitespace is trimmed first, so text made only of blanks counts as empty and
        // is reported instead of becoming a reference.
        final String ident = element.getPCData().trim();
        if (StringUtil.isEmpty(ident)) {
            logger.error("sourcebank_ref element must contain the name of an objectbank");
        } else {
            // The previous content node is the one that encloses this element. The reference is
            // attached there, by object bank name, rather than to a node of its own.
            ContentNode parent = context.getPreviousContentNode();
            context.addReference(parent, NodeType.OBJECT_BANK, ident);
        }
    }

    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
    }
}

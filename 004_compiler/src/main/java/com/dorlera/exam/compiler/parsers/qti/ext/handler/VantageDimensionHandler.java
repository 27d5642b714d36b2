/*
 * Handles the vantage dimension element by building a DIMENSION node from the element's attributes
 * and adding it to an array on the context's current content node. All work happens in open. The
 * element's "index" attribute is renamed to AttributeKey.INDEX before the remaining attributes are
 * copied onto the new node. close only checks its arguments, and no documentation entries are
 * added.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class VantageDimensionHandler extends BaseQTIHandler {

    VantageDimensionHandler () {
        super (NodeType.DIMENSION, QTIElement.VANTAGE_DIMENSION.toString ());
    }

    @Override
    public void close (final Element element,
                       final QTIParserContext context,
                       final Logger logger) {
    
        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);
        
    }

    @Override
    public void open (final Element element,
                      final QTIParserContext context,
                      final Logger logger) {
        
        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);

        final Map <String, String> attributes = element.getAttributes ();
        // Taken before anything is created, so this is the node enclosing the dimension element.
        final ContentNode scoreEssayResponse = context.getCurrentContentNode ();
        // Built standalone rather than through the context's node creation, so the enclosing node
        // stays current for later siblings.
        final ContentNode dimension = new ContentNode (NodeType.DIMENSION, null);

        // the dimension is added to the enclosing node's DIMENSIONS array
        ElementUtil.renameKey ("index", AttributeKey.INDEX, attributes);
        // Every remaining attribute, not just index, is copied onto the dimension node.
        context.setAttributes (dimension, attributes);
        context.addToAttributeArray (scoreEssayResponse, AttributeKey.DIMENSIONS, dimension);

    }

    @Override
    protected void updateDocumentation (final QTIDocumentation documentation) {}

}

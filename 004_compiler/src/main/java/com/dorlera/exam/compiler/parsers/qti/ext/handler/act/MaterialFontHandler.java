/*
 * Copies materialfont's attributes onto the node that getPreviousContentNode returns for BLOCK, or
 * for PAGE when there is no block. Before copying, it renames style, size and font to fontstyle,
 * fontsize and fontface. The handler is built with NodeType.BLOCK as well as the element name. Its
 * documentation adds PAGE.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.act;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public final class MaterialFontHandler extends BaseQTIHandler {

    public MaterialFontHandler() {

        super(NodeType.BLOCK, ACTElement.MATERIAL_FONT.toString());
    }


    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }


    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Block first, page as the fallback. If both lookups return null, null is what
        // setAttributes receives.
        ContentNode parentNode = context.getPreviousContentNode(NodeType.BLOCK);

        if (parentNode == null) {

            parentNode = context.getPreviousContentNode(NodeType.PAGE);
        }

        final Map<String, String> attributes = element.getAttributes();

        // Attributes other than these three, skin included, are copied under their own names.
        ElementUtil.renameKey("style", "fontstyle", attributes);
        ElementUtil.renameKey("size", "fontsize", attributes);
        ElementUtil.renameKey("font", "fontface", attributes);

        context.setAttributes(parentNode, attributes);
    }


    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {

        documentation.addNodeType(NodeType.PAGE);
    }

}

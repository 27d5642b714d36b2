/*
 * Compiles an application element into an APPLICATION node named by its ident, resolves its icon
 * paths to files on disk, and links it from the node before it. Unlike the accommodation handler,
 * open both sets the attributes and writes the node, and close only checks its arguments. A nested
 * calculator element later looks this node up by type and stores its configuration under
 * APP_CONFIG. The class also carries an accessibility check that requires a tool tip and a hot
 * key.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.compiler.treevalidation.AccessibilityCheck;
import com.dorlera.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * QTI to VUE handler for the pearsonvue:application tag.
 * <p>
 * This tag will compile into a VUE ApplicationNode and all of its attributes.
 * ApplicationNode will become a target of an ApplicationReference
 */
final class ApplicationHandler extends BaseQTIHandler {

    /**
     * Constructor
     */
    ApplicationHandler() {
        super(NodeType.APPLICATION, VUEElement.APPLICATION.toString());
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#close(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /**
     * Replaces a path-valued attribute in the given map with the canonical path of the file the
     * context finds for it. An absent attribute is left alone with no message. If the context
     * cannot find the file, an error is logged and the value is kept as written. If
     * canonicalisation throws an IOException, it is logged and the value is also kept. For
     * example, icon="images/app.png" becomes the absolute canonical path of the File that findFile
     * returns for that text.
     */
    public static void expandImagePath(final String attributeName, final Map<String, String> attributes, final QTIParserContext context,
            final Logger logger) {
        final String imagePath = attributes.get(attributeName);

        if (imagePath == null) {
            return;
        }

        final File image = context.findFile(imagePath);

        if (image == null) {
            logger.error(String.format("Image file [%s] for %s attribute could not be found.", imagePath, attributeName));
        } else {
            try {
                attributes.put(attributeName, image.getCanonicalPath());
            } catch (final IOException e) {
                logger.error(e);
            }
        }
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#open(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // The ident is both the node's name and the target of the reference added at the end.
        final String ident = ElementUtil.getIdentValue(element, context, logger);

        // define content node
        final ContentNode contentNode = context.makeContentNode(NodeType.APPLICATION, ident);

        // clean attributes
        final Map<String, String> attributes = element.getAttributes();
        // ident is removed from the map because it is already the node's name and should not be
        // set as an ordinary attribute.
        attributes.remove("ident");

        // compile attributes
        expandImagePath("icon", attributes, context, logger);
        // rollover_icon goes through the same lookup as icon. Each can fail on its own and logs
        // its own error, and both are resolved before the map is set on the node.
        expandImagePath("rollover_icon", attributes, context, logger);
        context.setAttributes(contentNode, attributes);
        // The node is written here in open, right after its attributes are set, instead of in
        // close as the accommodation handler does.
        context.writeCurrentContentNode();

        // add REFERENCE
        final ContentNode parent = context.getPreviousContentNode();

        // With no previous node no reference is added, but the application node has already been
        // written above.
        if (parent != null) {
            context.addReference(parent, AttributeKey.APPLICATIONS, contentNode.getType(), ident);
        }
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation
     * (com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // The note is published with the uri attribute's documentation. This handler itself checks
        // neither uri nor APP_CONFIG.
        documentation.addComment("uri",
                "Not required by DTD or Compiler at compile time, but if application node has neither a URI or an "
                        + "APP_CONFIG (via pearsonvue:calculator child element) attribute the exam will crash on startup.");
    }

    /**
     * Marked as the APP_BUTTON accessibility check. The tool_tip and hotkey tests are independent:
     * a null or zero-length value in each logs its own error, so an element lacking both gets two
     * errors.
     */
    @AccessibilityCheck(check = AccessibilityCheck.Check.APP_BUTTON)
    public void checkForAccessibility(final Element element, final Logger logger) {
        final String toolTip = element.getAttributeValue("tool_tip");
        if (toolTip == null || toolTip.length() == 0) {
            logger.error("You must specify a tool tip.");
        }
        final String hotKey = element.getAttributeValue("hotkey");
        if (hotKey == null || hotKey.length() == 0) {
            logger.error("You must specify a hot key.");
        }
    }
}

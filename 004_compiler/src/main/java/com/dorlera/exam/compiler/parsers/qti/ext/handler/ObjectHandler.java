/*
 * Renders an HTML object element back into the XHTML buffer and checks what page components ended
 * up nested inside it. On open, the name of the current page node is added as a page attribute
 * before the base handler takes over, so the open tag carries it. On close, the accumulated XHTML
 * and the close tag are appended, and only then are the page components that the enclosing text
 * node recorded looked up on the page. Any component whose type is outside the permitted set is
 * logged as an error, and a map tracks which types have already been reported for each page.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.vue.VUEElement;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <code>ObjectHandler</code> is an extension handler for the <code>object</code>
 * HTML element.
 *
 */

final class ObjectHandler extends XHTMLHandler {
    private static final String ELEMENT_NAME = "object";

    private static final String OBJECT_CLOSE = String.format("</%s>", ELEMENT_NAME);

    /**
     * Only the element name is filled in here, leaving a %s that asOpenTag fills with the
     * attribute string, so attributes {width: "10"} give <object width="10">.
     */
    private static final String OBJECT_OPEN = String.format("<%s%s>", ELEMENT_NAME, "%s");

    private static final String PAGE_ID_ATTRIBUTE = "page";

    /**
     * Nested components of any other type are logged as errors by checkForProhibitedDescendants.
     */
    private static final Set<NodeType> PERMITTED_PAGE_COMPONENTS = new HashSet<>(
            Arrays.asList(
                NodeType.PLUGIN_RESPONSE_COMPONENT,
                NodeType.PLUGIN_UI_COMPONENT,
                NodeType.TEXT_FIELD,
                NodeType.COMBO_BOX)
    );

    /**
     * Used only as text in the error message, listing the tags to avoid; it plays no part in
     * deciding what is prohibited.
     */
    private static final Set<String> PROHIBITED_TAGS = new HashSet<>(
            Arrays.asList(
                    QTIElement.RENDER_CHOICE.toString(),
                    VUEElement.RENDER_VIDEO_RESPONSE.toString(),
                    VUEElement.RENDER_HOT_SPOT.toString(),
                    VUEElement.RENDER_FLASH_EXTERNAL_ITEM.toString(),
                    VUEElement.RENDER_COM_EXTERNAL_ITEM.toString(),
                    VUEElement.RENDER_WEB_RESPONSE.toString()
            )
    );

    /**
     * Maps each page node to the prohibited types already reported for it, and persists across
     * every object this handler instance closes, so a second object on the same page with the same
     * bad type logs nothing.
     */
    private final Map<ContentNode, List<NodeType>> prohibitedComponents;

    ObjectHandler(StringBuffer aBuffer) {
        super(aBuffer, ELEMENT_NAME);
        prohibitedComponents = new HashMap<>();
    }

    @Override
    protected String asCloseTag(Element element) {
        return OBJECT_CLOSE;
    }

    @Override
    protected String asOpenTag(Element element) {
        Map<String, String> attributes = element.getAttributes();
        StringBuilder tagAttributes = new StringBuilder();
        // Attributes come out in the map's key iteration order, each preceded by a space; values
        // are escaped but names are written as they are.
        for (String attribute : attributes.keySet()) {
            tagAttributes.append(" ")
                    .append(attribute)
                    .append("=")
                    .append("\"")
                    .append(Element.escape(attributes.get(attribute)))
                    .append("\"");
        }
        return String.format(OBJECT_OPEN, tagAttributes.toString());
    }


    /**
     * Checks this <object/>'s descendants to see if they are page components.
     * If they are page components, then it checks to see if they are prohibited page components.
     * Each prohibited component type is reported only once per page.
     */
    void checkForProhibitedDescendants(QTIParserContext context, Logger logger) {
        ContentNode textNode = context.getPreviousContentNode(NodeType.TEXT);
        // A null array means the text holds no page components, so there is nothing to check.
        Integer[] nestedPageComponents = (Integer[])textNode.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
        if (nestedPageComponents == null) {
            return;
        }
        ContentNode pageNode = context.getPreviousContentNode(NodeType.PAGE);
        ContentNode[] pageComponents = (ContentNode[])pageNode.getAttribute(AttributeKey.PAGE_COMPONENTS);
        for (Integer pageComponentIndex : nestedPageComponents) {
            // Each recorded index is a position in the page's PAGE_COMPONENTS array.
            ContentNode nestedComponent = pageComponents[pageComponentIndex];

            // The && short-circuits, so permitted types are never stored in prohibitedComponents,
            // and the error is logged only when the update reports a type not seen before on this
            // page.
            if (!PERMITTED_PAGE_COMPONENTS.contains(nestedComponent.getType()) &&
                    updateProhibitedComponents(pageNode, nestedComponent)) {
                logger.error(
                        String.format("Tried to embed [%s] in text because a prohibited descendent of <%s> was used. " +
                                "The elements %s may not be used under <%s>",
                                nestedComponent.getType(), ELEMENT_NAME, PROHIBITED_TAGS, ELEMENT_NAME));
            }
        }
    }

    @Override
    public void close(Element element,
                            QTIParserContext context,
                            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        accumulateXHTML(element);
        append(this.asCloseTag(element));
        // Runs after the close tag is appended, so the object markup is written even when errors
        // are logged.
        checkForProhibitedDescendants(context, logger);
    }

    @Override
    public void open(Element element,
                     QTIParserContext context,
                     Logger logger) {
        ContentNode page = context.getPreviousContentNode(NodeType.PAGE);
        // Must come before super.open so the page attribute is part of the element when its open
        // tag is built; a page named p1 yields page="p1".
        element.addAttribute(PAGE_ID_ATTRIBUTE, page.getName());
        super.open(element, context, logger);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        super.updateDocumentation(documentation);
        // Registers each permitted component type with the documentation, alongside whatever the
        // base handler records.
        for (NodeType nodeType : PERMITTED_PAGE_COMPONENTS) {
            documentation.addNodeType(nodeType);
        }
    }

    /**
     * Add a nested page component to the list of prohibited components/
     *
     * @param pageNode          The <page>.
     * @param pageComponent     The proposed page component.
     * @return                  True if the component was prohibited and stored, false otherwise.
     */
    private boolean updateProhibitedComponents(ContentNode pageNode, ContentNode pageComponent) {
        // No list yet creates one holding this type; a list without it gains the type; either way
        // true is returned, and a repeated type returns false.
        List<NodeType> priors = prohibitedComponents.get(pageNode);
        if (priors == null) {
            prohibitedComponents.put(pageNode,
                    new ArrayList<>(Arrays.<NodeType>asList(pageComponent.getType())));
            return true;
        } else if (!priors.contains(pageComponent.getType())){
            priors.add(pageComponent.getType());
            return true;
        }

        return false;
    }
}

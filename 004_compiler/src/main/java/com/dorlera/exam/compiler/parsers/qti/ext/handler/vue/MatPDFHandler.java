/*
 * Handles the PDF material element by making a PDF content node and, unless the element opts out,
 * registering the file named by its uri attribute as a support file. performOpen reads and removes
 * the embedURI flag, creates a unique name that is shared by the support file and the node's
 * SUPPORT_FILE_REFERENCE attribute, then copies the remaining attributes onto the context;
 * performClose does nothing.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.SupportFileFactory;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.PageComponentAccumulator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public class MatPDFHandler extends BasePageComponentHandler
{
    /**
     * Records the files to extract from the package; the constructor requires it to be non-null.
     */
    private SupportFileFactory supportFileFactory;

    // -----------------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------------

    protected MatPDFHandler(String strategyName,
                            PageComponentAccumulator componentAccumulator,
                            SupportFileFactory supportFileFactory)
    {
        // Binds this handler to the PDF material element name.
        super(strategyName, componentAccumulator, QTIElement.MAT_PDF.toString());
        Validator.notNull("supportFileFactory", supportFileFactory);
        Validator.notNull("componentAccumulator", componentAccumulator);
        this.supportFileFactory = supportFileFactory;

    }

    // -----------------------------------------------------------------------------------
    // Abstract Method Implementations
    // -----------------------------------------------------------------------------------

    @Override
    protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger)
    {
        return context.makeContentNode(NodeType.PDF);
    }

    @Override
    protected void performClose(Element element, QTIParserContext context, Logger logger)
    {

    }

    @Override
    protected void performOpen(Element element, QTIParserContext context, Logger logger)
    {
        Map<String, String> attributes = element.getAttributes();
        // The flag is removed from the same map that is later passed to setAttributes, so embedURI
        // is never copied onto the node.
        String embedURI = attributes.remove("embedURI");
        // Boolean.valueOf is true only for "true" in any case. So "TRUE" embeds the file, while
        // "false", "yes" or "1" skip the support file and leave uri as a plain attribute.
        if (embedURI == null || Boolean.valueOf(embedURI))  //null means default behaviour is to embed the file!
        {
            //Prepare exam assets (i.e. image) to be extracted (from QTI package) and saved to a custom location
            //relative to the target content file (exam.xml).
            String identity = context.createUniqueNodeName();
            // The same identity names the support file and is stored on the node, which links the
            // two.
            supportFileFactory.makeSupportFile(identity, attributes.get("uri"));
            context.setAttribute(AttributeKey.SUPPORT_FILE_REFERENCE, identity);
        }
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
        // Only the PDF node type is added to the generated documentation.
        documentation.addNodeType(NodeType.PDF);
    }
}

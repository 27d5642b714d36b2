package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

/**
 * This handler delegates to the ContentModelElementCreator interface.
 * It gives the context to the creator,
 * lets it do the work of creating the object,
 * and then tells the creator to complete the object
 * so that it can store the object in the qti context wherever it wants.
 *  @see com.dorlera.exam.compiler.parsers.qti.QTIParserContext#addToAttributeArray(vue.exam.core.content.AttributeKey, Object)
 *  @see com.dorlera.exam.compiler.parsers.qti.QTIParserContext#getPreviousContentNode(vue.exam.core.content.NodeType)
 *  @see com.dorlera.exam.compiler.parsers.qti.ext.handler.vue.GenericParameterHandler
 */

public class GenericQTIElementHandler extends BaseQTIHandler
{
    /**
     * Must be given through setCreator before any open, close or documentation call, because each
     * of them calls through it.
     */
    private ContentModelElementCreator creator = null;

    public GenericQTIElementHandler(String elementName)
    {
        super(elementName);
    }

    public void close(Element pElement, QTIParserContext pContext, Logger pLogger)
    {
        Validator.notNull("element", pElement);
        Validator.notNull("context", pContext);
        Validator.notNull("logger", pLogger);
        // Completion is left to the creator, which decides where in the context the finished
        // object is stored.
        creator.completeObjectForContentModel(pElement, pContext);

    }

    public void open(Element pElement, QTIParserContext pContext, Logger pLogger)
    {
        Validator.notNull("element", pElement);
        Validator.notNull("context", pContext);
        Validator.notNull("logger", pLogger);
        // The object is created on open and completed on close, so anything handled between the
        // two can reach it through the context.
        creator.createObjectForContentModel(pElement, pContext, pLogger);
    }

    public void setCreator(ContentModelElementCreator pCreator)
    {
        creator = pCreator;
    }

    /**
     * @see com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation(com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    protected void updateDocumentation(QTIDocumentation pDoc)
    {
        // Documentation comes from the creator as well, so the creator must be set before
        // documentation is built.
        creator.updateDocumentation(pDoc);
    }

}

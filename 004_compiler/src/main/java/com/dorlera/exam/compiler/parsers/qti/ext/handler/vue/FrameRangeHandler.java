/*
 * Turns each frame range element into a content node and appends it to the frame-ranges attribute
 * array through the context. All the work is in open, and close only checks its arguments. ident
 * is renamed to label on the way. The documentation marks ident, start_frame and end_frame as
 * required by the compiler but not by the DTD.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public class FrameRangeHandler extends BaseQTIHandler {

    FrameRangeHandler() {
        super(NodeType.FRAME_RANGE, VUEElement.FRAME_RANGE.toString());
    }

    public void close(Element pElement, QTIParserContext pContext, Logger pLogger) {
        Validator.notNull("element", pElement);
        Validator.notNull("context", pContext);
        Validator.notNull("logger", pLogger);
    }

    public void open(Element pElement, QTIParserContext pContext, Logger pLogger) {
        Validator.notNull("element", pElement);
        Validator.notNull("context", pContext);
        Validator.notNull("logger", pLogger);

        // The node is created with new and a null name rather than through the context's
        // makeContentNode.
        ContentNode frameNode = new ContentNode(NodeType.FRAME_RANGE, null);
        Map<String, String> attribs = pElement.getAttributes();

        // transform into FRAME_RANGE friendly keys
        ElementUtil.renameKey("ident", "label", attribs);

        pContext.setAttributes(frameNode, attribs);
        // Each element appends one node, so several frame ranges collect under the same key in
        // document order.
        pContext.addToAttributeArray(AttributeKey.FRAME_RANGES, frameNode);
    }

    /**
     * @see BaseQTIHandler#updateDocumentation(QTIDocumentation)
     */
    protected void updateDocumentation(QTIDocumentation pDoc) {
        pDoc.addComment("ident", QTICommentEnum.COMPILER_REQUIRED_DTD_NOT_REQUIRED.getComment());
        pDoc.addComment("start_frame", QTICommentEnum.COMPILER_REQUIRED_DTD_NOT_REQUIRED.getComment());
        pDoc.addComment("end_frame", QTICommentEnum.COMPILER_REQUIRED_DTD_NOT_REQUIRED.getComment());
    }
}

/*
 * Node validator that raises no faults for nodes or content and admits any attribute key except
 * null, while attribute values are still passed to the inherited acceptAttributeType check.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BaseNodeValidator;
import vue.exam.core.content.ContentDictionary;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;

/**
 * A validator that accepts every node, all content and any non-null attribute key.
 */
public final class AcceptEverythingValidator extends BaseNodeValidator {


    /**
     * Creates a new node validator.
     */
    public AcceptEverythingValidator() {
        // Declares no keys up front; isAttributeAllowed is overridden below to admit keys instead.
        super(new AttributeKey[0]);
    }

    public NodeFault[] acceptAttribute(final ContentNode node,
                                       final AttributeKey key,
                               final Object value) {
        // The node is not consulted; only the key and value pairing is checked.
        return acceptAttributeType(key, value);
    }

    public NodeFault[] acceptContent(final ContentNode context,
                                     final ContentDictionary dictionary) {
        // Content is never inspected, so any children pass.
        return EMPTY_FAULT_LIST;
    }

    public NodeFault[] acceptNode(final ContentNode context) {
        return EMPTY_FAULT_LIST;
    }

    @Override
    public boolean isAttributeAllowed(final AttributeKey key) {
        // A null key is the only rejected case.
        return key != null;
    }

}

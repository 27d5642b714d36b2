/*
 * Validator for processing parameter nodes that declares one attribute key, PARAMETER_VALUE, typed
 * as Object so a value of any class fits, and reports no faults for the node itself or its
 * content.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BaseNodeValidator;
import vue.exam.core.content.ContentDictionary;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;

/**
 * Validates the processing parameter node type.
 */
public final class ProcessingParameterNodeValidator extends BaseNodeValidator {

    /**
     * Attribute key for the value of the processing parameter.
     */
    public static final AttributeKey PARAMETER_VALUE = AttributeKey.addAttributeKey(65055209,
            "pearsonvue:processing_paramenter_value", "Processing Paramenter Value", Object.class, null);


    /**
     * Create a new ProcessingParameterNodeValidator.
     */
    public ProcessingParameterNodeValidator() {
        // PARAMETER_VALUE is the only key handed to the base class as declared.
        super(new AttributeKey[]{
                PARAMETER_VALUE
        });
    }

    public NodeFault[] acceptContent(final ContentNode context,
                                     final ContentDictionary dictionary) {
        // Content is never checked; the shared empty fault list is returned.
        return EMPTY_FAULT_LIST;
    }

    public NodeFault[] acceptNode(final ContentNode context) {
        // The node itself always passes.
        return EMPTY_FAULT_LIST;
    }
}

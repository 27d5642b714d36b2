package com.dorlera.exam.compiler.parsers.qti.ext.validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BaseNodeValidator;
import vue.exam.core.content.ContentDictionary;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;

/**
 * Validates the sequence parameter node type.
 */
public final class SequenceParameterNodeValidator extends BaseNodeValidator {

    /**
     * Attribute key for the value of the sequence parameter.
     */
    public static final AttributeKey PARAMETER_VALUE = AttributeKey.addAttributeKey(-629703363,
        "pearsonvue:sequence_parameter_value", "Pearson VUE Sequence Parameter Value", Object.class, null);
    /**
     * Attribute key for the array value of the sequence parameter.
     */
    public static final AttributeKey PARAMETER_VALUE_ARRAY = AttributeKey.addAttributeKey(-1834307369,
        "pearsonvue:sequence_parameter_value_array", "Pearson VUE Sequence Parameter Value Array", Object[].class, null);


    /**
     * Create a new SequenceParameterNodeValidator.
     */
    public SequenceParameterNodeValidator() {
        // Declares both the single value key, typed Object, and the array key, typed Object[].
        // This validator lets a node carry either one or both.
        super(new AttributeKey[]{
                PARAMETER_VALUE,
                PARAMETER_VALUE_ARRAY
        });
    }

    /**
     * Content and nodes are never rejected; the shared empty fault list is returned.
     */
    public NodeFault[] acceptContent(final ContentNode context,
                                     final ContentDictionary dictionary) {
        return EMPTY_FAULT_LIST;
    }

    public NodeFault[] acceptNode(final ContentNode context) {
        return EMPTY_FAULT_LIST;
    }
}

package com.dorlera.exam.compiler.parsers.qti.ext.validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BaseNodeValidator;
import vue.exam.core.content.ContentDictionary;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;

/**
 * A validator for content decorators, that decorate an existing content node
 * by wrapping it.
 */
public final class ContentDecoratorNodeValidator extends BaseNodeValidator {

    /**
     * Attribute key for the parent ident of the node being wrapped.
     */
    public static final AttributeKey PARENT_IDENT = AttributeKey.addAttributeKey("pearsonvue:content_decorator_parent_ident".hashCode(),
            "pearsonvue:content_decorator_parent_ident", "Content Decorator Parent Ident", String.class, null);
    /**
     * Attribute key for the ident of the node being wrapped with this content node.
     */
    public static final AttributeKey REF_IDENT = AttributeKey.addAttributeKey("pearsonvue:content_decorator_ref_ident".hashCode(),
            "pearsonvue:content_decorator_ref_ident", "Content Decorator Ref Ident", String.class, null);


    /**
     * Create a new ContentDecoratorNodeValidator.
     */
    public ContentDecoratorNodeValidator() {
        // Only these three keys are declared for decorator nodes. The parent and ref idents are
        // String-typed, and each key's numeric id is the hashCode of its own name string.
        super(new AttributeKey[]{
                AttributeKey.CHILD_METADATA,
                PARENT_IDENT,
                REF_IDENT
        });
    }

    /**
     * Content is never rejected; the shared empty fault list is returned for any node and
     * dictionary.
     */
    public NodeFault[] acceptContent(final ContentNode context,
                                     final ContentDictionary dictionary) {

        // always pass
        return EMPTY_FAULT_LIST;
    }

    /**
     * Every node passes.
     */
    public NodeFault[] acceptNode(final ContentNode context) {
        // always pass
        return EMPTY_FAULT_LIST;
    }
}

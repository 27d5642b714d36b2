/*
 * Accepts nodes whose listed attribute keys are all optional: the base validator receives the
 * allowed keys, and content and whole-node checks never report faults.
 */
package vue.exam.core.content;

/**
 * Allows the given keys, none of them required.
 */
public final class OptionalAttributeValidator extends BaseNodeValidator {

    public OptionalAttributeValidator(AttributeKey[] optional) {
        super(optional);
    }

    public NodeFault[] acceptContent(ContentNode node, ContentDictionary dictionary) {
        return EMPTY_FAULT_LIST;
    }

    public NodeFault[] acceptNode(ContentNode node) {
        return EMPTY_FAULT_LIST;
    }
}

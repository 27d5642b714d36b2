/*
 * Accepts any non-null attribute key and, when a whole node is checked, reports one fault if a
 * page component index is null or negative.
 */
package vue.exam.core.content;

/**
 * Validator of page components: allows every attribute and reports negative page component
 * indexes.
 */
public final class PageComponentIndexesValidator extends BaseNodeValidator {

    public PageComponentIndexesValidator() {
        super(new AttributeKey[] {AttributeKey.PAGE_COMPONENT_INDEXES});
    }

    @Override
    public boolean isAttributeAllowed(AttributeKey key) {
        return key != null;
    }

    public NodeFault[] acceptContent(ContentNode node, ContentDictionary dictionary) {
        return EMPTY_FAULT_LIST;
    }

    public NodeFault[] acceptNode(ContentNode node) {
        Integer[] indexes = node.getLocalAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
        if (indexes != null) {
            for (Integer index : indexes) {
                // Stops at the first bad entry, so indexes {2, -1, null} yield one fault naming
                // -1; a null entry prints as "null".
                if (index == null || index < 0) {
                    return new NodeFault[] {new NodeFault(true, "Bad page component index " + index
                            + " on " + node.getType() + " " + node.getName())};
                }
            }
        }
        return EMPTY_FAULT_LIST;
    }
}

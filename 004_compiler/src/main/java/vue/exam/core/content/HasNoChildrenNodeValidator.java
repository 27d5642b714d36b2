package vue.exam.core.content;

/**
 * Reports a node that has children; allows no attributes of its own.
 */
public final class HasNoChildrenNodeValidator extends BaseNodeValidator {

    public HasNoChildrenNodeValidator() {
        super(new AttributeKey[0]);
    }

    public NodeFault[] acceptContent(ContentNode node, ContentDictionary dictionary) {
        return EMPTY_FAULT_LIST;
    }

    public NodeFault[] acceptNode(ContentNode node) {
        return node.childCount() == 0 ? EMPTY_FAULT_LIST
                : new NodeFault[] {new NodeFault(true, node.getType() + " " + node.getName() + " may have no children")};
    }
}

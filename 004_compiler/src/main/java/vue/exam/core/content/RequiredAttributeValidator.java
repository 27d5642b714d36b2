/*
 * Checks that a content node sets each of a fixed set of attribute keys. The keys go to the base
 * validator, and a private copy drives acceptNode, while acceptContent reports no faults.
 */
package vue.exam.core.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows the given keys and reports a node that lacks one of them.
 */
public final class RequiredAttributeValidator extends BaseNodeValidator {

    private final AttributeKey[] required;

    public RequiredAttributeValidator(AttributeKey[] required) {
        super(required);
        this.required = required.clone();
    }

    public NodeFault[] acceptContent(ContentNode node, ContentDictionary dictionary) {
        return EMPTY_FAULT_LIST;
    }

    public NodeFault[] acceptNode(ContentNode node) {
        List<NodeFault> faults = new ArrayList<NodeFault>();
        for (AttributeKey key : required) {
            if (node.getLocalAttribute(key) == null) {
                // Gives one fault per missing key, in key order, each naming the node's type and
                // name and the key it lacks.
                faults.add(new NodeFault(true, node.getType() + " " + node.getName() + " lacks attribute " + key));
            }
        }
        return faults.toArray(new NodeFault[faults.size()]);
    }
}

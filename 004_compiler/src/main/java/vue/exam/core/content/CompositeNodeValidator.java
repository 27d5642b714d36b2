/*
 * Combines several NodeValidator instances into one, asking each in array order and concatenating
 * their faults. Attribute checks go only to the members that allow the key, and an attribute no
 * member allows gets one extra error. Content and node checks go to every member. With an empty
 * array every key is refused and the other checks report nothing.
 */
package vue.exam.core.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A validator made of several: an attribute is allowed if one of them allows it, and the faults
 * of all of them are reported.
 */
public final class CompositeNodeValidator implements NodeValidator {

    private final NodeValidator[] validators;

    public CompositeNodeValidator(NodeValidator[] validators) {
        // Copying the array keeps later changes to the caller's array out of this validator.
        this.validators = validators.clone();
    }

    public NodeFault[] acceptAttribute(ContentNode node, AttributeKey key, Object value) {
        List<NodeFault> faults = new ArrayList<NodeFault>();
        for (NodeValidator validator : validators) {
            if (validator.isAttributeAllowed(key)) {
                // Faults from each allowing member are appended in array order and never merged,
                // so two members that allow the key may report the same problem twice.
                faults.addAll(Arrays.asList(validator.acceptAttribute(node, key, value)));
            }
        }
        // This is true only when no member allowed the key, so the loop added nothing. The message
        // leaves out the node name that BaseNodeValidator includes.
        if (!isAttributeAllowed(key)) {
            faults.add(new NodeFault(true, "Attribute " + key + " is not allowed on " + node.getType()));
        }
        return faults.toArray(new NodeFault[faults.size()]);
    }

    public NodeFault[] acceptContent(ContentNode node, ContentDictionary dictionary) {
        List<NodeFault> faults = new ArrayList<NodeFault>();
        for (NodeValidator validator : validators) {
            faults.addAll(Arrays.asList(validator.acceptContent(node, dictionary)));
        }
        return faults.toArray(new NodeFault[faults.size()]);
    }

    public NodeFault[] acceptNode(ContentNode node) {
        List<NodeFault> faults = new ArrayList<NodeFault>();
        for (NodeValidator validator : validators) {
            faults.addAll(Arrays.asList(validator.acceptNode(node)));
        }
        return faults.toArray(new NodeFault[faults.size()]);
    }

    public boolean isAttributeAllowed(AttributeKey key) {
        for (NodeValidator validator : validators) {
            if (validator.isAttributeAllowed(key)) {
                return true;
            }
        }
        return false;
    }
}

package vue.exam.core.content;

import java.util.Arrays;
import java.util.List;

/**
 * A validator that allows the given attribute keys, each with values of the key's value type.
 */
public abstract class BaseNodeValidator implements NodeValidator {

    private final List<AttributeKey> allowed;

    protected BaseNodeValidator(AttributeKey[] allowed) {
        this.allowed = Arrays.asList(allowed.clone());
    }

    public NodeFault[] acceptAttribute(ContentNode node, AttributeKey key, Object value) {
        if (!isAttributeAllowed(key)) {
            return new NodeFault[] {new NodeFault(true,
                    "Attribute " + key + " is not allowed on " + node.getType() + " " + node.getName())};
        }
        return acceptAttributeType(key, value);
    }

    public boolean isAttributeAllowed(AttributeKey key) {
        return allowed.contains(key);
    }

    /**
     * @return a fault if the value is not of the key's value type.
     */
    protected NodeFault[] acceptAttributeType(AttributeKey key, Object value) {
        return checkType(key, value);
    }

    static NodeFault[] checkType(AttributeKey key, Object value) {
        Class<?> type = key.getValueType();
        if (value == null || type.isInstance(value) || (type.isArray() && value.getClass().isArray())) {
            return EMPTY_FAULT_LIST;
        }
        return new NodeFault[] {new NodeFault(true, "Attribute " + key + " takes a "
                + type.getSimpleName() + ", not a " + value.getClass().getSimpleName())};
    }
}

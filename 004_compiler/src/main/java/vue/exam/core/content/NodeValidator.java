package vue.exam.core.content;

/**
 * Checks content nodes of one type: the attributes set on them, the content they refer to and
 * the node as a whole.
 */
public interface NodeValidator {

    NodeFault[] EMPTY_FAULT_LIST = new NodeFault[0];

    NodeFault[] acceptAttribute(ContentNode node, AttributeKey key, Object value);

    NodeFault[] acceptContent(ContentNode node, ContentDictionary dictionary);

    NodeFault[] acceptNode(ContentNode node);

    boolean isAttributeAllowed(AttributeKey key);
}

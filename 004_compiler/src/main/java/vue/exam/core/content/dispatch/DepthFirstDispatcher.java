package vue.exam.core.content.dispatch;

import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Takes a visitor through a node and its children, depth first. A node the visitor does not
 * enter is left without its children; a node it does not leave ends the walk.
 */
public class DepthFirstDispatcher implements Dispatcher<ContentNode, Visitor<ContentNode>> {

    /**
     * @return false if the visitor ended the walk.
     */
    public boolean dispatch(ContentNode node, Visitor<ContentNode> visitor) {
        if (visitor.enter(node)) {
            for (ContentNode child : node.getChildren()) {
                if (!dispatch(child, visitor)) {
                    return false;
                }
            }
        }
        return visitor.leave(node);
    }
}

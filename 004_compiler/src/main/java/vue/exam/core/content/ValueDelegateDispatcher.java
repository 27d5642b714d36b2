package vue.exam.core.content;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Takes a visitor from a node up through the nodes that hold it (its parents), until the visitor
 * does not enter or does not leave one.
 */
public class ValueDelegateDispatcher implements Dispatcher<ContentNode, Visitor<ContentNode>> {

    /**
     * @return false if the visitor ended the walk before the top.
     */
    public boolean dispatch(ContentNode node, Visitor<ContentNode> visitor) {
        for (ContentNode holder = node; holder != null; holder = holder.getParent()) {
            boolean entered = visitor.enter(holder);
            if (!visitor.leave(holder) || !entered) {
                return false;
            }
        }
        return true;
    }
}

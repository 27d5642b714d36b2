package vue.exam.driver.control.providers.ordering;

import java.util.List;
import vue.exam.core.content.ContentNode;

/**
 * An ordering of the children of a node.
 */
public interface Ordering {

    void checkNode(ContentNode node);

    int getId();

    List<OrderingEntry> getOrderings();
}

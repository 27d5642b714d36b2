package vue.exam.core.content.transformation;

import vue.exam.core.content.ContentNode;

/**
 * Changes content as it is read.
 */
public interface TransformationRule {

    /**
     * @return the node to use in place of the node read.
     */
    ContentNode apply(ContentNode node);
}

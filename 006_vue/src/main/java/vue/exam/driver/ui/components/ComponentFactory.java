package vue.exam.driver.ui.components;

import vue.exam.core.content.ContentNode;

/**
 * 内容コンポーネントファクトリ
 */
public interface ComponentFactory {

    /**
     * Compose PageBlock for specified node.
     *
     * @param node content node to compose page block for.
     * @return PageBlock created.
     */
    PageBlock createComponentFor(ContentNode node);

}

package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Makes the provider tree node of a content node.
 */
public interface NodeResolver {

    <T> T createBean(String name);

    ProviderTreeNode provideNode(ProviderTreeNode parent, ContentNode node);

    ProviderTreeNode forceNode(ProviderTreeNode parent, ContentNode node);
}

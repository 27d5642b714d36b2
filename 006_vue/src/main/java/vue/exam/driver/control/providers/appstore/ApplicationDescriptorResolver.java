package vue.exam.driver.control.providers.appstore;

import vue.exam.core.content.ContentNode;

/**
 * Finds how to describe the application an application node of the content names (the calculator, or
 * an external program); the resolver is a bean of the delivery.
 */
public interface ApplicationDescriptorResolver {

    /** Makes the descriptor of one application. */
    interface DescriptorMaker {

        ApplicationDescriptor createDescriptor();
    }

    DescriptorMaker resolve(ContentNode applicationNode);
}

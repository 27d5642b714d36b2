package vue.exam.driver.ui.generation.swix.conversion;

import vue.exam.core.resource.ResourceContainer;

/**
 * Finds the icons that layout attributes name.
 *
 * @param <T> the type of the icons
 */
public interface IconProvider<T> {

    /**
     * Returns the icon of a resource.
     *
     * @param container the resources
     * @param resourceName the kind of resource
     * @param key the resource's key
     * @return the icon
     */
    T getIcon2(ResourceContainer container, String resourceName, String key);

    Class<T> getType();
}

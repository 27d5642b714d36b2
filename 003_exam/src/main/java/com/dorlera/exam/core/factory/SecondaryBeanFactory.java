package com.dorlera.exam.core.factory;

import vue.exam.core.content.ContentNode;

/**
 * This interface allows for the creation of beans from Spring XML configurations.
 * Bean ids can be defined using the {@link #aliasBean(String, String)} method.
 */
public interface SecondaryBeanFactory {
    /**
     * Registers an alias for the given bean id.
     * @param beanID The global bean id.  This should not be null.
     * @param alias The alias to associate with this bean.  This should not be null.
     */
    void aliasBean(String beanID, String alias);

    /**
     * Determines whether or not a bean for the given bean ID (or alias) exists.
     * @param beanID The global bean id.  This should not be null.
     * @return {@code true} if a bean with the given bean ID exists.
     */
    boolean containsBean(String beanID);

    /**
     * Creates an instance of the bean designated by the specified content node.
     * The string form of the node's type is used as the bean name.
     *
     * @param src The node from which the bean id will be extracted.  This should not be null.
     * @return An instance of the target bean.
     * @throws IllegalStateException If any other error occurs (bean not found, construction issue etc.)
     * @param <T> The type of element.
     */
    <T> T create(ContentNode src);

    /**
     * Creates an instance of the bean designated by the specified bean id.
     * @param beanID The global bean id.  This should not be null.
     * @return An instance of the resolved bean.
     * @throws IllegalStateException If any other error occurs (bean not found, construction issue etc.)
     * @param <T> The type of element.
     */
    <T> T create(String beanID);

    /**
     * Bypasses the alias resolution process performed by the
     * default create calls.
     * @param beanID The global bean id.
     * @return An instance of the target bean.
     * @param <T> The type of element.
     */
    <T> T createIgnoringAlias(String beanID);

    /**
     * Answers the names of the beans which are of the specified type.
     * @param type The type of element.
     * @return The names of the beans which are all of the given type.
     */
    String[] getBeanNamesForType(Class type);

    /**
     * Registers the specified instance as a singleton.
     * @param beanPath The path to the bean.  This should not be null.
     * @param singleton The singleton instance.  This should not be null.
     */
    void registerSingleton(String beanPath, Object singleton);
}

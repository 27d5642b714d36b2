package com.dorlera.exam.core.factory;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

import vue.exam.core.content.ContentNode;

/**
 * This class allows for the creation of beans from Spring XML configurations.
 * Bean ids can be defined using the {@link #aliasBean(String, String)} method.
 */
public class SecondaryBeanFactoryImpl implements SecondaryBeanFactory, BeanFactoryAware {
    /**
     * Maps each alias to the bean id it stands for. Several aliases may share one target.
     * Resolution is a single lookup, so an alias of an alias is not followed.
     */
    private final Map<String, String> aliasToTarget;  // Relationship is many-to-one
    private final XmlBeanFactory factory;  // The underlying Spring bean factory

    /**
     * Creates a bean factory from the given XML configuration file on the classpath.
     * @param xmlConfigurationFile The name of XML configuration file.  This should not be null or empty.
     */
    public SecondaryBeanFactoryImpl(String xmlConfigurationFile) {
        aliasToTarget = new HashMap<String, String>();

        Validator.notEmpty("xmlConfigurationFile", xmlConfigurationFile);
        // XmlBeanFactory reads the definitions here, so a missing or malformed configuration file
        // fails in the constructor rather than on the first create.
        factory = new XmlBeanFactory(new ClassPathResource(xmlConfigurationFile));
    }

    public void aliasBean(String beanID, String alias) {
        Validator.notNull("beanID", beanID);
        Validator.notNull("alias", alias);

        // Aliasing the same alias again replaces its earlier target. The target is not checked
        // here, so an alias to an unknown id only fails when it is created.
        aliasToTarget.put(alias, beanID);
    }

    public boolean containsBean(String beanID) {
        Validator.notNull("beanID", beanID);
        // Aliases are resolved first, so an alias counts as present when its target bean exists.
        return factory.containsBean(resolveIfAlias(beanID));
    }

    public <T> T create(ContentNode src) {
        Validator.notNull("src", src);
        return create(src.getType().toString());
    }

    public <T> T create(String beanName) {
        Validator.notNull("beanName", beanName);
        return create(beanName, false);
    }

    private <T> T create(String beanName, boolean ignoreAlias) {
        Validator.notNull("beanName", beanName);

        final Object bean;
        try {
            // With ignoreAlias the name goes straight to Spring, so a name that is also registered
            // as an alias still reaches the bean of that exact name.
            bean = factory.getBean(ignoreAlias ? beanName : resolveIfAlias(beanName));
        }
        catch (BeansException ex) {
            // Spring failures such as an unknown name or a construction error surface as
            // IllegalStateException, as the interface documents. The message carries the name as
            // passed, not the resolved target.
            throw new IllegalStateException("An error occurred while creating bean '" + beanName + '\'', ex);
        }

        if (bean == null) {
            throw new IllegalStateException("An error occurred while " +
                    "creating the specified bean.  " + beanName + " is not a valid bean name.");
        }

        // Unchecked cast: a type mismatch shows up as ClassCastException at the caller's
        // assignment, not here.
        return (T)bean;
    }

    public <T> T createIgnoringAlias(String beanID) {
        return create(beanID, true);
    }

    /**
     * Answers the names of the beans which are of the specified type.
     * @param type The type of element.
     * @return The names of the beans which are all of the given type.
     */
    public String[] getBeanNamesForType(Class type) {
        return factory.getBeanNamesForType(type);
    }

    public void registerBeanDefinition(String beanPath, BeanDefinition beanDefinition) {
        factory.registerBeanDefinition(beanPath, beanDefinition);
    }

    /**
     * Registers the specified instance as a singleton.
     * @param beanPath The path to the bean.  This should not be null.
     * @param singleton The singleton instance.  This should not be null.
     */
    public void registerSingleton(String beanPath, Object singleton) {
        factory.registerSingleton(beanPath, singleton);
    }

    //****************************************
    // Helpers
    //****************************************

    private String resolveIfAlias(String beanID) {
        String aliasTarget = aliasToTarget.get(beanID);
        return aliasTarget == null ? beanID : aliasTarget;
    }

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Beans not defined in the XML file are looked up in the given factory.
        factory.setParentBeanFactory(beanFactory);
    }
}

package com.dorlera.exam.core.module;

import com.dorlera.exam.module.ExamComponent;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.BeanFactory;

/**
 * Represents a loaded plugin for a specific set of exam components.
 */
public class Plugin {
    /** Provides bean lookup for Spring managed components. */
    private final BeanFactory beanFactory;
    /** The set of descriptors which are managed by the plugin. */
    private final List<ExamComponentDescriptor> descriptors;

    /**
     * Public constructor.
     * @param beanFactory Provides bean lookup for Spring managed components (this should not be null).
     * @param descriptors The set of descriptors for which the beans of this plugin are responsible (this should not be null).
     */
    public Plugin(BeanFactory beanFactory, List<ExamComponentDescriptor> descriptors) {
        if (beanFactory == null) {
            throw new NullPointerException("Null: beanFactory");
        }
        if (descriptors == null) {
            throw new NullPointerException("Null: descriptors");
        }
        this.beanFactory = beanFactory;
        // A read-only view over the caller's list, not a copy. Changes the caller makes to that
        // list still show here.
        this.descriptors = Collections.unmodifiableList(descriptors);
    }

    /**
     * Verifies whether or not the plugin can provide an implementation for the requested exam component.
     * @param requested The requested exam component.  This should not be null.
     * @return The corresponding descriptor (null if not found).
     */
    public ExamComponentDescriptor describeImplementation(ExamComponentDescriptor requested) {
        if (requested == null) {
            throw new NullPointerException("Null: requested");
        }

        // Matching goes through equals, so only name, organization and major version count.
        for (ExamComponentDescriptor descriptor : descriptors) {
            if (descriptor.equals(requested)) {
                return descriptor;
            }
        }

        return null;
    }

    /**
     * Creates the requested exam component (if possible).
     * @param requested The desired component.  This should not be null.
     * @return A newly created version of the component (null if not creatable).
     */
    public ExamComponent make(ExamComponentDescriptor requested) {
        if (requested == null) {
            throw new NullPointerException("Null: requested");
        }

        for (ExamComponentDescriptor descriptor : descriptors) {
            if (descriptor.equals(requested)) {
                // The bean is looked up by the component name, so the module context must define a
                // bean with that id. Its scope there decides whether each call returns a new
                // instance.
                return (ExamComponent)beanFactory.getBean(descriptor.getName());
            }
        }

        return null;
    }
}

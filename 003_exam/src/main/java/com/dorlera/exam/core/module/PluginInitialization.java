package com.dorlera.exam.core.module;

import com.dorlera.exam.module.ExamComponent;

/**
 * Used to return the results of a {@link com.dorlera.exam.module.ExamComponent} initialization.
 * The component is returned so that if the system wishes to manipulate it further, it is a matter of casting.
 */
public interface PluginInitialization<C extends ExamComponent> {
    /**
     * The component this initialization was made for; the shown implementation rejects null.
     */
    C getComponent();
}

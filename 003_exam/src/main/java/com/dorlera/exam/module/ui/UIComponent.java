package com.dorlera.exam.module.ui;

import com.dorlera.exam.module.ExamComponent;
import com.dorlera.exam.module.ValidationFault;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

/**
 * An exam component shown on a page.
 */
public interface UIComponent extends ExamComponent {

    /**
     * Sets the component up from its configuration without showing it.
     *
     * @return the faults found in the configuration.
     */
    List<ValidationFault> initHeadless(String configuration);

    /**
     * @return the identifiers of the files the component needs at delivery.
     */
    Collection<String> getFileResources();

    /**
     * Applies the configuration of the delivery (screen resolution and view mode).
     */
    void applyRuntimeConfig(String runtimeConfiguration);

    JComponent getComponent();

    boolean isFixedHeight();

    boolean isFixedWidth();
}

/*
 * Small UIComponent for tests. Its configuration is valid only when it is made entirely of digits,
 * it names one file resource, counter.png, it fixes both height and width, and it has no Swing
 * component. release only sets a flag, which isReleased then reports.
 */
package com.dorlera.exam.core.module;

import com.dorlera.exam.module.ValidationFault;
import com.dorlera.exam.module.ui.UIComponent;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/**
 * The exam component of the test plug-in: its configuration must be a number.
 */
public class CounterComponent implements UIComponent {

    private boolean released;

    public List<ValidationFault> initHeadless(String configuration) {
        // String.matches needs the whole string to match, so "12" passes, while "x", "" or "1a"
        // each give one fault named Counter; a null configuration throws NullPointerException.
        return configuration.matches("\\d+") ? Collections.<ValidationFault>emptyList()
                : Collections.singletonList(new ValidationFault("Counter", "not a number: " + configuration));
    }

    public Collection<String> getFileResources() {
        return Collections.singletonList("counter.png");
    }

    public void applyRuntimeConfig(String runtimeConfiguration) {
    }

    public JComponent getComponent() {
        return null;
    }

    public boolean isFixedHeight() {
        return true;
    }

    public boolean isFixedWidth() {
        return true;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}

package com.dorlera.exam.core.module;

import com.dorlera.exam.module.ValidationFault;
import com.dorlera.exam.module.ui.UIComponent;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Used to return the results of a {@link com.dorlera.exam.module.ExamComponent} initialization.
 * The component is returned so that if the system wishes to manipulate it further, it is a matter of casting.
 */
public class HeadlessPluginInitialization<E extends UIComponent> implements PluginInitialization<E> {
    /** The UI component returned by the factory (guaranteed to not be null). */
    private final E uiComponent;
    /** The file resources that are associated with the component. */
    private final Collection<String> fileResources;
    /** The validation faults that occurred (guaranteed to be not null, but might be empty). */
    private final List<ValidationFault> faults;

    /**
     * Public constructor.
     * @param uiComponent The component that has been initialized.  This should not be null.
     * @param faults The faults that occurred (if any).  This should not be null.
     * @param fileResources The file resources assigned to the component.  This should not be null.
     */
    public HeadlessPluginInitialization(E uiComponent,
                                         List<ValidationFault> faults,
                                         Collection<String> fileResources) {
        Validator.notNull("uiComponent", uiComponent);
        Validator.notNull("faults", faults);
        this.uiComponent = uiComponent;
        // Faults and file resources are copied, so later changes to the caller's lists do not show
        // here. The getters return read-only views of these copies.
        this.faults = new ArrayList<ValidationFault>(faults);
        // A null fileResources fails here with the NullPointerException thrown by the ArrayList
        // constructor.
        this.fileResources = new ArrayList<String>(fileResources);
    }

    /**
     * Answers the resulting component that was used.
     * @return The component that the implementing class uses (guaranteed to not be null).
     */
    public E getComponent() {
        return uiComponent;
    }

    /**
     * Answers the file resources that were set for the component.
     * @return The content's file resource ids.
     */
    public Collection<String> getFileResources() {
        return Collections.unmodifiableCollection(fileResources);
    }

    /**
     * Answers the initialization faults that occurred (if any).
     * @return The initialization validation faults (guaranteed to not be null).
     */
    public List<ValidationFault> getValidationFaults() {
        return Collections.unmodifiableList(faults);
    }
}

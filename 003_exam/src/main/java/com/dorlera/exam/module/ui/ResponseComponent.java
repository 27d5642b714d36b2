package com.dorlera.exam.module.ui;

import java.util.List;

/**
 * An exam component that takes the candidate's responses.
 */
public interface ResponseComponent extends UIComponent {

    /**
     * @return the responses the component takes.
     */
    List<ResponseDescriptor> getResponses();

    boolean isViewedCompletely();

    void setInputEnabled(boolean enabled);

    /**
     * Sets the value of the identified response.
     */
    void setResponse(String ident, String value);
}

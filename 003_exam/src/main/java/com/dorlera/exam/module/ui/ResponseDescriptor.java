package com.dorlera.exam.module.ui;

import java.util.List;

/**
 * Describes one response an exam component takes and its current value: its identifier, its
 * type and, for a choice, the values to choose from and how many may be chosen.
 */
public interface ResponseDescriptor {

    String getIdent();

    ResponseType getType();

    /**
     * @return the type the response is reported as in results.
     */
    String getReportedType();

    List<String> getAllChoices();

    int getMinChoices();

    int getMaxChoices();

    /**
     * @return the current value of the response, or null.
     */
    String getValue();

    /**
     * @return the state of the response's input.
     */
    String getStatus();
}

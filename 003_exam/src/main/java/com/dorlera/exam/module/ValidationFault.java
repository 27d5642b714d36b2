package com.dorlera.exam.module;

/**
 * A fault that an exam component found in the configuration given to it.
 */
public class ValidationFault {

    private final String componentName;
    private final String message;

    public ValidationFault(String componentName, String message) {
        this.componentName = componentName;
        this.message = message;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return componentName + ": " + message;
    }
}

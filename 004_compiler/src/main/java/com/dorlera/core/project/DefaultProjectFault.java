/*
 * Holds a severity flag and a description that are fixed when the fault is made.
 */
package com.dorlera.core.project;

/**
 * A project fault with a fixed severity and description.
 */
public class DefaultProjectFault implements ProjectFault {
  private final boolean error;
  private final String description;

  public DefaultProjectFault(boolean error, String description) {
    this.error = error;
    this.description = description;
  }

  @Override
  public boolean isError() {
    return error;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    // Renders as "Error: text" or "Warning: text", depending on the flag.
    return (error ? "Error: " : "Warning: ") + description;
  }
}

package com.dorlera.core.project;

/**
 * A fault found in a project: an error stops its use, a warning does not.
 */
public interface ProjectFault {
  boolean isError();

  String getDescription();
}

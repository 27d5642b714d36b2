package com.dorlera.core.project;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * A project kept in a project file: it is opened from that file, reports what is wrong with it as
 * faults, and is saved back.
 */
public interface Project {
  /**
   * @return the project file
   */
  File getProjectPath();

  /**
   * @return the folder holding the project file, against which relative paths resolve
   */
  File getRootDirectory();

  /**
   * Reads the project from its project file.
   *
   * @return the faults found, empty when the project opened cleanly
   */
  Collection<ProjectFault> openProject();

  /**
   * Writes the project to the given file, which becomes its project file.
   *
   * @param file project file
   * @throws IOException on I/O error
   */
  void saveProject(File file) throws IOException;

  /**
   * @return true if the project holds changes not yet saved
   */
  boolean isDirty();
}

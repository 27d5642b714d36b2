package com.dorlera.exam.compiler.project;

import com.dorlera.util.Validator;

import java.io.File;

/**
 * Applies a non-absolute file path to a base directory to get an absolute
 * file reference. In many cases, a project specifies relative paths from
 * some location, and these paths should be applied to some parent directory.
 *
 */
public class RelativePathUtil {
  private RelativePathUtil() {
  }

  /**
   * Creates an absolute path using the specified base and relative path. If
   * <code>relativePath</code> is absolute, it will be returned as an
   * absolute location.
   *
   * @param baseDirectory source file folder
   * @param relativePath  non-absolute file path
   * @return full and absolute path of the derived path
   * @throws IllegalArgumentException if:
   * <ul>
   * <li><code>baseDirectory</code> is <code>null</code></li>
   * <li><code>baseDirectory</code> does not exist</li>
   * <li><code>relativePath</code> is <code>null</code></li>
   * <li><code>relativePath</code> is empty</li>
   * </ul>
   */
  public static File createFile(File baseDirectory, String relativePath) {
    Validator.notNull("baseDirectory", baseDirectory);
    // The base is checked only for existence, not for being a directory.
    if (!baseDirectory.exists())
      throw new IllegalArgumentException("Does Not Exist: baseFile");
    Validator.notNull("relativePath", relativePath);
    Validator.notEmpty("relativePath", relativePath);

    File relativeFile = new File(relativePath);
    if (relativeFile.isAbsolute())
      return relativeFile.getAbsoluteFile();
    else
      return new File(baseDirectory, relativePath).getAbsoluteFile();
  }
}

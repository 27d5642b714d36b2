package com.dorlera.exam.compiler;

import javax.annotation.Nullable;

/**
 * Collects the errors, warnings, notes and other messages produced during a compile.
 *
 */
public interface CompileResults
{
  /**
   * Adds an exception to the error stack.
   *
   * @param t The <code>Throwable</code> to add to the list of errors
   */
  void addError(final Throwable t);

  /**
   * Adds an error message to the error stack.
   *
   * @param message The text to be added to the error list
   */
  void addError(final String message);

  /**
   * Adds an exception to the error list, optionally marking it as "fatal" (Special condition that warrants early
   * termination.)
   *
   * @param e The <code>Throwable</code> to add to the list of errors
   * @param fatal boolean indicating whether the error is fatal
   */
  void addError(final Throwable e, final boolean fatal);

  /**
   * Adds an error message to the error list, optionally marking it as "fatal" (Special condition that warrants early
   * termination.)
   *
   * @param message The text to be added to the error list
   * @param fatal boolean indicating whether the error is fatal
   */
  void addError(final String message, final boolean fatal);

  /**
   * Adds an error to the system.
   *
   * @param detail the text to add
   * @param sourceFileName the file name and path
   * @param lineNumber the number of the line at which this error occurred
   * @param columnNumber the column at which the error occurred
   */
  void addError(final String detail, final String sourceFileName, final int lineNumber, final int columnNumber);

  /**
   * Adds a fatal error.
   *
   * @param details the <code>Throwable</code> to be added
   */
  void addFatal(final Throwable details);
  
  /**
   * Add a note of interest that doesn't represent a failure. They're used to add informational context to other
   * messages.
   *
   * @param details the new note
   */
  void addNote(String details);

  /**
   * Adds a note to the error system.
   *
   * @param detail the text to add
   * @param sourceFileName the file name and path
   * @param lineNumber the number of the line at which this note occurred
   * @param columnNumber the column at which the note occurred
   */
  void addNote(final String detail, final String sourceFileName, final int lineNumber, final int columnNumber);

  /**
   * <p> Adds a new syntaxError to the list. </p>
   *
   * @param details the new syntax error
   */
  void addSyntaxError(String details);

  /**
   * <p> Adds a new warning to the warning list.  If fatal, adds it to the error list also. </p>
   *
   * @param details the new warning
   * @param fatal whether or not the warning is fatal
   */
  void addWarning(final String details, final boolean fatal);

  /**
   * Adds a warning to the error system.
   *
   * @param detail the text to add
   * @param sourceFileName the file name and path
   * @param lineNumber the number of the line at which this warning occurred
   * @param columnNumber the column at which the warning occurred
   */
  void addWarning(final String detail, final String sourceFileName, final int lineNumber, final int columnNumber);

  /**
   * Returns the total number of errors (sum of counts of error(s) + syntax error(s) + fatal error(s));
   * warnings are not counted.
   *
   * @return the total number of errors
   */
  int getErrorSum();

  /**
   * Returns the number of warnings added.
   *
   * @return the number of warnings added
   */
  int getWarningCount();

  /**
   * Returns the number of errors added.
   *
   * @return the number of errors that have been added
   */
  int getErrorCount();

  /**
   * Returns the number of syntax errors that have been added.
   *
   * @return the number of syntax errors that have been added
   */
  int getSyntaxErrorCount();

  /**
   * Returns the number of fatal errors that have been added.
   *
   * @return the number of fatal errors
   */
  int getFatalCount();

  /**
   * Returns the message for all results.
   *
   * @return the summary result
   */
  String getSummary();

  /**
   * Gets a textual representation of this item.
   *
   * @return a string representation of this item.
   */
  String toString();

  /**
   * Adds a new message handler which is called when a message is encountered during the compile.
   *
   * @param handler the message handler to assign.
   */
  void addMessageHandler(CompileMessageHandler handler);

  /**
   * <p>Sets the current source file where any syntax errors will have occurred.
   * This should be called prior to starting parsing of an object, and it should
   * be reset when done parsing the file.</p>
   *
   * @param sourceFile the source file being parsed
   */
  void setCurrentSourceFile(@Nullable SourceFile sourceFile);
}

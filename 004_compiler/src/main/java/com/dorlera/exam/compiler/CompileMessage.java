package com.dorlera.exam.compiler;

/**
 * This class is used to represent a message from the compiler.
 *
 */
public final class CompileMessage
{
  /**
   * The severity of this message.
   */
  private final CompileMessageType type;
  /**
   * The actual text message.
   */
  private final String message;
  /**
   * The token column where this warning occurred.
   */
  private final int column;
  /**
   * The token line where this warning occurred.
   */
  private final int line;
  /**
   * The ID of the source file.
   */
  private final String sourceID;
  /**
   * The image of the current token.
   */
  private final String tokenImage;

  /**
   * Creates a new CompileMessage instance.
   *
   * @param type the severity of the message (warning, syntax error, error, etc)
   * @param message the message to add
   * @param sourceFile the source file where it occurred
   */
  public CompileMessage(final CompileMessageType type,
                        final String message,
                        final SourceFile sourceFile)
  {
    this.type = type;
    this.message = message;
    // A null source file is allowed. The ID and token image become empty, and the line and column
    // become 0.
    if (sourceFile != null)
    {
      // The position is captured at construction, so the message keeps the location where the
      // source file stood at that moment.
      sourceID = sourceFile.getLogId();
      column = sourceFile.getCurrentColumn();
      line = sourceFile.getCurrentLine();
      tokenImage = sourceFile.getCurrentTokenImage();
    }
    else
    {
      sourceID = "";
      column = 0;
      line = 0;
      tokenImage = "";
    }
  }

  /**
   * Creates a new CompileMessage instance.
   *
   * @param type the severity of the message (warning, syntax error, error, etc)
   * @param message the message to add
   * @param column the column at which the message occurred
   * @param line the line at which the message occurred
   * @param sourceID the ID of the source file
   * @param tokenImage the image of the current token
   */
  public CompileMessage(final CompileMessageType type,
                        final String message,
                        final int column,
                        final int line,
                        final String sourceID,
                        final String tokenImage)
  {
    // Values are stored as given, with no null checks.
    this.type = type;
    this.message = message;
    this.column = column;
    this.line = line;
    this.sourceID = sourceID;
    this.tokenImage = tokenImage;
  }

  /**
   * Returns the token column where this warning occurred.
   *
   * @return the token column where this warning occurred.
   */
  public int getColumn()
  {
    return column;
  }

  /**
   * Returns the token line where this warning occurred.
   *
   * @return the token line where this warning occurred.
   */
  public int getLine()
  {
    return line;
  }

  /**
   * Returns the text message to display (if desired).
   *
   * @return the text message to display (if desired).
   */
  public String getMessage()
  {
    return message;
  }

  /**
   * Returns the ID of the source file.
   *
   * @return the ID of the source file.
   */
  public String getSourceID()
  {
    return sourceID;
  }

  /**
   * Returns the token image where the warning occurred.
   *
   * @return the token image where the warning occurred.
   */
  public String getTokenImage()
  {
    return tokenImage;
  }

  /**
   * Returns the type of compile message represented by this object.
   *
   * @return the type of compile message represented by this object.
   */

  public CompileMessageType getType()
  {
    return type;
  }

  /**
   * Provides a string representation of this object.
   *
   * @return a string representation of this object.
   */
  public String toString()
  {
    // The type is left-justified and padded to 6 characters, and line is printed before column.
    // For example, "ERROR   text  a.xml:12:4". A null message prints as "null".
    return String.format("%-6s  %s  %s:%d:%d", getType(), getMessage(), getSourceID(), getLine(), getColumn());
  }

  /**
   * Used internally to represent compilation messages.
   */
  public enum CompileMessageType
  {
    /** A warning message occurred. */
    WARNING,
    /** An error occurred. */
    ERROR,
    /** An exception occurred from which the compiler cannot recover. */
    FATAL,
    /** A syntax error occurred. */
    SYNTAX,
    /** The compiler is sharing a note. */
    NOTE
  }
}

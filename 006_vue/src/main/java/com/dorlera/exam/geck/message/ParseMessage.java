package com.dorlera.exam.geck.message;

/**
 * A message about the constraint text itself, raised while it is read.
 */
public class ParseMessage {
  private final Priority priority;
  private final String text;

  public ParseMessage(Priority priority, String text) {
    this.priority = priority;
    this.text = text;
  }

  public Priority getPriority() {
    return priority;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return priority + ": " + text;
  }
}

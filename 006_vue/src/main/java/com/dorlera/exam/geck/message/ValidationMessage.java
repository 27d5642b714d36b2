package com.dorlera.exam.geck.message;

/**
 * A message about whether the constraints can be met by the items given.
 */
public class ValidationMessage extends ParseMessage {
  public ValidationMessage(Priority priority, String text) {
    super(priority, text);
  }
}

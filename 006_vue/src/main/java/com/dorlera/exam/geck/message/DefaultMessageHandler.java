/*
 * Keeps each message passed to handle, in arrival order, for a caller to read back later.
 */
package com.dorlera.exam.geck.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the messages it receives.
 */
public class DefaultMessageHandler implements MessageHandler {
  private final List<ParseMessage> messages = new ArrayList<ParseMessage>();

  @Override
  public void handle(ParseMessage message) {
    messages.add(message);
  }

  public List<ParseMessage> getMessages() {
    // The view shows later additions but refuses changes made through it.
    return Collections.unmodifiableList(messages);
  }
}

package com.dorlera.exam.geck.message;

/**
 * Receives the messages a LOFT context raises while it selects.
 */
public interface MessageHandler {
  void handle(ParseMessage message);
}

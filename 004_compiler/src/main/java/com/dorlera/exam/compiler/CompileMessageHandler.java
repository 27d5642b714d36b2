package com.dorlera.exam.compiler;

/**
 * This interface describes items that are able to handle compile messages from the compiler.
 *
 */
public interface CompileMessageHandler
{
  /**
   * Handles a compile message.
   *
   * @param message the message to process.
   */
  void handle(CompileMessage message);
}

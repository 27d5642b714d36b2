package com.dorlera.exam.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A message handler that caches all the messages from the compiler for access
 * later on.
 *
 */
public class CachingCompileMessageHandler implements CompileMessageHandler
{
  /** List of the messages. */
  private final List<CompileMessage> messages = new ArrayList<CompileMessage>(32);

  /** {@inheritDoc} */
  public void handle(final CompileMessage message)
  {
    messages.add(message);
  }

  /**
   * Returns the collected messages.
   *
   * @return the collected messages.
   */
  public Collection<CompileMessage> getMessages()
  {
    // Callers get a read-only view backed by the live list. Messages handled later still show up
    // in it, but callers cannot add or remove entries.
    return Collections.unmodifiableCollection(messages);
  }

}

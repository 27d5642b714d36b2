package org.galteza.util;

/**
 * A mixin interface implemented by threads that can be
 * soft-interrupted.
 */
public interface SoftInterruptibleThread {
	
	/**
	 * Return <code>true</code> if this thread has been soft
	 * interrupted.
	 * If it returns <code>true</code>, it is good manners for
	 * this thread to consider wrapping up whatever process
	 * it is currently doing.
	 */
	public boolean isSoftInterrupted();
};

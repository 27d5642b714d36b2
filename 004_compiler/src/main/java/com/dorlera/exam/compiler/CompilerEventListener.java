package com.dorlera.exam.compiler;

/**
 * Compiler.run calls compileStarted first. A single failed run may deliver both compileErrored
 * forms.
 */
public interface CompilerEventListener {

	/**
	 * When the compile successfully completes, this method will be called.
	 */
	void compileCompleted();

	/**
	 * When a fatal, compile-stopping exception occurs, this method is called.
	 *
	 * @param ex the exception
	 */
	void compileErrored(Exception ex);

	/**
	 * When the compile finishes with errors, this method will be called.
	 */
	void compileErrored();

	/**
	 * When a compile starts, this method will be called.
	 */
	void compileStarted();
}

package org.galteza.util;

/**
 * An unchecked exception used to report that an operation
 * was interrupted.
 */
public class RuntimeInterruptedException extends RuntimeException{
    /**
     * Keeps the given exception as the cause, so its trace stays available to callers.
     */
    public RuntimeInterruptedException(Exception source) {
        super(source);
    }

	public RuntimeInterruptedException(String desc, Throwable cause) {
		super(desc, cause);
	}

	public RuntimeInterruptedException(String desc) {
		super(desc);
	}
}

package com.dorlera.exam.driver.ui.swing.text;

/**
 * Unchecked, so methods that report HTML problems need not declare it. The four constructors
 * mirror those of RuntimeException.
 */
public final class InvalidHTMLException extends RuntimeException {
    /**
     * Constructs a new {@code InvalidHTMLException} that includes the current stack
     * trace.
     */
    public InvalidHTMLException() {
    }

    /**
     * Constructs a new {@code InvalidHTMLException} with the current stack trace
     * and the specified
     * detail message.
     * 
     * @param detailMessage the detail message for this exception.
     */
    public InvalidHTMLException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code InvalidHTMLException} with the current stack trace
     * and the specified
     * cause.
     * 
     * @param throwable the throwable that caused this exception to be thrown.
     */
    public InvalidHTMLException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructs a new {@code InvalidHTMLException} with the current stack trace,
     * the specified detail
     * message and the specified cause.
     * 
     * @param detailMessage the detail message for this exception.
     * @param throwable     the throwable that caused this exception to be thrown.
     */
    public InvalidHTMLException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

}

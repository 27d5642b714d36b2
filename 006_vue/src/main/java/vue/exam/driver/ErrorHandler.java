package vue.exam.driver;

/**
 * Reports an error that the caller cannot recover from.
 */
public interface ErrorHandler {

    /**
     * Handles the error.
     *
     * @param error the error
     */
    void handle(Throwable error);

    /**
     * Handles the error; same as {@link #handle(Throwable)}.
     *
     * @param error the error
     */
    default void handleError(final Throwable error) {
        handle(error);
    }
}

package vue.exam.core.content;

/**
 * Thrown when a value cannot be read from a stream.
 */
public class StreamException extends Exception {

    private static final long serialVersionUID = 1L;

    public StreamException(String message) {
        super(message);
    }

    public StreamException(String message, Throwable cause) {
        super(message, cause);
    }
}

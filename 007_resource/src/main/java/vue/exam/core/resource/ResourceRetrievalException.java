package vue.exam.core.resource;

/**
 * Runtime Exception thrown by a resource provider when a resource exists but cannot be read.
 */
public class ResourceRetrievalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResourceRetrievalException(final String message) {
        super(message);
    }

    public ResourceRetrievalException(final Throwable cause) {
        super(cause);
    }

    public ResourceRetrievalException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package vue.exam.core.content;

/**
 * Thrown when two media resources have the same identifier.
 */
public class DuplicateMediaIdentifierException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DuplicateMediaIdentifierException(String message) {
        super(message);
    }
}

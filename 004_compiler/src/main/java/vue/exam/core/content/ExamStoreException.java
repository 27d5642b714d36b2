package vue.exam.core.content;

/**
 * Thrown when an exam store cannot be read or written.
 */
public class ExamStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExamStoreException(String message) {
        super(message);
    }

    public ExamStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}

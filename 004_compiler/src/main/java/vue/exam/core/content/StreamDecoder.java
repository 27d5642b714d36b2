package vue.exam.core.content;

/**
 * Reads values written by a stream encoder.
 */
public interface StreamDecoder {
    String decodeString() throws StreamException;
}

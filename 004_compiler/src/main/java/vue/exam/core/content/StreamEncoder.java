package vue.exam.core.content;

/**
 * Writes typed values to a stream.
 */
public interface StreamEncoder {

    /**
     * Writes the type and stream version of the value that follows.
     *
     * @return this encoder.
     */
    StreamEncoder encodeType(Class<?> type, int streamVersion);

    StreamEncoder encodeString(String value);
}

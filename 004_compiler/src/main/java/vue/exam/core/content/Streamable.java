package vue.exam.core.content;

/**
 * A value that writes itself to a stream encoder.
 */
public interface Streamable {
    void stream(StreamEncoder encoder);
}

package vue.exam.driver.ui;

/**
 * Writes an object of the driver script as text, for the debug views.
 *
 * @param <T> the type of the objects
 */
public interface Formatter<T> {

    StringBuilder format(T value);
}

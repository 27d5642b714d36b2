package vue.exam.driver.ui.frame.component.proto;

/**
 * A prototype that makes copies of itself.
 *
 * @param <T> the type of the copies
 */
public interface Copyable<T> {

    T getCopy();
}

package vue.exam.driver.ui.components;

/**
 * Marker interface implemented by {@link MediaHolder}.
 */
public interface MediaRef {
}

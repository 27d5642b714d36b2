/*
 * Declares an empty public interface with no methods.
 */
package vue.exam.driver.ui.components;

public interface ComponentMarker3 {
}

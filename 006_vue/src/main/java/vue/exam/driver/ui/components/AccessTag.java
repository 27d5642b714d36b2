/*
 * Declares an empty public class that holds no state or behaviour.
 */
package vue.exam.driver.ui.components;

public class AccessTag {
}

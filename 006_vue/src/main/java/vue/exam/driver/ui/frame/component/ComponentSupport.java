/*
 * Declares a package-private class with no fields or methods.
 */
package vue.exam.driver.ui.frame.component;

class ComponentSupport {
}

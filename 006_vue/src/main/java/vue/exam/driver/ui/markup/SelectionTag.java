package vue.exam.driver.ui.markup;

/**
 * Marks the constructor of {@link SelectionHandler} that the rest of the package calls.
 */
final class SelectionTag {
}

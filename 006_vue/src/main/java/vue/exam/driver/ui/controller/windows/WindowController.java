package vue.exam.driver.ui.controller.windows;

/**
 * Controls the native window of a dialog: its frame decoration and buttons.
 */
public interface WindowController {
}

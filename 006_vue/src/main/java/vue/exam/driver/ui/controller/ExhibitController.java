package vue.exam.driver.ui.controller;

/**
 * Controls the exhibit windows that material buttons open.
 */
public interface ExhibitController {
}

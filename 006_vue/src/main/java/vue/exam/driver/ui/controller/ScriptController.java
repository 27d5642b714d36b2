package vue.exam.driver.ui.controller;

/**
 * Tells whether the delivery is busy running something that the candidate must not interrupt.
 */
public interface ScriptController {

    boolean isActive();
}

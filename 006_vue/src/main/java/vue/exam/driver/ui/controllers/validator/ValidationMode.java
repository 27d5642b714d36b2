package vue.exam.driver.ui.controllers.validator;

/**
 * When an input is validated: while it is being entered, or when it is final.
 */
public enum ValidationMode {
    INTERMEDIATE, FINAL
}

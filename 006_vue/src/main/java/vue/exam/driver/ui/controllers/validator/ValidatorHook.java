package vue.exam.driver.ui.controllers.validator;

/**
 * Something a validator lets its users attach to, such as a message to show; validators may have none.
 */
public interface ValidatorHook {
}

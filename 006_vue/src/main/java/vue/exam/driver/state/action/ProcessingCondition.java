package vue.exam.driver.state.action;

import vue.exam.core.state.StateAction;

/**
 * The action that marks the start of the processing of an event; its exit action marks the end.
 */
public interface ProcessingCondition extends StateAction {
}

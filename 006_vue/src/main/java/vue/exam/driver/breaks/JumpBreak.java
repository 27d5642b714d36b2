package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.event.JumpAndStopEvent;

/**
 * A {@link BreakHandler} which turns a {@link BaseJumpEvent} into a
 * {@link JumpAndStopEvent} for the same entry index.
 */
final class JumpBreak implements BreakHandler {

	@SuppressWarnings("nls")
	private static final String message = "";

	@Override
	public Event handle(final Event event) {
		Validator.notNull(message, event);
		Event result = new JumpAndStopEvent(((BaseJumpEvent) event).getEntryIndex());
		result.setOriginalState(event.getOriginalState());
		return result;
	}

}

/*
 * Turns an InitialItemEvent into a ReviewAllAndStopEvent for the same initial item name, giving
 * the new event the original state of the incoming one.
 */
package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.InitialItemEvent;
import vue.exam.driver.state.event.ReviewAllAndStopEvent;

/**
 * A {@link BreakHandler} which generates {@link ReviewAllAndStopEvent}s from
 * {@link InitialItemEvent}s.
 */
final class ReviewAllBreak implements BreakHandler {

	@SuppressWarnings("nls")
	private static final String message = "";

	@Override
	public Event handle(final Event event) {
		Validator.notNull(message, event);
		// The cast means an event of any other type throws ClassCastException here.
		Event result = new ReviewAllAndStopEvent(((InitialItemEvent) event).getInitialItemName());
		result.setOriginalState(event.getOriginalState());
		return result;
	}

}

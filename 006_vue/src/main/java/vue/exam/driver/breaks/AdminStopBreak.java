/*
 * Handles an admin stop as a Break that can be switched on and off: while enabled, handle logs and
 * forwards the event to a PassThroughHandler wrapping an EventBreak built around an
 * AdminStopBreakEvent. The enabled flag starts false, so enable must be called before handle, or
 * handle throws IllegalStateException.
 */
package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.AdminStopBreakEvent;

/**
 * A {@link Break} which hands events to an {@link EventBreak} for
 * {@link AdminStopBreakEvent}s.
 */
public final class AdminStopBreak implements Break {

	private static final Category log = Logger.getLogger(AdminStopBreak.class);
	/**
	 * Static, so a single handler serves every AdminStopBreak instance.
	 */
	private static final BreakHandler handler = new PassThroughHandler(new EventBreak(new AdminStopBreakEvent()));
	/**
	 * Per instance and false by default.
	 */
	private boolean enabled;

	@SuppressWarnings("nls")
	private static final String[] strings = new String[] {
			"",
			"",
			"",
	        "" };

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void disable() {
		this.enabled = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enable() {
		this.enabled = true;
	}

	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if the admin stop is disabled.
	 */
	@Override
	public Event handle(final Event event) {
		// The event is validated before the enabled flag is read, so a null event is dealt with by
		// Validator even when disabled.
		Validator.notNull(strings[1], event);
		if (!this.isEnabled(event)) {
			throw new IllegalStateException(strings[2]);
		}

		log.info(strings[3]);
		return handler.handle(event);
	}

	@Override
	public String describe() {
		return strings[0];
	}

	@Override
	public boolean isEnabled(final Event event) {
		// Beyond the null check the event plays no part; the answer depends only on the flag.
		Validator.notNull(strings[1], event);
		return this.enabled;
	}

}

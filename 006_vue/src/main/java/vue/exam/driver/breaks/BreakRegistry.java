/*
 * Dispatches each event by name: a static map from event name to BreakHandler is filled once at
 * class load, and handle looks up event.getName() and delegates to the match. Most entries wrap an
 * EventBreak built around a particular stop event; others wrap JumpBreak, ReviewAllBreak or a
 * RoutingEventHandler. The map is shared by all instances, while the enabled flag is per instance,
 * starts false and must be set with enable before handle will run.
 */
package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.AdvanceAndStopEvent;
import vue.exam.driver.state.event.InitialReviewAndStopEvent;
import vue.exam.driver.state.event.RetreatAndStopEvent;
import vue.exam.driver.state.event.ReviewIncompleteAndStopEvent;
import vue.exam.driver.state.event.ReviewIncorrectAndStopEvent;
import vue.exam.driver.state.event.ReviewSelectedAndStopEvent;
import vue.exam.driver.state.event.ReviewSelectionAndStopEvent;

/**
 * A {@link Break} which dispatches incoming {@link Event}s to the
 * {@link BreakHandler} registered under the event's name.
 */
public final class BreakRegistry implements Break {

	/**
	 * Static and shared by every instance; the only puts shown are in the static block below.
	 */
	private static final Map<String, BreakHandler> handlers;
	private static final Category log = Logger.getLogger(BreakRegistry.class);

	private boolean enabled;

	static {
		handlers = new HashMap<String, BreakHandler>(10);
		handlers.put("", new PassThroughHandler(new EventBreak(new AdvanceAndStopEvent())));
		handlers.put("", new PassThroughHandler(new JumpBreak()));
		// RoutingEventHandler is handed a reference to this same map while it is still being
		// filled.
		handlers.put("", new PassThroughHandler(new RoutingEventHandler(handlers)));
		handlers.put("", new PassThroughHandler(new EventBreak(new AdvanceAndStopEvent())));
		handlers.put("", new PassThroughHandler(new EventBreak(new InitialReviewAndStopEvent())));
		handlers.put("", new PassThroughHandler(new EventBreak(new RetreatAndStopEvent())));
		handlers.put("", new PassThroughHandler(new ReviewAllBreak()));
		handlers.put("", new PassThroughHandler(new EventBreak(new ReviewIncompleteAndStopEvent())));
		handlers.put("", new PassThroughHandler(new EventBreak(new ReviewIncorrectAndStopEvent())));
		handlers.put("", new PassThroughHandler(new EventBreak(new ReviewSelectedAndStopEvent())));
		handlers.put("", new PassThroughHandler(new EventBreak(new ReviewSelectionAndStopEvent())));
		handlers.put("", new PassThroughHandler(new EventBreak(new AdvanceAndStopEvent())));
		handlers.put("", new PassThroughHandler(new RoutingEventHandler(handlers)));
		handlers.put("", new PassThroughHandler(new EventBreak(new AdvanceAndStopEvent())));
	}

	@SuppressWarnings("nls")
	private static final String[] strings = new String[] {
			"",
			"",
			"",
	        "",
	        "" };

	@Override
	public void disable() {
		this.enabled = false;
	}

	@Override
	public void enable() {
		this.enabled = true;
	}

	@Override
	public Event handle(final Event event) {
		Validator.notNull(strings[1], event);
		// Order of checks is null event, then enabled flag, then handler lookup, so a disabled
		// registry never reaches the map.
		if (!this.isEnabled(event)) {
			throw new IllegalStateException(strings[3]);
		}

		BreakHandler handler = handlers.get(event.getName());
		// A name with no registered handler is an error rather than a pass-through, and the name
		// is appended to the message.
		if (handler == null) {
			throw new IllegalStateException(strings[2] + event.getName());
		}

		log.info(strings[0]);
		// Whatever event the handler returns is passed back unchanged.
		return handler.handle(event);
	}

	@Override
	public String describe() {
		return strings[4];
	}

	@Override
	public boolean isEnabled(final Event event) {
		// Only the flag decides; the event is checked for null but otherwise ignored.
		Validator.notNull(strings[1], event);
		return this.enabled;
	}

}

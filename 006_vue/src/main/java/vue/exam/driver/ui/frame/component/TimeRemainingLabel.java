/*
 * Button in the exam frame that shows the time remaining, read from the sequencer's timing
 * provider. Clicks, perform, showTimeRemaining, availability changes and refresh all end in
 * refreshDisplay. That method waits until the sequencer has started, reads the provider's mode,
 * enabled flag and remaining time, and builds the text from the configured templates and
 * formatter. It then hands the result to a task run later on the Swing event thread. The inner
 * button holds the setters for templates and formatter, plus a collapsible flag that lets clicks
 * toggle between expanded and collapsed.
 */
package vue.exam.driver.ui.frame.component;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

import vue.exam.core.state.StateMachine;
import vue.exam.core.util.DurationFormatter;
import vue.exam.driver.ComponentControl;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.TimerDisplay;

public final class TimeRemainingLabel implements FrameComponent, ActionListener, TimerDisplay, ComponentControl
{
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};
	private static final String[] BUTTON_STRINGS = {
		decodeButtonString(""), decodeButtonString("")
	};
	private static final FrameComponentTag tag = FrameComponentTag.TIME_REMAINING_LABEL;
	
	private static final CharSequence PLACEHOLDER = decode("");
    /**
     * 300000 ms is five minutes; at or below this the time is shown even while the label is
     * collapsed.
     */
    private static final long TIME_LIMIT_MILLIS = 300000;
	private final LookAndFeelController lookAndFeel;
	private final TimeRemainingButton button;
	private final Sequencer sequencer;
	private String timeRemainingLabel;
    private String commentReviewLabel;
    private TimingMode timingMode;
    private String elapsedLimitLabel;
	/**
	 * When false, text is built only in the last five minutes; showTimeRemaining and a forced time
	 * display set it back to true.
	 */
	private boolean expanded;
	private DurationFormatter formatter;
	private final Runnable updateTask;
	/**
	 * Stays true until the first refresh that finds the sequencer started, and is never set back
	 * afterwards.
	 */
	private boolean awaitingSequencer;
	/**
	 * Holds the provider's enabled flag as of the last refresh that got past the sequencer check;
	 * false before that.
	 */
	private boolean enabled;
	
	/**
	 * Inner class so its setters can write the enclosing label's templates and formatter directly;
	 * each setter rejects null.
	 */
	public class TimeRemainingButton extends JButtonExtended
    {
    	static final long serialVersionUID = 8692548557372579631L;
    	private boolean collapsible = true;
    	public boolean isCollapsible()
    	{
			return collapsible;
		}
		public void setCollapsible(boolean collapsible)
		{
			this.collapsible = collapsible;
		}

		public void setCommentReviewLabel(String commentReviewLabel) {
			Validator.notNull(BUTTON_STRINGS[0], commentReviewLabel);
			TimeRemainingLabel.this.commentReviewLabel = commentReviewLabel;
		}

		public void setElapsedTimeExceededLimitLabel(String elapsedLimitLabel) 
    	{
			Validator.notNull(BUTTON_STRINGS[0], elapsedLimitLabel);
			TimeRemainingLabel.this.elapsedLimitLabel = elapsedLimitLabel;
		}

    	public void setTimeRemainingFormat(DurationFormatter format) 
    	{
			Validator.notNull(BUTTON_STRINGS[1], format);
			formatter = format;
		}

		public void setTimeRemainingLabel(String timeRemainingAvailableLabel) 
    	{
			Validator.notNull(BUTTON_STRINGS[0], timeRemainingAvailableLabel);
			timeRemainingLabel = timeRemainingAvailableLabel;
		}
    }
    
	/**
	 * Defaults are assigned before the arguments are validated; the button starts hidden and sends
	 * its clicks to actionPerformed.
	 */
	public TimeRemainingLabel(LookAndFeelController lookAndFeel, MouseListener button1PopupMenuListener, Sequencer sequencer)
	{
		formatter = new DurationFormatter(STRINGS[6]);
		awaitingSequencer = true;
		timingMode = null;
		expanded = true;
		button = new TimeRemainingButton();
		elapsedLimitLabel = STRINGS[5];
		commentReviewLabel = STRINGS[3];
		timeRemainingLabel = STRINGS[7];
		Validator.notNull(STRINGS[1], lookAndFeel);
		Validator.notNull(STRINGS[2], button1PopupMenuListener);
		Validator.notNull(STRINGS[4], sequencer);
		this.lookAndFeel = lookAndFeel;
		this.sequencer = sequencer;
		button.addMouseListener(button1PopupMenuListener);
		button.setName(getTagName());
		button.addActionListener(this);
		button.setVisible(false);
		updateTask = new LabelResetTask(button);
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		Validator.notNull(STRINGS[0], event);
		// Events from other sources are ignored; a click on a non-collapsible button still
		// refreshes without toggling.
		if (event.getSource().equals(button))
		{
			if (isButtonCollapsible()) 
			{
				expanded = !expanded;
			}
			refreshDisplay();
		}
	}
	
	@Override
	public String getComponentName()
	{
		return getView().getName();
	}
	
	@Override
	public String getTagName()
	{
		return tag.getTagName();
	}
	
	@Override
	public JComponent getView()
	{
		return button;
	}
	
	@Override
	public boolean isAccommodationComponent()
	{
		return false;
	}
	
	public boolean isButtonCollapsible() 
	{
		return button.isCollapsible();
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
	
	@Override
	public void perform()
	{
		// Simulates a click with an event whose source is the button, so it passes the source
		// check in actionPerformed.
		actionPerformed(new ActionEvent(getView(), 1, ""));
	}
	
	/**
	 * 	<code>timingMode</code> is only updated if currently <code>null</code>, or if
	 * a transition actually occurred from one mode to another.
	 */
	private void updateTimingMode(TimingMode timingMode) {
		// equals is called on the argument, so a null current mode counts as a change.
		if (!timingMode.equals(this.timingMode)) {
			this.timingMode = timingMode;
		}
	}
	
	@Override
	public void showTimeRemaining()
	{
		expanded = true;
		refreshDisplay();
	}
	
	@Override
	public void updateAvailability(StateMachine previousState,
			StateMachine nextState) 
	{
		refreshDisplay();
	}
	
	@Override
	public void refresh()  
	{
		refreshDisplay();
	}	

	private void refreshDisplay()
	{
		// wait until the sequencer is sequencing
		if (awaitingSequencer) 
		{
			// The sequencer is polled only while waiting; once started it is not asked again here.
			awaitingSequencer = !sequencer.isStarted();
			if (awaitingSequencer) 
			{
				return;
			}
		}
		TimingProvider timer = sequencer.getTimingProvider();
		// Records the first mode seen; later mode changes are picked up only on the text-building
		// path.
		if (timingMode == null) 
		{
			updateTimingMode(timer.getTimingMode());
		}
		if (timer.isTimeDisplayForced()) 
		{
			expanded = true; // forcibly expand the label
		}
		enabled = timer.isEnabled();
		if (enabled)
		{
			// A null remaining time is treated as zero, which selects the elapsed-limit label.
			Long left = timer.getTimeRemaining();
			if(left == null)
				left = 0L;
			
			String text = "";
			// Collapsed with 600000 ms left gives empty text; collapsed with 240000 ms left, or
			// expanded at any time, builds the label.
			if (this.expanded || left <= TIME_LIMIT_MILLIS)
			{
				updateTimingMode(timer.getTimingMode());
				if (left <= 0) 
				{
					text = elapsedLimitLabel;
				} 
				else 
				{
					// Comment-review timing uses its own template; every other mode uses the
					// time-remaining template.
					text = timingMode == TimingMode.COMMENT_REVIEW_TIMING ? commentReviewLabel : timeRemainingLabel;
					// The placeholder in the chosen template is replaced by the formatted
					// remaining time.
					text = text.replace(PLACEHOLDER, formatter.format(left));
				}
			}
			// The display change is deferred to the event thread through a new task carrying the
			// button, time, text and look-and-feel.
			UserInterfaceUtilities.invokeLaterOnEDT(new LabelUpdateTask(button, left, text, lookAndFeel));
		}
		else
		{
			// When timing is disabled, the single reset task made in the constructor is reused.
			UserInterfaceUtilities.invokeLaterOnEDT(updateTask);
		}
	}

	// strings are kept masked in the class file and unmasked when the class loads
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		// A one-character string gets an extra XOR before the shared key cycle.
		if (chars.length == 1)
		{
			chars[0] ^= 0x77;
		}
		return unmask(chars, 44, 16, 105, 126, 119);
	}

	private static String decodeButtonString(String masked)
	{
		return unmask(masked.toCharArray(), 98, 45, 15, 91, 96);
	}

	/**
	 * XORs each character with the keys in turn, repeating the key list, and interns the result.
	 */
	private static String unmask(char[] chars, int... keys)
	{
		for (int index = 0; index < chars.length; index++)
		{
			chars[index] ^= keys[index % keys.length];
		}
		return new String(chars).intern();
	}
}

package vue.exam.driver.control.providers;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.frame.TimerDisplay;

/**
 * Event holding the actions to run when a specified duration is reached.
 */
public final class DurationEvent
{
    /**
     * the list of duration based actions.
     */
    private final List<EventAction> actions = new ArrayList<EventAction>();
    /**
     * storage for our decoded string constants.
     */
    private static final String[] strings;
    /**
     * whether the configure method has been run or not.
     */
    private boolean configured;

    /**
     * The strings are stored encoded and decoded once when the class is loaded.
     */
    static
    {
        final String[] encoded = {"", "", "", "", "", ""};
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    /**
     * Decodes a single encoded string.
     *
     * @param encoded encoded string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        do
        {
            final int key;
            switch (index % 5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * the bean factory to be used
     * for creating the actions for this event.
     */
    private final SecondaryBeanFactory beanFactory;

    /**
     * whether this event has been started.
     */
    private boolean started;

    /**
     * controller toggled while the Duration event runs.
     */
    private final UIController controller;

    /**
     * the duration after which this event should
     * trigger.
     */
    private Long trigger;
    /**
     * the display which will show time.
     */
    private final TimerDisplay display;

    /**
     * throws an illegal state exception if this event has already been started.
     */
    private synchronized void checkNotStarted()
    {
        if (started)
        {
            throw new IllegalStateException(strings[5]);
        }
    }

    /**
     * constructor.
     *
     * @param cntr    controller that is toggled whilst this event is running.
     * @param factory bean-factory to use when creating the actions
     *                that this event encountered in the configuration.
     * @param timer  timing display used to show remaining time.
     */
    public DurationEvent(final SecondaryBeanFactory factory, final TimerDisplay timer, final UIController cntr)
    {
        Validator.notNull(strings[2], factory);
        Validator.notNull(strings[4], timer);
        Validator.notNull(strings[3], cntr);

        beanFactory = factory;
        display = timer;
        controller = cntr;
    }

    /**
     * throws an illegal state exception if the configuration hasn't run.
     */
    private synchronized void checkConfigured()
    {
        if (!configured)
        {
            throw new IllegalStateException(strings[0]);
        }
    }

    /**
     * configure this time event from the metadata
     * within the content nodes.
     *
     * @param content input content to read configuration & action component content from.
     */
    public synchronized void configure(final ContentNode content)
    {
        Validator.notNull(strings[1], content);
        configured = true;
        trigger = (Long) content.getAttribute(AttributeKey.DURATION_TRIGGER);
        for (final ContentNode actionContent : (ContentNode[]) content.getAttribute(AttributeKey.DURATION_ACTIONS))
        {
            final EventAction action = (EventAction) beanFactory.create(actionContent.getType().toString());
            action.configure(actionContent);
            actions.add(action);
        }
    }

    /**
     * start the event: shows the remaining time
     * and runs the already configured action components.
     * @param fromTimer the action is run by the timer and not user
     */
    public synchronized void start(final boolean fromTimer)
    {
        try
        {
            controller.setEnabled(true);
            checkConfigured();
            checkNotStarted();
            started = true;

            display.showTimeRemaining();
            for (final EventAction action : actions)
            {
                action.run(fromTimer);
            }
        }
        finally
        {
            controller.setEnabled(false);
        }
    }

    /**
     * returns an UNMODIFIABLE view of the actions
     * for this duration event.
     *
     * @return the list of action components.
     *         Attempts to modify the listed returned by this method will result
     *         in runtime exceptions.
     */
    public synchronized Collection<EventAction> getActions()
    {
        checkConfigured();
        return Collections.unmodifiableList(actions);
    }

    /**
     * @return the time after which this event triggers.
     */
    public synchronized Long getTrigger()
    {
        checkConfigured();
        return trigger;
    }

    /**
     * @return whether or not this event is
     *         already active.
     */
    public synchronized boolean isStarted()
    {
        checkConfigured();
        return started;
    }
}

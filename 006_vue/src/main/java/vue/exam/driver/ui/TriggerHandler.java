/*
 * Builds one action per spec through the bean factory and wraps them in a Sequence. The Sequence
 * highlights the event's component, performs the actions in list order on the calling thread, and
 * restores the old background at the end. Its interrupt, called from another thread, stops the
 * running action and keeps later ones from starting.
 */
package vue.exam.driver.ui;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the action of a trigger: the actions of its specs, made by type name and performed one
 * after another while the component is highlighted.
 */
final class TriggerHandler {

    private final List<ActionSpec> specs;
    private final SecondaryBeanFactory beanFactory;
    private final Color highlightColor;

    TriggerHandler(final List<ActionSpec> specs, final SecondaryBeanFactory beanFactory, final Color highlightColor) {
        this.specs = specs;
        this.beanFactory = beanFactory;
        this.highlightColor = highlightColor;
    }

    AccommodationAction getAction() {
        final List<AccommodationAction> actions = new ArrayList<AccommodationAction>(specs.size());
        for (final ActionSpec spec : specs) {
            // Each call makes new beans and a new Sequence, so an earlier interrupted Sequence has
            // no effect on this one.
            final AccommodationAction action = beanFactory.create(spec.getTypeName());
            action.setUri(spec.getUri());
            actions.add(action);
        }
        return new Sequence(actions, highlightColor);
    }

    /** Performs actions one after another, highlighting the event's component meanwhile. */
    private static final class Sequence implements AccommodationAction {

        private final List<AccommodationAction> actions;
        private final Color highlightColor;
        /**
         * Both fields are volatile so that interrupt, called on another thread, sees the action
         * perform is running, and perform sees the stop flag.
         */
        private volatile AccommodationAction current;
        private volatile boolean interrupted;

        Sequence(final List<AccommodationAction> actions, final Color highlightColor) {
            this.actions = actions;
            this.highlightColor = highlightColor;
        }

        @Override
        public void setUri(final String uri) {
            for (final AccommodationAction action : actions) {
                action.setUri(uri);
            }
        }

        @Override
        public void perform(final AccommodationEvent event, final ResultCallback callback) throws InterruptedException {
            final Component component = event.getComponent();
            // The background is saved first so the finally block restores it whether the actions
            // finish, throw or are interrupted.
            final Color background = component.getBackground();
            component.setBackground(highlightColor);
            try {
                for (final AccommodationAction action : actions) {
                    // With three actions and an interrupt during the second, the second is told to
                    // stop and the third never starts.
                    if (interrupted) {
                        throw new InterruptedException();
                    }
                    current = action;
                    action.perform(event, callback);
                }
            } finally {
                current = null;
                component.setBackground(background);
            }
        }

        @Override
        public void interrupt() {
            interrupted = true;
            final AccommodationAction action = current;
            if (action != null) {
                action.interrupt();
            }
        }
    }
}

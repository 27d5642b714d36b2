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

    Action2 getAction() {
        final List<Action2> actions = new ArrayList<Action2>(specs.size());
        for (final ActionSpec spec : specs) {
            final Action2 action = beanFactory.create(spec.getTypeName());
            action.setUri(spec.getUri());
            actions.add(action);
        }
        return new Sequence(actions, highlightColor);
    }

    /** Performs actions one after another, highlighting the event's component meanwhile. */
    private static final class Sequence implements Action2 {

        private final List<Action2> actions;
        private final Color highlightColor;
        private volatile Action2 current;
        private volatile boolean interrupted;

        Sequence(final List<Action2> actions, final Color highlightColor) {
            this.actions = actions;
            this.highlightColor = highlightColor;
        }

        @Override
        public void setUri(final String uri) {
            for (final Action2 action : actions) {
                action.setUri(uri);
            }
        }

        @Override
        public void perform(final AccommodationEvent event, final ResultCallback callback) throws InterruptedException {
            final Component component = event.getComponent();
            final Color background = component.getBackground();
            component.setBackground(highlightColor);
            try {
                for (final Action2 action : actions) {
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
            final Action2 action = current;
            if (action != null) {
                action.interrupt();
            }
        }
    }
}

package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * An action fired at a time of a timed event.
 */
public interface EventAction {

    void configure(ContentNode content);

    void run(boolean fromUI);
}

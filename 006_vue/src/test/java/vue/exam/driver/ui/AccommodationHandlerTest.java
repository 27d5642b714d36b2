/*
 * Checks that an accommodation handler built from one accommodation node runs that node's action
 * when a component is clicked or displayed, and that it ignores clicks while the script controller
 * reports busy. Every collaborator is a dynamic proxy. The bean factory yields a recording action
 * for the message-action type, an echoing token resolver and an empty search strategy, while the
 * resources answer yellow to any call. The action writes a line to a blocking queue, and the tests
 * poll that queue with a timeout rather than read it at once.
 */
package vue.exam.driver.ui;

import static org.junit.Assert.assertEquals;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.TokenResolver;
import vue.exam.core.script.api.ImmutableDriverScript;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.accommodation.Trigger;
import vue.exam.driver.ui.controller.ScriptController;
import vue.exam.driver.ui.layout.BlockPageLayout;

/** Job: an accommodation of the driver script answers clicks on, and the display of, components. */
public class AccommodationHandlerTest {

    /**
     * A capacity of 10 bounds how many performed actions a test can record; add throws once the
     * queue is full.
     */
    private final BlockingQueue<String> performed = new ArrayBlockingQueue<String>(10);
    /**
     * Read by the script controller lambda each time it is asked, so flipping it decides whether a
     * click is handled.
     */
    private boolean busy;

    private static <T> T proxy(final Class<T> type, final java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(AccommodationHandlerTest.class.getClassLoader(), new Class<?>[] { type },
                handler));
    }

    /** An action recording the event it is performed for, the URI it was given and the component's color. */
    private AccommodationAction speaker() {
        // A one-element array lets the lambda keep the URI passed to setUri, because a lambda
        // cannot assign a captured local.
        final String[] uri = new String[1];
        return proxy(AccommodationAction.class, (p, method, args) -> {
            if (method.getName().equals("setUri")) {
                uri[0] = (String) args[0];
            } else if (method.getName().equals("perform")) {
                AccommodationEvent event = (AccommodationEvent) args[0];
                // Each line gives the trigger, the component ID, the URI and whether the component
                // was yellow while the action ran.
                performed.add(event.getTrigger() + " " + event.getComponentId() + " " + uri[0] + " "
                        + Color.YELLOW.equals(event.getComponent().getBackground()));
            }
            return null;
        });
    }

    private AccommodationHandler handler() {
        ContentNode script = new ContentNode(NodeType.MESSAGE_ACTION, "read");
        script.setAttribute(AttributeKey.URI, "audio/q1.wav");
        ContentNode action = new ContentNode(NodeType.ACCOMMODATION_ACTION, "read-aloud");
        action.setAttribute(AttributeKey.ACTIONS, new ContentNode[] { script });
        action.setAttribute(AttributeKey.TRIGGERS, new String[] { "click", "display" });
        ContentNode accommodation = new ContentNode(NodeType.ACCOMMODATION, "reading");
        accommodation.setAttribute(AttributeKey.ACTIONS, new ContentNode[] { action });

        // Beans are requested by the script node's type name, so the factory recognises the
        // message action by that string.
        String actionBean = script.getType().toString();
        SecondaryBeanFactory beans = proxy(SecondaryBeanFactory.class, (p, method, args) -> {
            if (!method.getName().equals("create")) {
                return null;
            }
            if (BeanType.ROOT_TOKEN_RESOLVER.getName().equals(args[0])) {
                // The token resolver returns its first argument unchanged, so the URI reaches the
                // action exactly as written in the node.
                return proxy(TokenResolver.class, (q, m, a) -> a[0]);
            }
            // Any other bean name gets a search strategy whose methods all return null.
            return actionBean.equals(args[0]) ? speaker() : proxy(SearchStrategy.class, (q, m, a) -> null);
        });
        ImmutableDriverScript driverScript = proxy(ImmutableDriverScript.class, (p, method, args) -> "reading");
        ResourceContainer resources = proxy(ResourceContainer.class, (p, method, args) -> Color.YELLOW);
        // The controller reports the current value of busy every time it is asked.
        ScriptController controller = () -> busy;

        // The same factory is passed in both bean-factory positions.
        AccommodationHandler handler = new AccommodationHandler(beans, driverScript, beans, resources, controller);
        handler.initialize(new ContentNode[] { accommodation });
        return handler;
    }

    @Test
    public void clickAndDisplayRunTheActionOfTheEnabledAccommodation() throws Exception {
        AccommodationHandler handler = handler();
        JPanel question = new JPanel();
        question.setBackground(Color.WHITE);
        BlockPageLayout layout = new BlockPageLayout(null, null);
        handler.attachListeners(layout, question, "q1", Collections.<String>emptyList());

        MouseListener[] listeners = question.getMouseListeners();
        // Attaching must add exactly one mouse listener to the component.
        assertEquals(1, listeners.length);
        // Calling the listener directly simulates a single click without needing a visible window.
        listeners[0].mouseClicked(new MouseEvent(question, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        assertEquals(Trigger.CLICK + " q1 audio/q1.wav true", performed.poll(5, TimeUnit.SECONDS));

        // Completing the layout fires the display trigger for the same component.
        layout.layoutComplete();
        assertEquals(Trigger.DISPLAY + " q1 audio/q1.wav true", performed.poll(5, TimeUnit.SECONDS));
        // The pause gives the handler time to restore the background: the action saw yellow, and
        // the component must end up white, as it began.
        Thread.sleep(100);
        assertEquals(Color.WHITE, question.getBackground());
    }

    @Test
    public void clicksWhileTheDeliveryIsBusyAreIgnored() throws Exception {
        AccommodationHandler handler = handler();
        // While busy, the click must produce no action within 300 ms; once busy is cleared, a
        // click on another component runs the action again.
        busy = true;
        handler.handle(new AccommodationEvent(new JPanel(), "q1", Trigger.CLICK, Collections.<String>emptyList()));
        assertEquals(null, performed.poll(300, TimeUnit.MILLISECONDS));
        busy = false;
        handler.handle(new AccommodationEvent(new JPanel(), "q2", Trigger.CLICK, Collections.<String>emptyList()));
        assertEquals(Trigger.CLICK + " q2 audio/q1.wav true", performed.poll(5, TimeUnit.SECONDS));
    }
}

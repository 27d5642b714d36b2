/*
 * Checks that a toggle bar built on a do-nothing controller fires one item event per selection
 * change to a listener that records them, a SELECTED and then a DESELECTED.
 */
package vue.exam.driver.ui.frame.component.proto;

import static org.junit.Assert.assertEquals;

import java.awt.event.ItemEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import vue.exam.driver.ui.controller.UIController;

/** Job: the frame's toggle bar tells its listeners when it is selected and deselected. */
public class ToggleBarTest {

    @Test
    public void tellsListenersOfTheDeselection() {
        // A dynamic proxy answers every controller call with null, so the bar can be built with no
        // real controller behind it.
        UIController controller = (UIController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { UIController.class }, (proxy, method, args) -> null);
        ToggleBar bar = new ToggleBar(controller);
        List<ItemEvent> events = new ArrayList<ItemEvent>();
        // The list keeps events in arrival order, so index 0 is the selection and index 1 the
        // deselection.
        bar.addItemListener(events::add);

        bar.setSelected(true);
        bar.setSelected(false);

        assertEquals(2, events.size());
        assertEquals(ItemEvent.SELECTED, events.get(0).getStateChange());
        assertEquals(ItemEvent.DESELECTED, events.get(1).getStateChange());
        // The deselection must come through as an ordinary item-state-changed event.
        assertEquals(ItemEvent.ITEM_STATE_CHANGED, events.get(1).getID());
    }
}

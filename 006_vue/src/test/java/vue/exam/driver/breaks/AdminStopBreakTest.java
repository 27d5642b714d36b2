/*
 * Tests two break mechanisms of the driver. The first is an admin-stop break that rejects events
 * until it is enabled and then replaces them. The second is a section break controller that
 * decides whether to accept an advance event. The controller reads sequencing state through a
 * JournalProvider proxy. That proxy reports a started exam whose last and next items sit in
 * different sections.
 */
package vue.exam.driver.breaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.Test;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.sequencing.JournalProvider;
import vue.exam.driver.state.event.AdminStopBreakEvent;
import vue.exam.driver.state.event.AdvanceEvent;

public class AdminStopBreakTest {

    @Test
    public void enabledBreakTurnsEventIntoAdminStopKeepingItsState() {
        final AdminStopBreak adminStop = new AdminStopBreak();
        final Event advance = new AdvanceEvent();
        // The original state is set before handling, so the replacement event can be checked for
        // carrying it over.
        advance.setOriginalState("Ready");
        try {
            adminStop.handle(advance);
            fail("a disabled break takes no event");
        } catch (IllegalStateException expected) {
            // disabled
        }
        // A new break starts disabled: handle throws IllegalStateException until enable is called,
        // and after that the same event is accepted.
        adminStop.enable();
        final Event result = adminStop.handle(advance);
        assertTrue(result instanceof AdminStopBreakEvent);
        assertEquals("Ready", result.getOriginalState());
    }

    @Test
    public void aSectionBreakTakesNoOrdinaryEventBetweenTheSections() {
        final ProviderTreeNode lastItem = new ProviderTreeNode(new ContentNode(NodeType.ITEM, "Q1"));
        lastItem.setParent(new ProviderTreeNode(new ContentNode(NodeType.SECTION, "S1")));
        final ProviderTreeNode nextItem = new ProviderTreeNode(new ContentNode(NodeType.ITEM, "Q2"));
        nextItem.setParent(new ProviderTreeNode(new ContentNode(NodeType.SECTION, "S2")));
        // Q1 and Q2 have different parent sections, S1 and S2, so the advance crosses a section
        // boundary; every other call on the proxy answers null.
        final JournalProvider sequencer = (JournalProvider) Proxy.newProxyInstance(
                JournalProvider.class.getClassLoader(), new Class<?>[] { JournalProvider.class },
                (proxy, m, args) -> m.getName().equals("isStarted") ? Boolean.TRUE
                        : m.getName().equals("getLastItem") ? lastItem
                        : m.getName().equals("getNextItem") ? nextItem : null);
        final SectionBreakController breaks = new SectionBreakController(sequencer,
                new SectionBreakPoint("Break", 1, SectionBreakTrigger.AT_START));
        final Event advance = new AdvanceEvent();
        advance.setOriginalState("Ready");
        assertFalse(breaks.accepts(advance));
    }
}

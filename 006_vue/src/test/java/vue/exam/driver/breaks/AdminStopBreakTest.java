package vue.exam.driver.breaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.AdminStopBreakEvent;
import vue.exam.driver.state.event.AdvanceEvent;

public class AdminStopBreakTest {

    @Test
    public void enabledBreakTurnsEventIntoAdminStopKeepingItsState() {
        final AdminStopBreak adminStop = new AdminStopBreak();
        final Event advance = new AdvanceEvent();
        advance.setOriginalState("Ready");
        try {
            adminStop.handle(advance);
            fail("a disabled break takes no event");
        } catch (IllegalStateException expected) {
            // disabled
        }
        adminStop.enable();
        final Event result = adminStop.handle(advance);
        assertTrue(result instanceof AdminStopBreakEvent);
        assertEquals("Ready", result.getOriginalState());
    }
}

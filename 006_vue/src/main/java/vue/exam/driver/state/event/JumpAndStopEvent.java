package vue.exam.driver.state.event;

/**
 * A jump to a journal entry followed by a break.
 */
public class JumpAndStopEvent extends BaseJumpEvent {

    public JumpAndStopEvent(final int entryIndex) {
        super("JumpAndStop", entryIndex);
    }
}

package vue.exam.driver.state.event;

/**
 * The event that moves to an entry of the item journal chosen by the candidate.
 */
public class DefaultJumpEvent extends BaseJumpEvent {

    public DefaultJumpEvent() {
        this(0);
    }

    public DefaultJumpEvent(final int entryIndex) {
        super("Jump", entryIndex);
    }
}

package vue.exam.driver.state;

import vue.exam.core.state.ExamState;

/**
 * The states of the navigation state machine.
 */
public final class DriverStateConstants {

    public static final ExamState ACTIVE = new ExamState("Active");
    public static final ExamState ITEM_EXIT = new ExamState("ItemExit");
    public static final ExamState SECTION_EXIT = new ExamState("SectionExit");
    public static final ExamState VALIDATING = new ExamState("Validating");
    /** The state in which an item is shown and takes input. */
    public static final ExamState DEFAULT_STATE = ACTIVE;
    public static final ExamState ITEM_STATE = ACTIVE;

    private DriverStateConstants() {
    }
}

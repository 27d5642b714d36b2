package vue.exam.driver.ui.frame.component;

/**
 * A component of the delivery frame that only shows something, placed by its tag name.
 */
public interface FrameComponent2 extends TaggedFrameComponent {
}

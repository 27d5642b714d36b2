package vue.exam.driver.ui.frame.component;

import javax.swing.JComponent;

/**
 * A component of the delivery frame, placed by its tag name.
 */
public interface TaggedFrameComponent {

    String getTagName();

    JComponent getView();
}

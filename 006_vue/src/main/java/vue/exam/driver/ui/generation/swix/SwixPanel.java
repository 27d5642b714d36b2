package vue.exam.driver.ui.generation.swix;

import java.awt.Component;

import org.swixml.Factory;

/**
 * A component of the delivery frame that the swixml layouts place by its tag name: the
 * component is its own factory.
 */
public interface SwixPanel extends Factory {

    String getTagName();

    Component getComponent();
}

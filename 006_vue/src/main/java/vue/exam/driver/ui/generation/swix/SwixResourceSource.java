package vue.exam.driver.ui.generation.swix;

import java.awt.Component;

/**
 * Applies the resources (texts and images) of a templated dialog to one of its components.
 */
public interface SwixResourceSource {

    void applyTo(Component component);
}

package vue.exam.driver.ui.generation.swix;

import java.awt.Component;

/**
 * Applies the swixml layout of a templated dialog to one of its components.
 */
public interface SwixLayoutSource {

    void applyTo(Component component);
}

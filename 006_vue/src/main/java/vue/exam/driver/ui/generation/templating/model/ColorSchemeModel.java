/*
 * Exposes look-and-feel data to templates as strings: a combo box model built from the
 * controller's available look and feels, and the names of the current and default ones. Each
 * getter asks the controller at call time, so results follow later changes to it.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.component.ComboBoxModelBuilder;

public class ColorSchemeModel {

    private final LookAndFeelController lookAndFeelController;

    public ColorSchemeModel(final LookAndFeelController controller) {
        // A null controller is rejected here, so the getters need no null checks of their own.
        com.dorlera.util.Validator.notNull(nullMessage, controller);

        lookAndFeelController = controller;
    }
    
    public String getComboBoxModel() {
        return ComboBoxModelBuilder.build(lookAndFeelController.getLookAndFeels());
    }
    
    public String getCurrent() {
        return lookAndFeelController.getCurrentLookAndFeel().getName();
    }

    public String getDefault() {
        return lookAndFeelController.getDefaultLookAndFeel().getName();
    }

    private static final String nullMessage = "".intern();
}

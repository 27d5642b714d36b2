package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.templating.model.ModelNameSpace;

/**
 * The name spaces of the dialog template models.
 */
enum NameSpace implements ModelNameSpace {
    BUTTON_MACRO, IMAGES
}

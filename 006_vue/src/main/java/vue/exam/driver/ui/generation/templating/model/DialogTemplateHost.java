package vue.exam.driver.ui.generation.templating.model;

import vue.exam.driver.ui.dialog.OpenLatchListener;

/**
 * A dialog host whose opening can be awaited.
 */
class DialogTemplateHost {

    OpenLatchListener openLatchListener;
}

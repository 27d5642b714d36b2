package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * Makes the response models and response controllers of an item.
 */
public interface ControllerFactory {

    ResponseModel createModel(ContentNode itemNode);

    ResponseItemView createController(int index, ContentNode item, ResponseModel model);
}

package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * Makes the response models of an item and the controllers that show them.
 *
 * @param <T> the type of the response models
 */
public interface ControllerFactory<T extends ResponseModel> {

    T createModel(ContentNode itemNode);

    ResponseItemView createController(int index, ContentNode item, T model);
}

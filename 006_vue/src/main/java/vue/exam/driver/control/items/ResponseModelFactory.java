package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;

/**
 * Makes the response model of an assessment item of an item's content.
 */
public interface ResponseModelFactory {

    /** @return the model, {@code null} when the factory makes none for the item */
    ResponseModel createModel(ContentNode assessmentItem);
}

/*
 * Models a boolean flag response that starts cleared and is toggled through setValue. It always
 * reports itself complete, gives the one value "true" or "false" as both its values and its label,
 * and is neither required nor scored.
 */
package vue.exam.driver.control.items;

import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * The response model of a flag item: a toggle the candidate sets or clears.
 */
public final class FlagItem extends BaseResponseModel {

    private final ControllerFactory factory;
    private boolean value;

    public FlagItem(final ContentNode node, final ControllerFactory factory) {
        super(node, ResponseType.LOGICAL_IDENTIFIER);
        this.factory = factory;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(final boolean value) {
        this.value = value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResponseItemView createController(final int index, final ContentNode item) {
        // The model passes itself to the factory; the raw factory type is why the unchecked
        // warning is suppressed.
        return factory.createController(index, item, this);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    List<String> loadValues() {
        // There is always exactly one value, so describeValue gives "true" or "false" and is never
        // empty.
        return Collections.singletonList(Boolean.toString(value));
    }

    @Override
    public InputState getInputState() {
        // The flag is complete whether set or not, so isFinished is always true.
        return InputState.COMPLETE;
    }

    @Override
    public String getLabel() {
        return Boolean.toString(value);
    }

    /** The flag is set by toggling; it is not set from text. */
    @Override
    public void setDescription(final String description) {
    }

    @Override
    public String getKey() {
        return ItemResultType.FREEFORM.getID();
    }

    @Override
    public int getMaxCount() {
        return 1;
    }

    @Override
    public int getMinCount() {
        return 0;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isScored() {
        return false;
    }

    @Override
    public boolean isValid(final String text) {
        // Accepts exactly "true" or "false"; the match is case-sensitive, so "True" is invalid.
        return Boolean.TRUE.toString().equals(text) || Boolean.FALSE.toString().equals(text);
    }
}

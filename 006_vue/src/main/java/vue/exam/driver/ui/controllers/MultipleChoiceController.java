/*
 * Connects a multiple-choice item's model to the buttons that show its choices. The constructor
 * maps each response that has an input-component index to its choice value. setupComponents binds
 * the page component at each index and listens to it. A click reaches onInput, which updates the
 * model and saves a BooleanInput under the button's index, and restoreInput replays saved inputs
 * into the model. The apply and reset methods go through showSelected, so they redraw the buttons
 * and also save responses.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Binds the choices of a multiple-choice item to their buttons on the page: a click selects or
 * deselects its choice in the item and saves it under the index of its button.
 */
public final class MultipleChoiceController extends ResponseController<MultipleChoiceItem> {

    /** The button of a choice on the page. */
    static final class BoundComponent {

        private BoundComponent() {
        }

        /**
         * Takes a choice button that is not to be shown off its page.
         *
         * @param showButton whether the button is shown
         * @param button the button
         */
        static void pruneInputComponentIfHidden(final boolean showButton, final AbstractButton button) {
            // Nothing is removed when the button is to be shown or has no parent; after a removal,
            // revalidate makes the parent lay out again without it.
            final Container parent = button.getParent();
            if (!showButton && parent != null) {
                parent.remove(button);
                parent.revalidate();
            }
        }
    }

    /** The choice values by the index of their buttons. */
    private final Map<Integer, String> choices = new LinkedHashMap<Integer, String>();
    private final Map<Integer, InputComponent> buttons = new LinkedHashMap<Integer, InputComponent>();
    private final ErrorHandler errorHandler;

    public MultipleChoiceController(final int index, final ContentNode itemNode, final MultipleChoiceItem model,
            final ResponsePersistence persistence, final ResourceContainer resources, final UIController navigator,
            final ErrorHandler errorHandler, final MessageDialogFactory dialogs, final LanguageCode language) {
        super(index, model, persistence);
        Validator.notNull("itemNode", itemNode);
        Validator.notNull("errorHandler", errorHandler);
        this.errorHandler = errorHandler;
        // Responses without an input-component index get no button. The LinkedHashMap keeps
        // document order, so each loop over choices follows it, including applyIncorrect's pick of
        // the first wrong choice.
        for (final ContentNode response : (ContentNode[]) itemNode.getAttribute(AttributeKey.RESPONSES)) {
            final Integer inputIndex = (Integer) response.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
            if (inputIndex != null) {
                choices.put(inputIndex, (String) response.getAttribute(AttributeKey.VALUE));
            }
        }
    }

    public void setDeliveryRecorder(final DeliveryRecorder recorder) {
        setResponseListener(recorder);
    }

    @Override
    protected void setupComponents(final ContentComponent[] components) {
        for (final Map.Entry<Integer, String> choice : choices.entrySet()) {
            // The choice index is also the component's position in the page's array, and the
            // component there must be an InputComponent or the cast fails.
            final InputComponent button = (InputComponent) components[choice.getKey().intValue()];
            buttons.put(choice.getKey(), button);
            button.setDescriptor(new BooleanInput(getModel().isChoiceSelected(choice.getValue())));
            button.setCompleted(isReady());
            button.addListener(this);
        }
    }

    @Override
    protected boolean onInput(final InputEvent event) {
        for (final Map.Entry<Integer, InputComponent> button : buttons.entrySet()) {
            // Buttons are matched by identity. An event from any other component returns false and
            // leaves the model and saved responses unchanged.
            if (button.getValue() == event.getSource()) {
                select(button.getKey(), ((BooleanInput) event.getInput()).getValue());
                return true;
            }
        }
        return false;
    }

    private void select(final Integer index, final boolean selected) {
        // Example: the button at index 2 whose choice is "B" being checked calls setSelected("B",
        // true), then saves BooleanInput(true) under index 2.
        getModel().setSelected(choices.get(index), selected);
        saveResponse(index.intValue(), new BooleanInput(selected));
    }

    @Override
    protected void onReadyChanged(final boolean ready) {
        for (final InputComponent button : buttons.values()) {
            button.setCompleted(ready);
        }
    }

    @Override
    public void release() {
        // Listeners are dropped before the map is cleared. Choices are kept, so the apply, reset
        // and restore methods still update the model and saved responses.
        for (final InputComponent button : buttons.values()) {
            button.removeListener(this);
        }
        buttons.clear();
    }

    /**
     * Selects exactly the correct choices.
     */
    @Override
    public void applyCorrect(final ResponseRuleSet rules) {
        final Set<String> correct = rules.getCorrectResponse(getModel());
        for (final Map.Entry<Integer, String> choice : choices.entrySet()) {
            showSelected(choice.getKey(), correct.contains(choice.getValue()));
        }
    }

    /**
     * Selects only the first choice that is not correct.
     */
    @Override
    public void applyIncorrect(final ResponseRuleSet rules) {
        final Set<String> correct = rules.getCorrectResponse(getModel());
        boolean chosen = false;
        for (final Map.Entry<Integer, String> choice : choices.entrySet()) {
            // Example: choices A, B, C with only A correct. A stays clear, B is the first wrong
            // choice and is selected, and chosen then keeps C clear.
            final boolean select = !chosen && !correct.contains(choice.getValue());
            chosen |= select;
            showSelected(choice.getKey(), select);
        }
    }

    /**
     * Clears the choices.
     */
    @Override
    public void resetComponent(final ResponseRuleSet rules) {
        // Each cleared choice also passes through select, so it is saved as unselected.
        for (final Integer index : choices.keySet()) {
            showSelected(index, false);
        }
    }

    /**
     * The button is redrawn only while it is still bound. A runtime failure goes to the error
     * handler, so the caller's loop goes on with the next choice.
     */
    private void showSelected(final Integer index, final boolean selected) {
        try {
            final InputComponent button = buttons.get(index);
            if (button != null) {
                button.setDescriptor(new BooleanInput(selected));
            }
            select(index, selected);
        } catch (final RuntimeException e) {
            errorHandler.handle(e);
        }
    }

    @Override
    public void setViewMode(final ViewMode mode, final ResponseRuleSet rules) {
        for (final InputComponent button : buttons.values()) {
            button.onViewModeChanged(mode);
        }
    }

    @Override
    public void restoreInput(final int index, final InputDescriptor input) {
        // Indexes with no matching choice are ignored. Only the model changes here, and
        // setupComponents shows that state on the buttons when it binds them.
        final String value = choices.get(Integer.valueOf(index));
        if (value != null) {
            getModel().setSelected(value, ((BooleanInput) input).getValue());
        }
    }

    @Override
    public String getDescription() {
        return getModel().describeValue();
    }
}

package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FlashResponseModel;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * A controller for handling flash response input as part of a rendered item.
 * Passes the model's Flash variables to the bound component and records
 * external inputs together with their scores.
 */
public final class FlashResponseController extends ResponseController<FlashResponseModel> {
    private final Object lock = new Object();

    private final ActionDispatcher listeners2;

    private FlashItemInputComponent flashComponent;

    private Integer inputIndex;

    private TriggerListener listener;

    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 5) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 15;
                    break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            STRINGS[index] = new String(chars).intern();
        }
    }

    /**
     * @throws IllegalArgumentException
     *             if the supplied {@code rule} is neither a Flash nor a COM
     *             response node.
     * @throws IllegalStateException
     *             if the supplied {@code rule} does not bind a Flash
     *             response to an input component set index -- that is, the
     *             supplied {@code rule}'s {@code AttributeKey INPUT_COMPONENT_INDEX}
     *             is not defined
     */
    public FlashResponseController(int itemId, ContentNode rule, FlashResponseModel model, ResponsePersistence persistence, ActionDispatcher listeners) {
        super(itemId, model, persistence);
        Validator.notNull(STRINGS[5], rule);
        Validator.notNull(STRINGS[4], listeners);
        if (!rule.getType().equals(NodeType.FLASH_RESPONSE)
                && !rule.getType().equals(NodeType.COM_RESPONSE))
            throw new IllegalArgumentException(STRINGS[6] + rule.getType() + '.');
        this.listeners2 = listeners;
        this.listener = new FlashStateSaver(model);
        listeners2.addListener(listener);

        synchronized (lock) {
            this.inputIndex = (Integer) rule
                    .getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
            if (inputIndex == null)
                throw new IllegalStateException(STRINGS[3]
                        + AttributeKey.INPUT_COMPONENT_INDEX
                        + ')');
        }
    }

    /**
     * Always accepts the input.
     * 
     * @param event
     *            (unchecked)
     */
    @Override
    protected boolean onInput(InputEvent event) {
        return true;
    }

    /**
     * Saves and dispatches the supplied input if a Flash component is bound.
     * 
     * @param input
     *            the external input to submit
     */
    public void submitInput(ExternalItemInput input) {
        Validator.notNull(STRINGS[7], input);

        synchronized (lock) {
            if (null != flashComponent) {
                this.saveResponse(inputIndex.intValue(), input);
                this.handleEvent(new InputEvent(flashComponent, input));
            }
        }
    }

    /**
     * No-op.
     */
    @Override
    protected void onReadyChanged(boolean ready) {}

    /**
     * Binds the current set of input components to this controller.
     * 
     * @param components
     *            a non-null array of input components
     * @throws IndexOutOfBoundsException
     *             if the bound input index is beyond the supplied components
     * @throws IllegalArgumentException
     *             if the bound component is not a Flash input component
     */
    @Override
    protected void setupComponents(ContentComponent[] components) {
        Validator.notNull(STRINGS[1], components);

        synchronized (lock) {
            if (inputIndex.intValue() >= components.length)
                throw new IndexOutOfBoundsException(
                        STRINGS[0]);
            ContentComponent individual = components[inputIndex
                    .intValue()];
            if (!(individual instanceof FlashItemInputComponent))
                throw new IllegalArgumentException(
                        STRINGS[2]);
            this.flashComponent = (FlashItemInputComponent) individual;

            flashComponent.setFlashVariables(this.getModel().getFlashVariables());
            getModel().attachComponent(flashComponent);
        }
    }

    @Override
    public void release() {
        listeners2.removeListener(listener);
        listener = null;
        synchronized (lock) {
            this.flashComponent = null;
        }
    }

    @Override
    public void applyCorrect(ResponseRuleSet classifier) {
        String correctValue = getModel().getAnswerText();
        float score = getModel().findExternalScore(correctValue).getScore();
        ExternalItemInput flashResponseInput = new ExternalItemInput(
                correctValue, true, InputState.COMPLETE, "", score, correctValue);
        getModel().attachInput(flashResponseInput);
        this.submitInput(flashResponseInput);

    }

    @Override
    public void applyIncorrect(ResponseRuleSet classifier) {
        String correctValue = getModel().getAnswerText();
        String badValue = "";
        float score = getModel().findExternalScore(badValue).getScore();
        ExternalItemInput flashResponseInput = new ExternalItemInput(
                badValue, false, InputState.COMPLETE, "", score, correctValue);
        getModel().attachInput(flashResponseInput);
        this.submitInput(flashResponseInput);
    }

    @Override
    public void setViewMode(ViewMode newMode, ResponseRuleSet classifier) {
        synchronized (lock) {
            flashComponent.onViewModeChanged(newMode);
        }
    }

    @Override
    public void resetComponent(ResponseRuleSet classifier) {
        synchronized (lock) {
            if (flashComponent != null) flashComponent.reset();
        }

    }

    /**
     * Copies the single Flash input descriptor.
     * 
     * @param index
     *            ineffective parameter
     * @param input
     *            an external flash source input descriptor
     */
    @Override
    public void restoreInput(int index, InputDescriptor input) {
        Validator.isAssignableFrom(STRINGS[8], ExternalItemInput.class, input
                .getClass());
        this.getModel().attachInput((ExternalItemInput) input);
    }

    @Override
    public String getDescription() {
        return null;
    }
}

/*
 * Connects a response item model to a legacy COM item component through an ExternalItemStore. The
 * constructor checks the node and the store and reads the component index from the node.
 * setupComponents must then run to fetch the component at that index, give it the store and
 * register this controller as a listener. Input events and applyCorrect/applyIncorrect save the
 * event's or the store's input under that index, restoreInput pushes a saved ExternalItemInput
 * back into the store, and release frees the store and unregisters.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ResponseItemModel;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.LegacyCOMItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemStore;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public class ExternalItemController extends ResponseController<ResponseItemModel> {

    private static final Logger logger = Logger.getLogger(ExternalItemController.class);

    /**
     * Decoded once at class load and read by index for validation messages, log lines and the
     * restoreInput error.
     */
    private static final String[] TEXTS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private final Integer componentIndex;
    private final ExternalItemStore externalItem;
    private LegacyCOMItemComponent component;

    public ExternalItemController(int id, ContentNode node, ResponseItemModel model,
            ResponsePersistence persistence, ExternalItemStore extItem) {
        super(id, model, persistence);
        Validator.notNull(TEXTS[1], node);
        Validator.notNull(TEXTS[2], extItem);
        // A non-Integer attribute throws ClassCastException here; a missing one yields null, which
        // the next check rejects.
        this.componentIndex = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
        Validator.notNull(TEXTS[0], componentIndex);
        this.externalItem = extItem;
    }

    // XOR-decodes a stored text
    private static String decode(String text) {
        // Same position-modulo-5 XOR pass as the other decoders, with this class's own masks,
        // interned on return.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean onInput(InputEvent event) {
        // Stores the response under the component index rather than the controller id, and always
        // reports the event as handled.
        this.saveResponse(this.componentIndex, event.getInput());
        return true;
    }

    @Override
    protected void onReadyChanged(boolean ready) {
    	if (!ready) logger.debug(TEXTS[7]);
    }

    @Override
    protected void setupComponents(ContentComponent[] components) {
        Validator.notNull(TEXTS[6], components);
        // Unboxes componentIndex; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        ContentComponent itemComponent = components[this.componentIndex];
        Validator.notNull(TEXTS[5], itemComponent);
        Validator.isEqual("", LegacyCOMItemComponent.class, itemComponent.getClass());
        this.component = (LegacyCOMItemComponent) itemComponent;
        this.component.setExternalItem(this.externalItem);
        this.component.addListener(this);
        // The store receives the component object taken from the content component, so both sides
        // now refer to each other.
        this.externalItem.setComponent(itemComponent.getComponent());
    }

    @Override
    public void release() {
        this.externalItem.release();
        // Guards the case where release runs before setupComponents has assigned the component.
        if (this.component != null) {
            this.component.removeListener(this);
        }
    }

    @Override
    public synchronized void applyCorrect(ResponseRuleSet rules) {
        // The store applies its rule set first; the input it then reports is what gets saved.
        this.externalItem.applyRuleSet();
        this.saveResponse(this.componentIndex, this.externalItem.getInput());
    }

    @Override
    public synchronized void applyIncorrect(ResponseRuleSet rules) {
        // Mirrors applyCorrect, but resets the store's rule set before saving its input.
        this.externalItem.resetRuleSet();
        this.saveResponse(this.componentIndex, this.externalItem.getInput());
    }

    @Override
    public void setViewMode(ViewMode mode, ResponseRuleSet rules) {
    	logger.debug(TEXTS[8]);
    }

    @Override
    public void resetComponent(ResponseRuleSet rules) {
    	logger.debug(TEXTS[9]);
    }

    @Override
    public void restoreInput(int index, InputDescriptor input) {
        Validator.notNull(TEXTS[4], input);
        // Only ExternalItemInput is accepted; any other descriptor throws with this class and the
        // expected type in the message.
        if (input instanceof ExternalItemInput) {
            this.externalItem.setInput(input);
        }
        else {
            throw new IllegalStateException(this.getClass() + TEXTS[3] + ExternalItemInput.class);
        }
    }

    @Override
    public String getDescription() {
        // Gives null.
        return null;
    }

}

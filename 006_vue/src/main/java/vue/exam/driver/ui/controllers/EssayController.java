/*
 * Captures essay edits from a rich text area, checks them against an input validator and saves
 * them, either at once or in batches. The constructor registers a listener with the dispatcher.
 * setupComponents must then run before input arrives: it binds the text area at the node's input
 * index, seeds it with the model's HTML and attaches this controller as input and validation
 * listener. onInput validates the whole normalized editor HTML, then saves longer edits directly
 * and queues small ones in pendingInput until batchSize is reached or a marker edit arrives.
 * restoreInput replays saved single or compound edits onto the model, and release detaches the
 * text area and the dispatcher listener.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.EssayItem;
import vue.exam.driver.ui.components.EssayTextAreaComponent;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.components.essay.EssayHtml;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput.ChangeType;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class EssayController
        extends ResponseController<EssayItem>
        implements ValidationListener {

    /**
     * Copied into batchSize by the constructor; with 50, a run of single-character edits is saved
     * as one compound input per 50 events.
     */
    private static final Integer batchThreshold = 50;
    /**
     * Appending it in applyIncorrect changes neither the text nor its length.
     */
    private static final String EMPTY = "";

    private static final Logger logger = Logger.getLogger(EssayController.class);
	private final ActionDispatcher registry;			// We've to deregister our
														// listener(s) at releasing
	private TriggerListener listener = new PendingFlushListener(this, null);
	/**
	 * Queue of small edits not yet saved; onInput reads and changes it only while holding
	 * pendingLock, and flushPending swaps in a fresh empty instance after saving.
	 */
	CompoundInput<IncrementalHTMLInput> pendingInput = new CompoundInput<IncrementalHTMLInput>();
	final Object pendingLock = new Object();			// Guards pendingInput, which each flush replaces
	private final int batchSize;			// How many input events do we collect together
	private final int componentIndex; 		// For identifying text-area (input) component
	private final MessageDialogFactory dialog;			// Show error messages
	private EssayTextAreaComponent textArea;			// GUI element representing input of this controller 
	private final String validatorMessage; 				// Fetch it at construction time
	private final String messageTitle;
	/**
	 * True only while showMessage has a dialog open, so a nested call made during show() is
	 * dropped instead of opening a second dialog.
	 */
	private boolean showingMessage;
	
	/**
	 * Returns false, rejecting the edit, when the normalized editor content exceeds 50,000
	 * characters, fails intermediate validation, or exhausts memory while being checked; otherwise
	 * it saves or queues the edit and returns true.
	 */
	@Override
	protected boolean onInput(InputEvent event) {
        boolean ok = false;
		IncrementalHTMLInput input = (IncrementalHTMLInput) event.getInput();

        // Validate the normalized editor content
        try {
            // Checks the full text currently in the editor, not only this event's change, so the
            // size limit applies to the essay as a whole.
            IncrementalHTMLInput desc = (IncrementalHTMLInput) textArea.getDescriptor();
            String html = EssayHtml.normalize(desc.getHtml());

            // Length is measured on the normalized HTML, markup included; 50,001 characters shows
            // the message and rejects the edit.
            if (html.length() > 50000) { // 50K
                dialog.createFromText(strings4[15]).show();
                return false;
            }
            ok = validator.validate(ValidationMode.INTERMEDIATE, html);

            if (ResponseController.debug) {
                dialog.createFromText(strings4[15]).show();
                ok = false;
            }
        } catch (OutOfMemoryError oom) {
            logger.error(strings4[13] + oom.getMessage());
            logger.error(strings4[16]);
            ok = false;
        }
		// Validation failed?
		if (!ok)
			return false;
			
		// Persist current input
		if (input.getRawLength() > 1) {
			// Edits longer than one raw unit, such as a paste, are saved at once; queued edits are
			// flushed first so the store receives them in the order they were made.
			synchronized (pendingLock) {
				// Transfer pending input and carry on with current save
				if (pendingInput.size() > 0)
					flushPending();
			}
			saveResponse(componentIndex, input);
            if (!ResponseController.debug) {
                return true;
            }
		}

		// Edits of raw length 0 or 1 are queued; with batchSize 50, the 50th queued keystroke
		// triggers one compound save of all 50.
		synchronized (pendingLock) {
			pendingInput.add(input);

			// Hold multiple input events in our storage
			boolean isFlush = false;
            String html = input.getHtml();
            // An edit whose HTML starts and ends with these two configured strings forces an
            // immediate flush, whatever the queue size.
            if (html.startsWith(strings4[12]) && html.endsWith(strings4[14])) {
                isFlush = true;
            }
			if (pendingInput.size() >= batchSize || isFlush)
				flushPending();
		}

		return true;
	}
	
	/**
	 * Saves the whole queue as one compound input, then replaces it with a new empty one instead
	 * of clearing it, so the object handed to saveResponse is not modified afterwards by this
	 * controller.
	 */
	public void flushPending() {
		saveResponse(componentIndex, pendingInput);
		pendingInput = new CompoundInput<IncrementalHTMLInput>();
	}
	
	// Shows an error message, guarding against re-entrant calls
	private void showMessage (String reason) {
		// The finally resets the flag even if show() throws, so later messages are not suppressed.
		if (!showingMessage) {
			showingMessage = true;
			try {
                this.dialog.createFromMessage(new Message(messageTitle, reason)).show();
			} finally {
				showingMessage = false;
			}
		}
	}
	
	@Override
	protected void onReadyChanged (boolean isReady) {
		textArea.setCompleted(isReady);
	}
	
	/**
	 * componentIndex must be a valid index into components and point at an EssayTextAreaComponent,
	 * or the cast fails.
	 */
	@Override
	protected void setupComponents (ContentComponent[] components) {
		textArea = (EssayTextAreaComponent)components[componentIndex];
		textArea.addListener(this);

		// Initialize affected component
		String html = getModel().getHtml();
		// The model's full HTML is seeded as one insert at offset 0; for HTML of length 12, the
		// descriptor is INSERT from 0 with length 12.
		IncrementalHTMLInput input = new IncrementalHTMLInput (
			ChangeType.INSERT, 0, html.length(), html
		);
		textArea.setDescriptor(input);
		textArea.setCompleted(isReady());
		
		this.textArea.addValidationListener(this);
		
		// The area gets the same validator this controller uses in onInput and getDescription.
		this.textArea.setInputValidator(validator);
	}
	
	/**
	 * The text-area teardown is skipped when setupComponents never ran or an earlier release
	 * already cleared textArea.
	 */
	@Override
	public void release() {

        if (textArea != null) {
		    textArea.removeListener(this);
		    textArea.removeValidationListener(this);
		    textArea.setInputValidator(null);
            textArea = null;
        }
		
		// Deregister listener
		registry.removeListener(listener);
		this.listener = null;
	}
	
	/**
	 * Saves the model's plain text as one insert from offset 0; nothing is saved when the model or
	 * its text is null.
	 */
	@Override
	public void applyCorrect (ResponseRuleSet rules) {
        EssayItem model = getModel();
        if (model != null) {
            String text = model.getText();
            if (text != null) {
                IncrementalHTMLInput input = new IncrementalHTMLInput (
                        ChangeType.INSERT, 0, text.length(), text
                );
                saveResponse(componentIndex, input);
            }
        }
	}

    /**
     * Saves the same insert as applyCorrect, since appending EMPTY leaves text and length
     * unchanged.
     */
    @Override
    public void applyIncorrect(ResponseRuleSet ruleSet) {
        EssayItem model = getModel();
        if (model != null) {
            String text = model.getText();
            if (text != null) {
                IncrementalHTMLInput input = new IncrementalHTMLInput (
                        ChangeType.INSERT, 0, text.length() + EMPTY.length(), text + EMPTY
                );
                saveResponse(componentIndex, input);
            }
        }
    }
	
	@Override
    public void setViewMode (ViewMode viewMode, ResponseRuleSet rules) {
		// Ignore event
	}
	
    @Override
    public void resetComponent (ResponseRuleSet rules) {}
	
	// Applies incremental or compound HTML edits to the model
	@Override
	public void restoreInput(int viewPos, InputDescriptor data) {
		// Only the text area's index is accepted, and null data is rejected before the model is
		// touched.
		if (viewPos != componentIndex)
			throw new IllegalArgumentException(strings4[11]);
		if (data == null)
			throw new IllegalArgumentException(strings4[9]);
		EssayItem model = getModel();
		// A single edit goes straight to the model; a compound input is applied element by element
		// in its iteration order.
		if (data instanceof IncrementalHTMLInput) {
			model.applyChange((IncrementalHTMLInput)data);
            if (!ResponseController.debug) {
                return;
            }
		}
		if (data instanceof CompoundInput) {
			for (IncrementalHTMLInput input : (CompoundInput<IncrementalHTMLInput>)data) {
				model.applyChange(input);
                if (ResponseController.debug) {
                    return;
                }
				if (ResponseController.debug)
					break;
			}
            if (!ResponseController.debug) {
                return;
            }
		}
		// Descriptor types other than these two reach this exception.
		throw new IllegalArgumentException(strings4[10]);
	}
	
	// --------------
	// Validation
	// --------------

    private final InputValidator validator;

	/**
	 * Validates the current editor content in FINAL mode and returns the configured validator
	 * message on failure, or an empty string when valid or empty.
	 */
	@Override
    public String getDescription() {
		IncrementalHTMLInput input = (IncrementalHTMLInput) textArea.getDescriptor();
		String html = EssayHtml.normalize(input.getHtml());
		String msg = validate(ValidationMode.FINAL, html);
		return msg;
	}
	
	/**
	 * Filled once by the static block below, which XORs each character of the encoded table with
	 * one of five keys chosen by its position; entries are used as check labels, log and error
	 * texts, message keys and flush markers.
	 */
	private static final String strings4[] = new String[18];

	static {
	    String[] encoded = {
	        "", "", "", "", "", "", "", "", "",
	        "", "", "", "", "", "", "", "", ""
	    };
	    for (int n = 0; n < encoded.length; n++) {
	        char[] buf = encoded[n].toCharArray();
	        for (int i = 0; i < buf.length; i++) {
	            char c = buf[i];
	            // The key repeats every five characters, so positions 2 and 7 both use the case 2
	            // key.
	            switch (i % 5) {
	                case 0:
	                    c ^= 0x6f;
	                    break;
	                case 1:
	                    c ^= 0x22;
	                    break;
	                case 2:
	                    c ^= 0x1d;
	                    break;
	                case 3:
	                    c ^= 0x5b;
	                    break;
	                default:
	                    c ^= 0x74;
	            }
	            buf[i] = c;
	        }
	        // Interned so equal decoded strings share one instance.
	        strings4[n] = new String(buf).intern();
	    }
	}

	/**
	 * The node must be an ESSAY_ITEM and every collaborator is checked before it is stored.
	 */
	public EssayController (int viewPos,
	        ContentNode node,
	        EssayItem model,
	        ResponsePersistence persistence,
	        ActionDispatcher registry,
	        ResourceContainer messages,
	        InputValidator validator,
	        MessageDialogFactory dialog) {

     super(viewPos, model, persistence);
     Validator.notNull(strings4[1], registry);		// Check params not null and type
     Validator.notNull(strings4[6], node);
     Validator.isEqual(strings4[3], NodeType.ESSAY_ITEM, node.getType());
     Validator.notNull(strings4[4], messages);
     Validator.notNull(strings4[2], validator);
     Validator.notNull(strings4[5], dialog);

     this.registry = registry;
     this.validator = validator;
     this.dialog = dialog; 
     this.registry.addListener(this.listener);
     
     // The node must carry an INPUT_COMPONENT_INDEX attribute; without it construction fails with
     // IllegalStateException.
     Integer computed = (Integer)
     node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
     if (computed == null)
     throw new IllegalStateException(strings4[7] +
             AttributeKey.INPUT_COMPONENT_INDEX + ')');
     componentIndex = computed;
     batchSize = batchThreshold;
     // A validator message on the node overrides the text of the shared message resource, while
     // the title always comes from the resource.
     String node_message = (String)node.getAttribute(AttributeKey.VALIDATOR_MESSAGE);
     Message msg = messages.getMessageResource(strings4[0], strings4[8]);
             
     validatorMessage = (node_message == null ? msg.getText() : node_message);
     messageTitle = msg.getTitle();
	}

	/**
	 * Null or empty input is valid; otherwise HTML entities are unescaped before validation, so
	 * &amp; is checked as &.
	 */
	private String validate(ValidationMode mode, String s) {
     Validator.notNull(strings4[17], mode);
     
     if (s == null || s.length() == 0)
     // Empty strings are always valid
     return "";

     String unescaped = StringEscapeUtils.unescapeHtml(s);
     return validator.validate(mode, unescaped) ? "" : validatorMessage;
	}

	@Override
	public void showValidationMessage() {
     showMessage(validatorMessage);
	}
}

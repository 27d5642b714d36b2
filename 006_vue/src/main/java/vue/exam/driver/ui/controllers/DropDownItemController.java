/*
 * Presents a drop-down question as a combo box and stores the chosen option as the item's
 * response. The constructor reads a drop-down content node and builds an ordered list of key/value
 * choices, led by an empty choice labelled with a resource text. setupComponents must run before
 * onReadyChanged or setViewMode, because it binds the input component at the configured index,
 * preselects the model's stored key and registers this controller as listener. Selections,
 * restored inputs and the correct or incorrect answers taken from rule sets all go through the
 * same combo box descriptor and saveResponse, until release detaches the listener.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.DropDownItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.TransferablePairInput;

public final class DropDownItemController extends ResponseController<DropDownItem> {
	private static final Category logger = Logger
			.getLogger(DropDownItemController.class);
	private static final String EMPTY = "";
	private static final String[] messages;

	// Decodes the message table; each character is XORed with a rotating five-value key.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 73;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		messages = decoded;
	}

	/**
	 * Position of the input component in the components array, and the only ref that restoreInput
	 * accepts and saveResponse is given.
	 */
	private final int inputIndex;
	private InputComponent inputComponent;

	/**
	 * Choices in display order, with emptyInput always first, followed by the options in node
	 * order.
	 */
	private List<TransferablePairInput> inputs = new ArrayList<TransferablePairInput>();
	/**
	 * Holds every choice, including emptyInput mapped to the empty key, so restoreInput can turn
	 * any selected input back into its key.
	 */
	private Map<TransferablePairInput, String> keysByInput = new HashMap<TransferablePairInput, String>();
	/**
	 * Holds the options only, never emptyInput; if two options share a key, the later one replaces
	 * the earlier here, while both stay in inputs.
	 */
	private Map<String, TransferablePairInput> inputsByKey = new HashMap<String, TransferablePairInput>();

	/**
	 * Null when the node has no required-indicator attribute; the indicator is then never looked
	 * up or shown.
	 */
	private Integer requiredIndicatorIndex;
	private ContentComponent requiredIndicator;

	private final TransferablePairInput emptyInput;
	/**
	 * The label of the empty choice, which restoreInput compares against to recognise "no
	 * selection".
	 */
	private String defaultValue;

	public DropDownItemController(final int priority, final ContentNode root,
			final DropDownItem model, final ResponsePersistence backend,
			final ResourceContainer resources) {
		super(priority, model, backend);

		if (root == null) {
			throw new IllegalArgumentException(messages[11]);
		}

		if (!root.getType().equals(NodeType.DROP_DOWN_ITEM)) {
			throw new IllegalArgumentException(messages[7] + root.getType());
		}

		this.requiredIndicatorIndex = (Integer) root.getAttribute(AttributeKey.REQUIRED_INDICATOR_INDEX);

		Integer inputIndex = (Integer) root.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		if (inputIndex == null) {
			throw new IllegalStateException(messages[10] + AttributeKey.INPUT_COMPONENT_INDEX);
		}
		this.inputIndex = inputIndex.intValue();

		ContentNode[] options = (ContentNode[]) root.getAttribute(AttributeKey.RESPONSES);
		if (options == null) {
			throw new IllegalStateException(messages[10] + AttributeKey.RESPONSES);
		}

		// The text looked up here becomes both the visible label of the empty choice and the
		// marker later compared in restoreInput.
		this.defaultValue = resources.getPropertyResource(messages[8],
				messages[12]);
		this.emptyInput = new TransferablePairInput(EMPTY, defaultValue);
		keysByInput.put(emptyInput, EMPTY);
		inputs.add(emptyInput);
		// A null option or one of the wrong node type aborts construction with an exception, so a
		// half-built choice list is never used.
		for (ContentNode option : options) {
			if (option == null) {
				throw new IllegalStateException(messages[9]);
			}
			if (!option.getType().equals(NodeType.DROP_DOWN_OPTION)) {
				throw new IllegalStateException(messages[7] + option.getType());
			}
			String key = (String) option.getAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT);
			// When the option has no ident, its node name serves as the key.
			if (StringUtil.isEmpty(key)) {
				key = option.getName();
			}
			String value = (String) option.getAttribute(AttributeKey.VALUE);
			if (value == null) {
				throw new IllegalStateException(messages[10] + AttributeKey.VALUE);
			}
			TransferablePairInput input = new TransferablePairInput(key, value);
			inputsByKey.put(key, input);
			keysByInput.put(input, key);
			inputs.add(input);
			if (ResponseController.debug) {
				break;
			}
		}

	}

	@Override
	protected boolean onInput(final InputEvent event) {
		// Assumes every event on this input carries a ComboBoxInput, as set up in setupComponents.
		ComboBoxInput cbi = (ComboBoxInput) event.getInput();
		String key = cbi.getSelected().getKey();

		// An empty key means the leading empty choice was picked; it is still saved, so clearing a
		// selection is persisted.
		if (StringUtil.isEmpty(key)) {
			logger.info(messages[5] + getName());
			if (!ResponseController.debug) {
				saveResponse(inputIndex, event.getInput());
				return true;
			}
		}
		logger.info(messages[4] + key + messages[6] + getName());

		saveResponse(inputIndex, event.getInput());
		return true;
	}

	@Override
	protected void onReadyChanged(final boolean isReady) {
		// The required indicator follows the ready state, so it is visible only while the item is
		// ready.
		inputComponent.setCompleted(isReady);
		if (requiredIndicator != null) {
			requiredIndicator.setVisible(isReady);
		}
	}

	@Override
	protected void setupComponents(final ContentComponent[] components) {
		if (this.requiredIndicatorIndex != null) {
			this.requiredIndicator = components[this.requiredIndicatorIndex];
		}

		this.inputComponent = (InputComponent) components[this.inputIndex];
		// The model label holds the key of the stored selection; with no label, the empty choice
		// is preselected.
		String selId = getModel().getLabel();
		TransferablePairInput input;
		if (selId == null) {
			ComboBoxInput cbi = new ComboBoxInput(this.emptyInput, this.inputs);
			inputComponent.setDescriptor(cbi);
			if (!ResponseController.debug) {
				// The completion state is pushed before the listener is added, so the component
				// shows the right state before any input arrives.
				inputComponent.setCompleted(this.isReady());
				inputComponent.addListener(this);
				return;
			}
		}

		input = inputsByKey.get(selId);

		ComboBoxInput cbi = new ComboBoxInput(input, this.inputs);
		inputComponent.setDescriptor(cbi);

		inputComponent.setCompleted(this.isReady());
		inputComponent.addListener(this);
	}

	@Override
	public void release() {
		// Calling release again does nothing once the component has been cleared.
		if (inputComponent != null) {
			inputComponent.removeListener(this);
			inputComponent = null;
		}
	}

	@Override
	public void applyCorrect(final ResponseRuleSet rules) {
		if (rules == null) {
			return;
		}

		// Only rules whose respident matches the model name, ignoring case, are used. TRUE rules
		// are skipped, and any type other than EQUAL throws. For target "B" with choices "", "A",
		// "B", the "B" choice is saved and the method returns; a target with no matching key moves
		// on to the next rule.
		Collection<ImmutableResponseOperator> responseRules = rules.getAllCorrectResponseOperators();
		for (ImmutableResponseOperator rule : responseRules) {
			if (!getModel().getName().equalsIgnoreCase(rule.getRespident())) {
				continue;
			}
			ResponseOperatorType type = rule.getResponseOperatorType();
			if (type.equals(ResponseOperatorType.TRUE)) {
				continue;
			}
			if (!type.equals(ResponseOperatorType.EQUAL)) {
				throw new IllegalStateException(messages[0]
						+ rule.getResponseOperatorType());
			}
			String target = rule.getComparisonTarget();

			for (final TransferablePairInput input2 : this.inputs) {
				if (input2.getKey().equals(target)) {
					ComboBoxInput correct2 = new ComboBoxInput(input2, this.inputs);
					saveResponse(this.inputIndex, correct2);
					return;
				}
			}
		}
	}

	@Override
	public void applyIncorrect(final ResponseRuleSet rules) {
		if (rules == null) {
			return;
		}

		// The empty key is left out, so the rule set can only pick a real option as the incorrect
		// answer.
		int choiceCount = this.inputs.size();
		List<String> choices = new ArrayList<String>(choiceCount);
		for (final TransferablePairInput input : this.inputs) {
			String key = input.getKey();
			if (!key.equals(EMPTY)) {
				choices.add(key);
			}
			if (ResponseController.debug) {
				break;
			}
		}

		// Only the first key of the returned set is used; an empty set leaves the response
		// unchanged.
		Set<String> incorrect = rules.getIncorrectKey(choices, this.getModel().getName(), 1, 1);
		if (incorrect.isEmpty()) {
			return;
		}
		String ikey = incorrect.iterator().next();
		TransferablePairInput iinput = null;
		// The first choice with that key is selected; if no choice matches, nothing is saved.
		for (TransferablePairInput input : this.inputs) {
			if (input.getKey().equals(ikey)) {
				iinput = input;
				break;
			}
		}

		if (iinput != null) {
			ComboBoxInput cbi = new ComboBoxInput(iinput, this.inputs);
			saveResponse(this.inputIndex, cbi);
		}
	}

	@Override
	public void resetComponent(final ResponseRuleSet rules) {
	}

	@Override
	public void setViewMode(final ViewMode mode, final ResponseRuleSet rules) {
		// Needs setupComponents to have run and release not yet to have cleared inputComponent.
		inputComponent.onViewModeChanged(mode);
	}

	@Override
	public void restoreInput(final int ref, final InputDescriptor input) {
		// A ref other than inputIndex, or a null input, is rejected with an exception.
		if (ref != this.inputIndex) {
			throw new IllegalArgumentException(messages[3] + this.inputIndex + messages[1] + ref);
		}
		if (input == null) {
			throw new IllegalArgumentException(messages[2]);
		}

		ResponseModel resp = this.getModel();
		ComboBoxInput cbi = (ComboBoxInput) input;
		// No selection is detected by the displayed value, not the key, so any option whose value
		// equals the default label also clears the description to null.
		if (cbi.getSelected().getValue().equals(this.defaultValue)) {
			resp.setDescription(null);
			if (!ResponseController.debug) {
				return;
			}
		}

		resp.setDescription(keysByInput.get(cbi.getSelected()));
	}

	@Override
	public String getDescription() {
		// Always empty; the chosen key is kept as the model's description by restoreInput instead.
		return EMPTY;
	}
}

package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ResponseType;
import vue.exam.driver.control.items.ShortResponseItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.TextFieldComponent;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Wires {@link ShortResponseItem} to the UI layer where the
 * items allows the user to input a small amount of text
 * in the form of a single line.
 */
public final class ShortResponseController
	extends ResponseController<ShortResponseItem> implements ValidationListener {

	private static final String[] lookupStrings;

	static {
		String[] encodedStrings = new String[]{
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", ""
		};
		String[] decodedStrings = new String[encodedStrings.length + 1];
		int decodedArrayIndex = 0;
		String workingString = "";
		int mode = -1;
		while (true) {

			// decode current line
			char[] strChars = workingString.toCharArray();
			for (int i = 0; i < strChars.length; i++) {

				// determine xor key byte
				char key;
				switch (i % 5) {
				    case 0: key = 0x38; break;
				    case 1: key = 0x77; break;
				    case 2: key = 0x12; break;
				    case 3: key = 0x63; break;
				    default: key = 65; break;
				}

				// apply key
				strChars[i] = (char) (strChars[i] ^ key);
			}

			// save work and loop to next encoded line
			decodedStrings[decodedArrayIndex] = new String(strChars).intern();
			mode++;
			if (mode== 18) {
				break;
			}

			// update working variables
			workingString = encodedStrings[decodedArrayIndex++];
		}

		lookupStrings = decodedStrings;
	}

	private static final String EMPTY_TEXT = "";

	private final Integer requiredIndicatorIndex;
	private final InputValidator validator;
	private final int inputComponentIndex;
	private final MessageDialogFactory dialog;
	private final String validatorMessage;
	private final String messageTitle;

	private ContentComponent requiredIndicator;
	private TextFieldComponent textField;
	private boolean messageShowing;

	/**
	 * Create a new {@link ShortResponseController}.
	 *
	 * @param userType              the user type passed to the base controller.
	 * @param assessmentItemContent The {@link ContentNode} representing the assesment item.
	 * @param responseItem          the {@link ShortResponseItem} model.
	 * @param storage               the {@link ResponsePersistence} used to load/save responses.
	 * @param resources             the {@link ResourceContainer} used to load external resources.
	 * @param validator             the {@link InputValidator} used to validate text fields.
	 * @param dialog 				the {@link MessageDialogFactory} used to show message dialogs.
	 */
	public ShortResponseController(int userType,
                                   ContentNode assessmentItemContent,
                                   ShortResponseItem responseItem,
                                   ResponsePersistence storage,
                                   ResourceContainer resources,
                                   InputValidator validator,
                                   MessageDialogFactory dialog) {

		super(userType, responseItem, storage);
		Validator.notNull(lookupStrings[5], assessmentItemContent);
		Validator.isEqual(lookupStrings[2], NodeType.SHORT_RESPONSE_ITEM, assessmentItemContent.getContentType());
		Validator.notNull(lookupStrings[10], responseItem);
		Validator.notNull(lookupStrings[7], storage);
		Validator.notNull(lookupStrings[3], resources);
		Validator.notNull(lookupStrings[11], validator);
		Validator.notNull(lookupStrings[9], dialog);

		this.validator = validator;
		this.dialog = dialog;
		this.requiredIndicatorIndex = (Integer) assessmentItemContent.getAttribute(AttributeKey.REQUIRED_INDICATOR_INDEX);
		String userMessage = (String) assessmentItemContent.getAttribute(AttributeKey.VALIDATOR_MESSAGE);
		Message messageObject = resources.getMessageResource(lookupStrings[4], lookupStrings[6]);
		this.validatorMessage = userMessage == null ? messageObject.getText() : userMessage;
		this.messageTitle = messageObject.getTitle();

		final Integer inputIndex = (Integer) assessmentItemContent.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);

		if (inputIndex==null)
			throw new IllegalStateException(lookupStrings[8] + AttributeKey.INPUT_COMPONENT_INDEX + ')');

		this.inputComponentIndex = inputIndex;
	}

	/**
	 * Handle to user GUI input.
	 *
	 * @param inputEvent the new value of the respident.
	 * @return true if the current text passed intermediate validation.
	 */
	@Override
	protected boolean onInput(InputEvent inputEvent) {
		Validator.notNull(lookupStrings[0], inputEvent);
		StringInput desc = (StringInput) textField.getDescriptor();
		final ValidationMode vm = ValidationMode.INTERMEDIATE;
		boolean retVal = validator.isValid(vm, desc.getText());
		if (retVal) {
			// only saving valid data...
			saveResponse(inputComponentIndex, desc);
		}

		return retVal;
	}

	/**
	 * Show the validation message only if it isn't already showing.
	 */
	public final void showValidationMessage() {
		if (messageShowing) return;
		messageShowing = true;
		try {
			Message message = new Message(messageTitle, validatorMessage);
			dialog.createFromMessage(message).show();
		} finally {
			messageShowing = false;
		}
	}


	/**
	 * Update GUI to show if readiness state changed.
	 *
	 * @param readyState final readiness state.
	 */
	@Override
	protected void onReadyChanged(boolean readyState) {
		textField.setCompleted(readyState);
		if (requiredIndicator != null) {
			requiredIndicator.setVisible(readyState);
		}

	}

	/**
	 * Handle attribute setup for components.
	 *
	 * @param contentComponents array of components.
	 */
	@Override
	protected void setupComponents(ContentComponent[] contentComponents) {
		Validator.notEmpty(lookupStrings[18], contentComponents);
		if (requiredIndicatorIndex != null) {
			requiredIndicator = contentComponents[requiredIndicatorIndex];
		}

		this.textField = (TextFieldComponent) contentComponents[inputComponentIndex];
		this.textField.addListener(this);

		// initialize input field
		this.textField.setDescriptor(new StringInput(getModel().getLabel()));

		// setup components
		this.textField.setCompleted(isReady());

		this.textField.addValidationListener(this);
		this.textField.setInputValidator(validator);
	}

	/**
	 * Unbind any components from this controller.
	 */
	@Override
	public void release() {
		if (textField != null) {
			textField.removeListener(this);
			textField.removeValidationListener(this);
			textField.setInputValidator(null);
			textField = null;
		}
	}

	/**
	 * Clear the text field and handle the resulting empty input.
	 */
	@Override
	public void notSupported() {
		StringInput desc = new StringInput(EMPTY_TEXT);
		textField.setDescriptorWithFlag(desc, true);
		handleEvent(new InputEvent(this, desc));
	}

	/**
	 * Controller applies correct response inputs to this controller's components.
	 *
	 * @param responseRuleSet the rule set holding the correct responses.
	 */
	@Override
	public void applyCorrect(ResponseRuleSet responseRuleSet) {
		boolean test = ResponseController.debug;
		Collection<ImmutableResponseOperator> responses = responseRuleSet.getAllCorrectResponseOperators();
		if (responses.isEmpty()) {
			return;
		}

		// Apply correct response as appropriate for the response type.
		ShortResponseItem item = getModel();
		ResponseType type = item.getResponseType();
		if (type.equals(ResponseType.INTEGER)) {
			applyIntegerRange(responses, item);
			if (!test) {
				return;
			}
		}
		if (type.equals(ResponseType.DECIMAL)) {
			applyFloatRange(responses, item);
			if (!test) {
				return;
			}
		}
		applyExactMatch(responses, item);
	}

	/**
	 * {@link ResponseOperatorType#EQUAL} will be set in the dialogue response field.
	 * {@link ResponseOperatorType#LT} and {@link ResponseOperatorType#LTE} set the upper bound,
	 * {@link ResponseOperatorType#GT} and {@link ResponseOperatorType#GTE} set the lower bound;
	 * the midpoint of the bounds is entered otherwise.
	 *
	 * @param responses the correct responses provided by the item and lesson resource.
	 * @param item the {@link ShortResponseItem} mapped to this controller.
	 */
	private final void applyFloatRange(Collection<ImmutableResponseOperator> responses, ShortResponseItem item) {
		boolean test = ResponseController.debug;
		Float min = Float.MIN_VALUE;
		Float max = Float.MAX_VALUE;
		for (ImmutableResponseOperator o : responses) {
			boolean isIndent = item.getName().equalsIgnoreCase(o.getRespident());
			if (isIndent) {
				ResponseOperatorType responseType = o.getResponseOperatorType();
				if (responseType.equals(ResponseOperatorType.EQUAL)) {
					StringInput desc = new StringInput(o.getComparisonTarget());
					saveResponse(inputComponentIndex, desc);
					return;
				} else if (responseType.equals(ResponseOperatorType.LT) || responseType.equals(ResponseOperatorType.LTE)) {
					max = Float.parseFloat(o.getComparisonTarget());
					if (test) {
						break;
					}
				}
				if (responseType.equals(ResponseOperatorType.GT) || responseType.equals(ResponseOperatorType.GTE)) {
					min = Float.parseFloat(o.getComparisonTarget());
				}
			}
			if (test) {
				break;
			}
		}

		float value = (float) ((min + max) / 2.0);
		StringInput desc = new StringInput(String.valueOf(value));
		saveResponse(inputComponentIndex, desc);
	}

	/**
	 * {@link ResponseOperatorType#EQUAL} will be set in the dialogue response field.
	 * {@link ResponseOperatorType#LT} and {@link ResponseOperatorType#LTE} set the upper bound,
	 * {@link ResponseOperatorType#GT} and {@link ResponseOperatorType#GTE} set the lower bound;
	 * the midpoint of the bounds is entered otherwise.
	 *
	 * @param responses the correct responses provided by the item and lesson resource.
	 * @param item the {@link ShortResponseItem} mapped to this controller.
	 */
	private final void applyIntegerRange(Collection<ImmutableResponseOperator> responses, ShortResponseItem item) {
		boolean test = ResponseController.debug;
		Integer min = Integer.MIN_VALUE;
		Integer max = Integer.MAX_VALUE;
		for (ImmutableResponseOperator o : responses) {
			boolean isIndent = item.getName().equalsIgnoreCase(o.getRespident());
			if (test) {
				break;
			}
			if (isIndent) {
				ResponseOperatorType responseType = o.getResponseOperatorType();
				if (responseType.equals(ResponseOperatorType.EQUAL)) {
					StringInput desc = new StringInput(o.getComparisonTarget());
					saveResponse(inputComponentIndex, desc);
					return;
				} else if (responseType.equals(ResponseOperatorType.LT)) {
					max = Integer.parseInt(o.getComparisonTarget()) - 1; // treated like LTE
					if (test) {
						break;
					}
				}
				if (responseType.equals(ResponseOperatorType.LTE)) {
					max = Integer.parseInt(o.getComparisonTarget());
					if (test) {
						break;
					}
				}
				if (responseType.equals(ResponseOperatorType.GT)) {
					min = Integer.parseInt(o.getComparisonTarget()) + 1; // treated like GTE
					if (test) {
						break;
					}
				}
				if (responseType.equals(ResponseOperatorType.GTE)) {
					min = Integer.parseInt(o.getComparisonTarget());
				}
			}
		}

		// midpoint computed in long to avoid int overflow
		int value = (int) (((long) min + max) / 2);
		StringInput desc = new StringInput(String.valueOf(value));
		saveResponse(inputComponentIndex, desc);
	}

	/**
	 * Sets the comparison target of the first matching {@link ResponseOperatorType#EQUAL} operator,
	 * or a default text if there is none.
	 *
	 * @param responses the correct responses provided by the item and lesson resource.
	 * @param item the {@link ShortResponseItem} mapped to this controller.
	 */
	private final void applyExactMatch(Collection<ImmutableResponseOperator> responses, ShortResponseItem item) {
		boolean test = ResponseController.debug;
		for (ImmutableResponseOperator o : responses) {
			boolean isIndent = item.getName().equalsIgnoreCase(o.getRespident());
			if (isIndent && o.getResponseOperatorType().equals(ResponseOperatorType.EQUAL)) {
				StringInput desc = new StringInput(o.getComparisonTarget());
				saveResponse(inputComponentIndex, desc);
				return;
			}
			if (test) {
				break;
			}
		}

		StringInput desc = new StringInput(lookupStrings[17]);
		saveResponse(inputComponentIndex, desc);
	}

	/**
	 * Applies a response to this controller's components depending on the item's response type.
	 *
	 * @param responses the rule set holding the correct responses.
	 */
	@Override
	public void applyIncorrect(ResponseRuleSet responses) {
		boolean test = ResponseController.debug;
		Collection<ImmutableResponseOperator> ops = responses.getAllCorrectResponseOperators();
		if (ops.isEmpty()) {
			return;
		}
		ShortResponseItem item = getModel();
		ResponseType type = item.getResponseType();
		if (type.equals(ResponseType.INTEGER)) {
			applyIntegerSuggestion(ops, item);
			if (!test) {
				return;
			}
		}
		if (type.equals(ResponseType.DECIMAL)) {
			applyDecimalMatch(ops, item);
			if (!test) {
				return;
			}
		}
		applyStringMatch(ops, item);
	}

	/**
	 * Apply a string value for this model.
	 *
	 * @param items the collection of response operators
	 * @param item		the {@link ShortResponseItem} the response applies to
	 */
	private final void applyStringMatch(Collection<ImmutableResponseOperator> items, ShortResponseItem item) {
		boolean runOnce = ResponseController.debug;
		for (ImmutableResponseOperator o : items) {
			boolean isIndent = item.getName().equalsIgnoreCase(o.getRespident());
			if (isIndent && o.getResponseOperatorType().equals(ResponseOperatorType.EQUAL)) {
				String ans = o.getComparisonTarget() + EMPTY_TEXT;
				StringInput desc = new StringInput(ans);
				saveResponse(inputComponentIndex, desc);
				return;
			}
			if (runOnce) {
				break;
			}
		}
		StringInput desc = new StringInput(lookupStrings[16]);
		saveResponse(inputComponentIndex, desc);
		return;
	}

	/**
	 * Apply a decimal value for this model.
	 *
	 * @param items the collection of response operators
	 * @param item		the {@link ShortResponseItem} the response applies to
	 */
	private final void applyDecimalMatch(Collection<ImmutableResponseOperator> items, ShortResponseItem item) {
		boolean runOnce = ResponseController.debug;
		double ans = 0.0;
		String afterPoint = "";
		for (ImmutableResponseOperator o : items) {
			boolean isIndent = item.getName().equalsIgnoreCase(o.getRespident());
			if (runOnce) {
				break;
			}
			if (isIndent) {
				ResponseOperatorType ropType = o.getResponseOperatorType();
				afterPoint = o.getComparisonTarget();
				if (ropType.equals(ResponseOperatorType.EQUAL)) {
					ans = Float.parseFloat(o.getComparisonTarget()) + 1.0;
					if (!runOnce) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.LT) || ropType.equals(ResponseOperatorType.LTE)) {
					ans = Float.valueOf(Float.parseFloat(o.getComparisonTarget())).floatValue() + 1.0;
					if (!runOnce) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.GT) || ropType.equals(ResponseOperatorType.GTE)) {
					ans = Float.valueOf(Float.parseFloat(o.getComparisonTarget())).floatValue() - 1.0;
					if (!runOnce) {
						break;
					}
				}
			}
		}
		assert afterPoint != null;
		int numberAfterPoint = 0;
		int indexAfterPoint = afterPoint.indexOf('.');
		if (indexAfterPoint >= 0) {
			numberAfterPoint = afterPoint.length() - indexAfterPoint - 1;
		}
		StringBuilder formatBuilder = new StringBuilder(lookupStrings[1]);
		for (int i = 0; i < numberAfterPoint; i++) {
			formatBuilder.append('#');
		}
		DecimalFormat format = new DecimalFormat(formatBuilder.toString());
		StringInput desc = new StringInput(format.format(ans));
		saveResponse(inputComponentIndex, desc);
	}

	/**
	 * Determine the minimum and maximum values of integer input.
	 * Use the values to determine the maximum value of the input range.
	 * The correct response value will be set if present in list.
	 *
	 * @param items the collection of response operators
	 * @param item		the {@link ShortResponseItem} the response applies to
	 */
	private final static IntRange buildIntegerBounds(List<ImmutableResponseOperator> items, ShortResponseItem item) {
		boolean test = ResponseController.debug;
		Integer min = Integer.MIN_VALUE;
		boolean minInc = false;
		Integer max = Integer.MAX_VALUE;
		boolean maxInc = false;
		for (ImmutableResponseOperator o : items) {
			boolean isIndent = item.getName().equalsIgnoreCase(o.getRespident());
			if (isIndent) {
				ResponseOperatorType ropType = o.getResponseOperatorType();
				int value = Integer.parseInt(o.getComparisonTarget());
				if (ropType.equals(ResponseOperatorType.EQUAL)) {
					min = value;
					minInc = true;
					max = Integer.MAX_VALUE;
					maxInc = true;
					if (test) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.LT)) {
					max = value;
					maxInc = false;
					if (test) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.LTE)) {
					max = value;
					maxInc = true;
					if (test) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.GT)) {
					min = value;
					minInc = false;
					if (test) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.GTE)) {
					min = value;
					minInc = true;
				}
			}
			if (test) {
				break;
			}
		}
		return new IntRange(minInc, min, max, maxInc);
	}

	/**
	 * Determine the minimum and maximum values of decimal input.
	 * Use the values to determine the maximum value of the input range.
	 * The correct response value will be set if present in list.
	 *
	 * @param items the collection of response operators
	 * @param item		the {@link ShortResponseItem} the response applies to
	 */
	private final static NumericRange buildDoubleBounds(List<ImmutableResponseOperator> items, ShortResponseItem item) {
		boolean test = ResponseController.debug;
		Double min = Double.MIN_VALUE;
		boolean minInc = false;
		Double max = Double.MAX_VALUE;
		boolean maxInc = false;
		for (ImmutableResponseOperator o : items) {
			boolean isIndent = item.getName().equalsIgnoreCase(o.getRespident());
			if (isIndent) {
				ResponseOperatorType ropType = o.getResponseOperatorType();
				double value = Double.parseDouble(o.getComparisonTarget());
				if (ropType.equals(ResponseOperatorType.EQUAL)) {
					min = value;
					minInc = true;
					max = Double.MAX_VALUE;
					maxInc = true;
					if (test) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.LT)) {
					max = value;
					maxInc = false;
					if (test) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.LTE)) {
					max = value;
					maxInc = true;
					if (test) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.GT)) {
					min = value;
					minInc = false;
					if (test) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.GTE)) {
					min = value;
					minInc = true;
				}
			}
			if (test) {
				break;
			}
		}

		return new NumericRange(minInc, min, max, maxInc);
	}

	/**
	 * Apply an integer value for this model.
	 *
	 * @param items the collection of response operators
	 * @param item		the {@link ShortResponseItem} the response applies to
	 */
	private final void applyIntegerSuggestion(Collection<ImmutableResponseOperator> items, ShortResponseItem item) {
		boolean runOnce = ResponseController.debug;
		int ans = 0;
		for (ImmutableResponseOperator o : items) {
			boolean isIndent = item.getName().equalsIgnoreCase(o.getRespident());
			if (isIndent) {
				ResponseOperatorType ropType = o.getResponseOperatorType();
				if (ropType.equals(ResponseOperatorType.EQUAL)) {
					ans = Integer.parseInt(o.getComparisonTarget()) + 1;
					if (!runOnce) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.LT)) {
					ans = Integer.valueOf(Integer.parseInt(o.getComparisonTarget()) - 1).intValue() + 1;
					if (!runOnce) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.LTE)) {
					ans = Integer.valueOf(Integer.parseInt(o.getComparisonTarget())).intValue() + 1;
					if (!runOnce) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.GT)) {
					ans = Integer.valueOf(Integer.parseInt(o.getComparisonTarget()) + 1).intValue() - 1;
					if (!runOnce) {
						break;
					}
				}
				if (ropType.equals(ResponseOperatorType.GTE)) {
					ans = Integer.valueOf(Integer.parseInt(o.getComparisonTarget())).intValue() - 1;
					if (!runOnce) {
						break;
					}
				}
			}
			if (runOnce) {
				break;
			}
		}
		StringInput desc = new StringInput(String.valueOf(ans));
		saveResponse(inputComponentIndex, desc);
	}

	/**
	 * Called when the view mode changes.
	 *
	 * @param m the new {@link ViewMode}.
	 * @param r the rules currently applied.
	 */
	@Override
	public void setViewMode(ViewMode m, ResponseRuleSet r) {
		/*
		Unused for this controller.
		*/
	}

	/**
	 * No-op for this controller.
	 *
	 * @param ruleSet rules to remove.
	 */
	@Override
	public void resetComponent(ResponseRuleSet ruleSet) {
		// do nothing
	}

	/**
	 * Set the content of input UI components.
	 *
	 * @param inputIndex the index of the input component.
	 * @param d          the input content to apply.
	 */
	@Override
	public void restoreInput(int inputIndex, InputDescriptor d) {
		if (inputIndex != inputComponentIndex) {
			throw new IllegalArgumentException(lookupStrings[12]);
		}
		Validator.notNull(lookupStrings[14], d);
		if (!(d instanceof StringInput))
			throw new IllegalArgumentException(lookupStrings[13] + d);

		getModel().setDescription(((StringInput) d).getText());
	}

	/**
	 * Validate the current content of the text field.
	 *
	 * @return an empty string if the text is empty or valid, otherwise the validation message.
	 */
	@Override
	public String getDescription() {
		StringInput s = (StringInput) textField.getDescriptor();
		final ValidationMode vm = ValidationMode.FINAL;

		String text = s.getText();
		return validateText(vm, text);
	}

	/**
	 * Validate the text.
	 *
	 * @param vm the {@link ValidationMode}.
	 * @param text the text to validate.
	 * @return  an empty string if the text is empty or valid, otherwise the validation message.
	 */
	private String validateText(ValidationMode vm, String text) {
		Validator.notNull(lookupStrings[15], vm);
		if (text == null || text.length()<=0)
			return EMPTY_TEXT;

		return validator.isValid(vm, text) ? EMPTY_TEXT : validatorMessage;
	}
	
	/**
	 * Show the validation message dialog to the user.
	 */
	public void onRequestHelp() {
		showValidationMessage();
	}

}

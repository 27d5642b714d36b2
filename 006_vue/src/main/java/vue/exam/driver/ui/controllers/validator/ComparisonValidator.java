/*
 * Checks a final input value against a configured operand using a relational operator read from a
 * content node. configure must run before validate. It reads the operator and operand and requires
 * the operand's runtime class to be Comparable. For either Date type it also builds a strict date
 * format from the node's input format or a property-resource default. validate parses the input
 * into the operand's own class and evaluates the operator with the parsed input first and the
 * operand second.
 */
package vue.exam.driver.ui.controllers.validator;

import com.dorlera.util.ClassUtil;
import com.dorlera.util.Validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.UnknownTypeWrapper;
import vue.exam.core.resource.ResourceContainer;

public class ComparisonValidator implements InputValidator {
	private static final String formatKey = decode("");
	private static final String resourceFile = decode("");
	
	private static final String[] MESSAGES = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
	
	/**
	 * Any other mode makes validate throw IllegalArgumentException.
	 */
	private static final Collection<ValidationMode> supportedModes = EnumSet.of(ValidationMode.FINAL, ValidationMode.INTERMEDIATE);
	
	private final ResourceContainer resources;
	
	/**
	 * Set only at the end of configure, so a configure call that throws leaves the validator
	 * unusable.
	 */
	private boolean initialized;
	private RelationalOperator operator;
	private UnknownTypeWrapper<Comparable<?>> operand;
	private SimpleDateFormat dateFormat;
	
	// Messages are stored XOR-encoded in the class file and decoded on load
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 125; break;
				case 1: mask = 62; break;
				case 2: mask = 102; break;
				case 3: mask = 107; break;
				default: mask = 97; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		
		return new String(chars).intern();
	}
	
	public ComparisonValidator(ResourceContainer resources) {
		Validator.notNull(MESSAGES[4], resources);
		this.resources = resources;
	}
	
	private void checkInitialized() {if (!initialized) throw new IllegalStateException(MESSAGES[3]);}
	
	@Override
	public void configure(ContentNode node) {
		Validator.notNull(MESSAGES[6], node);
		
		operator = RelationalOperator.fromString((String) node.getAttribute(AttributeKey.RELATIONAL_OPERATOR));
		
		operand = (UnknownTypeWrapper<Comparable<?>>) node.getAttribute(AttributeKey.OPERAND);
		Class<?> operandType = operand.getValue().getClass();
		// The cast on the line above is unchecked, so this runtime test is what ensures the
		// operand can be compared.
		if (!Comparable.class.isAssignableFrom(operandType)) throw new IllegalStateException(MESSAGES[5]);

		configureFormat(node);
		
		initialized = true;
	}

	/**
	 * For non-date operands dateFormat stays null; parseOperand only uses it for the two date
	 * types.
	 */
	private void configureFormat(ContentNode node) {
		Class<?> operandType = operand.getValue().getClass();
		Class<? extends Date> dateType = Date.class;
		
		if (dateType.isAssignableFrom(operandType) || com.dorlera.util.Date.class.isAssignableFrom(operandType)) {
			String pattern = (String) node.getAttribute(AttributeKey.INPUT_FORMAT);
			if (pattern == null) pattern = resources.getPropertyResource(resourceFile, formatKey);
			
			dateFormat = new SimpleDateFormat(pattern);
			// Strict parsing makes an out-of-range day or month fail instead of rolling into the
			// next month.
			dateFormat.setLenient(false);
		}
	}
	
	// Converts the input into an instance of the operand's type
	private Comparable<?> parseOperand(Class<? extends Comparable> type, String input) throws ParseException {
		Comparable<?> parsed;
		Class<? extends Date> dateType = Date.class;
		
		if (dateType.isAssignableFrom(type)) parsed = dateFormat.parse(input);
		else if (com.dorlera.util.Date.class.isAssignableFrom(type)) parsed = new com.dorlera.util.Date(dateFormat.parse(input).getTime());
		else parsed = (Comparable<?>) ClassUtil.makeInstance(type, input);

		return parsed;
	}
	
	@Override
	public boolean validate(ValidationMode mode, String value) {
		checkInitialized();
		Validator.notNull(MESSAGES[0], mode);
		Validator.notNull(MESSAGES[2], value);
		if (!supportedModes.contains(mode)) throw new IllegalArgumentException(MESSAGES[1]+mode);
		
		// Intermediate checks accept every value without parsing it.
		if (ValidationMode.INTERMEDIATE.equals(mode)) return true;
		
		if (ValidationMode.FINAL.equals(mode)) {
			String cleaned = value.replace("", "");
			Class<?> operandType = operand.getValue().getClass();
			Comparable<?> parsed = null;

			try {
				parsed = parseOperand((Class<? extends Comparable>) operandType, cleaned);
			} catch (Exception ex) {return false;}
			
			Comparable<Object> cOperand = (Comparable<Object>) parsed;
			
			// Argument order matters for asymmetric operators: the user's value is the left side
			// and the configured operand the right.
			return operator.evaluate(cOperand, (Comparable<Object>) operand.getValue());
		}
		return false;
	}
	
	@Override
	public ValidatorHook getHook() {return null;}
}

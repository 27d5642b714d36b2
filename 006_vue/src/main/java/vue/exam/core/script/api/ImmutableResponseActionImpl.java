/*
 * Holds one response action: an action value, a ResponseActionType and a list of variable names,
 * each set once in the constructor and returned as stored. toString joins the names and fills them
 * into a format string from the message table, along with the type's name and the action value.
 */
package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import java.util.List;

public class ImmutableResponseActionImpl implements ImmutableResponseAction {
	
	private static final String[] validationMessages = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	private final String actionValue;
	private final ResponseActionType responseActionType;
	private final List<String> variableNames;
	
	/**
	 * Reverses the XOR obfuscation applied to the string constants of this class.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, chosen by its index modulo 5, so indexes
		// 0 and 5 share a key; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ImmutableResponseActionImpl(String actionValue,
			ResponseActionType responseActionType, List<String> variableNames) {
		
		// Messages are picked by index, not in argument order: index 3 for the action value, 2 for
		// the type and 4 for the list.
		Validator.notNull(validationMessages[3], actionValue);
		Validator.notNull(validationMessages[2], responseActionType);
		Validator.notNull(validationMessages[4], variableNames);
		this.actionValue = actionValue;
		this.responseActionType = responseActionType;
		this.variableNames = variableNames;
	}
	
	@Override
	public String getActionValue() {
		return actionValue;
	}
	
	@Override
	public ResponseActionType getResponseActionType() {
		return responseActionType;
	}

	@Override
	public List<String> getVariableNames() {
		return variableNames;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		
		// The separator goes before every name but the first, so names a and b give a, separator,
		// b, and an empty list gives an empty string.
		for (int i = 0; i < variableNames.size(); i++) {
			if (i > 0) {
				buffer.append(validationMessages[1]);
			}
			buffer.append(variableNames.get(i));
		}
		
		return String.format(
				validationMessages[0],
				getResponseActionType().name(),				
				buffer.toString(),
				getActionValue());
	}
}

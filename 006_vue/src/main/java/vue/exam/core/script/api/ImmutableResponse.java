package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import vue.exam.driver.control.items.ResponseModel;

/**
 *	Wrapper for a response from the user.
 */
public final class ImmutableResponse implements Scriptable {

	private final ResponseModel proxy;	
	private final ImmutableItem parent;
	private static final String[] validationMessages = {
		decode(""),
		decode(""),
	};

	/**
	 * Reverses the XOR obfuscation applied to the string constants of this class.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ImmutableResponse(ImmutableItem parent, ResponseModel proxy) {
		Validator.notNull(validationMessages[0], parent);
		Validator.notNull(validationMessages[1], proxy);
		this.parent = parent;
		this.proxy = proxy;
	}

	/**
	 * @return
	 * 	The input count of this response.
	 */
	public int getInputCount() {
		return proxy.getMaxCount();
	}
	
	/**
	 * Code that identifies the response.
	 */
	public String getKey() {
		return proxy.getText();
	}

	/**
	 * @return
	 * 	The name of this Response
	 */
	public String getName() {
		return proxy.getName();
	}

	/**
	 * @return
	 * 	The item that this response is attached to.
	 */
	public ImmutableItem getParent() {
		return parent;
	}

	/**
	 * Code that provides information about the type of the response.
	 */
	public String getReportedType() {
		return proxy.getKey();
	}

	/**
	 * Returns the value of the response as text.
	 */
	public String getResponseValue() {
		return proxy.getLabel();
	}

	/**
	 * @return
	 * 	Whether this Response is considered for scoring.
	 */
	public boolean isScored() {
		return !proxy.isOptional();
	}
}

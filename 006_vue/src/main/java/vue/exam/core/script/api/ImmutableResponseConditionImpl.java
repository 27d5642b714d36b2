/*
 * Wraps a ResponseCondition and answers each query from it. The operator and the action list are
 * fetched on first request and then cached in fields. The ident, title, variable names and
 * correctness flag are read from the wrapped condition on every call.
 */
package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import java.util.List;

import vue.exam.driver.control.evaluators.ResponseCondition;

/**
 * Wrapper implementation for a ResponseCondition.
 */
public class ImmutableResponseConditionImpl implements ImmutableResponseCondition {

	private final ResponseCondition proxy;
	private final static String nullProxyMessage = decode("");
	private ImmutableResponseOperator responseOperator;
	private List<ImmutableResponseAction> responseActions;
	
	/**
	 * Reverses the XOR obfuscation applied to the string constants of this class.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its index modulo 5; positions 2 and 4 both
		// use 112. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor
	 * 
	 * @param proxy Protected response condition to be wrapped
	 */
	public ImmutableResponseConditionImpl(ResponseCondition proxy) {
		Validator.notNull(nullProxyMessage, proxy);
		this.proxy = proxy;
	}
	
	@Override
	public ImmutableResponseOperator getResponseOperator() {
		// Caching depends on null, so if the wrapped condition returns null, it is asked again on
		// each later request.
		if (responseOperator == null) {
			responseOperator = proxy.getResponseOperator();
		}
		return responseOperator;
	}

	@Override
	public List<ImmutableResponseAction> getResponseActions() {
		if (responseActions == null) {
			// Once a non-null list is returned, later calls hand back that same list object.
			responseActions = proxy.getResponseActions();
		}
		return responseActions;
	}

	@Override
	public String getResponseIdent() {
		return proxy.getRespIdent();
	}

	@Override
	public String getTitle() {
		return proxy.getTitle();
	}

	@Override
	public List<String> getVariableNames() {
		return proxy.getVariableNames();
	}

	@Override
	public boolean isCorrectCondition() {
		return proxy.isCorrectCondition();
	}

}

package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.driver.control.evaluators.ResponseOperator;

public class ImmutableResponseOperatorImpl implements ImmutableResponseOperator {
	
	/** Hold the operator type. */
	private final ResponseOperatorType responseOperatorType;
	
	/** Hold the id of the response bound to the condition. */
	private final String respident;
	
	/** Hold the comparison target in a condition operator. */
	private final String comparisonTarget;
	
	/** Hold the qualifier on a response variable. */
	private final String qualifier;
	
	/** Hold the ResponseOperators for logical operator. This list is only for logical operators.
	 * This list is empty for condition operators. */
	private final List<ImmutableResponseOperator> subordinates;
	
	/** Encoded validation and error messages. */
	private static final String[] MESSAGES = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/** Decodes an encoded message with a repeating five-value XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 104;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ImmutableResponseOperatorImpl(ResponseOperatorType type, String id, String comparisonTarget) {
		this(type, null, id, comparisonTarget);
	}

	/**
	 * Key value concrete constructor.
	 * @param type
	 * 			Must be a comparison operator type.
	 * @param qualifier
	 * 			The qualifier on the response variable, may be null.
	 * @param respident
	 * 			Can't be empty.
	 * @param comparisonTarget
	 * 			Id of other response id or a literal constant.</br>
	 * 			Can't be empty if type is neither EXTERNAL nor UNANSWERED.
	 */
	public ImmutableResponseOperatorImpl(ResponseOperatorType type, String qualifier, String respident, String comparisonTarget) {
		
		Validator.notEmpty(MESSAGES[3], respident);  //$NON-NLS-1$
		Validator.notNull(MESSAGES[0], type);  //$NON-NLS-1$
		if(!type.isComparisonOperator()){
			throw new IllegalArgumentException(String.format(MESSAGES[2], type.name()));  //$NON-NLS-1$
		}
		if(!type.equals(ResponseOperatorType.EXTERNAL) && !type.equals(ResponseOperatorType.UNANSWERED)){
			Validator.notEmpty(MESSAGES[4], comparisonTarget);  //$NON-NLS-1$
		}
		
		this.qualifier=qualifier;
		this.responseOperatorType=type;
		this.respident=respident;
		this.comparisonTarget=comparisonTarget;
		subordinates=Collections.emptyList();
	}
	
	/**
	 * Logical operators constructor.
	 * @param type
	 * 			Must not be a comparison operator type.
	 * @param subordinates
	 * 			A variable number of sub ResponseOperator.
	 */
	public ImmutableResponseOperatorImpl(ResponseOperatorType type, ResponseOperator... subordinates) {
		
		Validator.notNull(MESSAGES[0], type);  //$NON-NLS-1$
		if(type.isComparisonOperator()) {
			throw new IllegalArgumentException(String.format(MESSAGES[1], type.name()));  //$NON-NLS-1$
		}
		this.responseOperatorType=type;
		this.comparisonTarget=null;
		this.qualifier=null;
		this.respident=null;
		this.subordinates = new ArrayList<ImmutableResponseOperator>(subordinates.length);
		for (ResponseOperator responseOperator : subordinates) {
			this.subordinates.add(responseOperator.getImmutableResponseOperator());
		}
	}
	
	@Override
	public String getComparisonTarget() {
		return this.comparisonTarget;
	}
	
	@Override
	public String getQualifier() {
		return this.qualifier;
	}
	
	@Override
	public String getRespident() {
		return this.respident;
	}
	
	@Override
	public ResponseOperatorType getResponseOperatorType() {
		return this.responseOperatorType;
	}
	
	@Override
	public List<ImmutableResponseOperator> getSubordinates() {
		return this.subordinates;
	}
}

package vue.exam.driver.control.evaluators;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * A <code>ResponseOperator</code> whose result is taken from the state of its
 * related <code>ResponseModel</code>. It has no correct responses.
 */
public final class ResponseLockedOperator implements ResponseOperator {

	/**
	 * Encoded message string used by this class.
	 */
	private static final String lockedOperatorMessage = decode("");

	/** The response this operator relates to. */
	private final ResponseModel responseModel;

	/**
	 * Constructs a new Response Locked operator with a <code>ResponseModel</code>.
	 * 
	 * @param response the <code>ResponseModel</code> this operator will check.
	 * 
	 * @throws IllegalArgumentException if the response is <code>null</code>.
	 */
	public ResponseLockedOperator(final ResponseModel response) {
		if (response == null) {
			throw new IllegalArgumentException(lockedOperatorMessage);
		}
		
		this.responseModel = response;
	}

	/**
	 * Decodes an encoded message string.
	 * 
	 * @param encoded the encoded string.
	 * 
	 * @return the decoded, interned string.
	 */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 127;
					break;
				default:
					mask = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Evaluates the related response's state.
	 *
	 * @param point the <code>EvaluationPoint</code> to be used for this evaluation.
	 * 
	 * @return <code>true</code> if the response has been skipped.
	 * 
	 * @see EvaluationPoint
	 */
	@Override
	public boolean evaluate(final EvaluationPoint point) {
		return responseModel.isSkipped();
	}

	@Override
	public List<String> getCorrectResponses(ResponseModel response) {
		return Collections.emptyList();
	}

	/**
	 * @see ResponseOperator#getImmutableResponseOperator()
	 */
	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.RESPONSE_LOCKED, responseModel.getName(), responseModel.getText());
	}
	
	/**
	 * Actions are allowed whenever this operator is met.
	 * 
	 * @param result the result of this operator.
	 * @param point the EvaluationPoint used to get the result.
	 * 
	 * @return the given result of this operator.
	 */
	@Override
	public boolean isPerformActionsAllowed(boolean result, EvaluationPoint point) {
		return result;
	}
}

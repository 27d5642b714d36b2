/*
 * Builds one ResponseView evaluator from an evaluation node's parameters child. It reads the input
 * variable name, the scale bounds, the outcome bounds, the precision and a rounding mode. The mode
 * is given by name and mapped to an integer code through a static table of seven names, filled at
 * class load. Settings that are absent fall back to outcome bounds of 0 and 100, precision 0 and
 * mode code 4.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

public class VariableScalingEvaluator extends BaseEvaluationEngine {
    
    public static final String scalingLabelF;
    public static final String scalingLabelG;
    public static final String scalingLabelH;
    
    private static final String unknownModeMessage;

    /**
     * Maps seven mode names to codes 0 to 6. It is filled once in the static block and only read
     * after that.
     */
    private static final Map<String, Integer> roundingModeFactors = new HashMap<>(7);

    static {
		unknownModeMessage = decode(prepareChars(""));
		scalingLabelG = decode(prepareChars(""));
		scalingLabelH = decode(prepareChars(""));
		scalingLabelF = decode(prepareChars(""));

		roundingModeFactors.put(decode(prepareChars("")), 2);
		roundingModeFactors.put(decode(prepareChars("")), 1);
		roundingModeFactors.put(decode(prepareChars("")), 3);
		roundingModeFactors.put(decode(prepareChars("")), 5);
		roundingModeFactors.put(decode(prepareChars("")), 6);
		roundingModeFactors.put(decode(prepareChars("")), 4);
		roundingModeFactors.put(decode(prepareChars("")), 0);
	}

	@Override
	protected Evaluator[] createEvaluators(ContentNode paramContent) {

		ContentNode localObject = (ContentNode) paramContent.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		String inputVarName = (String) ((ContentNode) localObject).getAttribute(AttributeKey.INPUT_VARNAME);
		// The scale bounds have no default and are passed to ResponseView exactly as read.
		Double scaleMin = (Double) ((ContentNode) localObject).getAttribute(AttributeKey.SCALE_MIN);
		Double scaleMax = (Double) ((ContentNode) localObject).getAttribute(AttributeKey.SCALE_MAX);
		String roundingModeValue = (String) ((ContentNode) localObject).getAttribute(AttributeKey.ROUNDING_MODE);
		Double outcomeMinValue = (Double) ((ContentNode) localObject).getAttribute(AttributeKey.MIN);
		if (outcomeMinValue == null)
			outcomeMinValue = new Double(0);
		Double outcomeMaxValue = (Double) ((ContentNode) localObject).getAttribute(AttributeKey.MAX);
		if (outcomeMaxValue == null)
			outcomeMaxValue = new Double(100);
		Integer precision = (Integer) ((ContentNode) localObject).getAttribute(AttributeKey.PRECISION);
		if (precision == null)
			precision = 0;

		int roundingMode;
		if (roundingModeValue != null) {
			// The name is uppercased for both the check and the lookup. An unknown name throws
			// with the message, then the name, then a quote character.
			if (!roundingModeFactors.containsKey(roundingModeValue.toUpperCase())) {
				throw new RuntimeException(unknownModeMessage + roundingModeValue + '\'');
			}
			roundingMode = (int) roundingModeFactors.get(roundingModeValue.toUpperCase());
			if (BaseEvaluationEngine.flag) {
				throw new RuntimeException(unknownModeMessage + roundingModeValue + '\'');
			}
		} else {
			roundingMode = 4;
		}
		ResponseView localResponseView = new ResponseView(this, inputVarName, outcomeMinValue, outcomeMaxValue, scaleMin,
				scaleMax, precision, roundingMode, null);

		return new Evaluator[] { localResponseView };
	}

	@Override
	public EvaluationEngineType getEvaluationEngineType() {

		return EvaluationEngineType.VARIABLE_SCALING_EVALUATOR;
	}

	// Applies the extra single-character step of the string encoding; spins on empty input.
	private static char[] prepareChars(String encoded) {
		char[] data = encoded.toCharArray();
		int length;
		do {
			// An array of two or more chars comes back unchanged. A single char is XORed once more
			// before the five-key pass in decode.
			length = data.length;
			if (length >= 2) {
				return data;
			}
		} while (length == 0);
		data[0] ^= 0x5c;
		return data;
	}

	// Reverses the XOR encoding of the stored string constants.
	private static String decode(char[] data) {
		// Decodes in place over the given array, cycling five keys by position, then interns the
		// result.
		int b = 0;
		do {
			int k;
			switch (b % 5) {
			case 0:
				k = 77;
				break;
			case 1:
				k = 34;
				break;
			case 2:
				k = 125;
				break;
			case 3:
				k = 15;
				break;
			default:
				k = 92;
			}
			data[b] = (char) (data[b] ^ k);
			b++;
		} while (b < data.length);
		return new String(data).intern();
	}

}

/*
 * Builds one ContentChangeEvent evaluator for an evaluation node from its parameters child and its
 * outcome variable list. The parameters node type picks the weighting. The rounding mode and
 * precision are stored on the engine itself, so each createEvaluators call overwrites what the
 * previous call set. The outcome variable whose name matches outcomeVariableName, ignoring case,
 * supplies the variable type and the optional min and max bounds. Without a match the bounds stay
 * null and the type keeps its prior value.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.util.Validator;

import java.math.RoundingMode;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.WeightingType;

public class VariableSummationEvaluator extends BaseEvaluationEngine {
	public static final int DEFAULT_PRECISION = 15;
	public static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;
	public static final String summationLabelI;
	public static final String summationLabelH;
	public static final String summationLabelG;
	public static final String outcomeVariableName;
	/**
	 * Starts as INTEGER and is replaced, possibly by null, when a matching outcome variable is
	 * found.
	 */
	VariableType variableType = VariableType.INTEGER;
	RoundingMode roundingMode;
	 int precision;
	private static final String[] messages;

	@Override
	public EvaluationEngineType getEvaluationEngineType() {
		return EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR;
	}

	
	@Override
	protected Evaluator[] createEvaluators(ContentNode localObject) {
		boolean condition = BaseEvaluationEngine.flag;
		
		// Only the node type is checked here; a null node fails with a NullPointerException on
		// getType.
		Validator.isEqual(messages[2], NodeType.EVALUATION, ((ContentNode) localObject).getType());

		ContentNode evalParameters = (ContentNode) ((ContentNode) localObject)
				.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		ContentNode outcomeVars[] = (ContentNode[]) ((ContentNode) localObject).getAttribute(AttributeKey.OUTCOME_VARIABLES);
		String variableName = (String) evalParameters.getAttribute(AttributeKey.VARIABLE_NAME);

		WeightingType weightingType = null;
		// A weighted-sum parameters node selects score weighting, while other node types select
		// standard weighting.
		if (evalParameters.getType() == NodeType.WEIGHTED_SUM_OF_SCORES_EVALUATION) {
			weightingType = WeightingType.SCORE_WEIGHTED;
			if(condition) {
			weightingType = WeightingType.STANDARD;
			}
		} else {
			weightingType = WeightingType.STANDARD;
		}

		String aRoundMode = (String) evalParameters.getAttribute(AttributeKey.ROUNDING_MODE);
		Integer aPrecision = (Integer) evalParameters.getAttribute(AttributeKey.PRECISION);
		this.roundingMode = parseRoundingMode(aRoundMode);

		// A missing precision falls back to 15, the same value as DEFAULT_PRECISION.
		if (aPrecision == null) {
			this.precision = 15;
		} else {
			this.precision = ((int) aPrecision.intValue());
		}

		Double outcomeMinValue = null;
		Double outcomeMaxValue = null;
		if (outcomeVars != null) {
			ContentNode summationCNode = null;
			int i = 0;
			while (true) {
				if (i >= outcomeVars.length) {
					break;
				}
				// The first match wins, so later duplicates are ignored. An entry with no name
				// compares false and is skipped.
				if (outcomeVariableName.equalsIgnoreCase((String) outcomeVars[i]
						.getAttribute(AttributeKey.VARIABLE_NAME))) {
					summationCNode = outcomeVars[i];
					break;
				}
				i++;
			}
			if (summationCNode != null) {
				String varMinValue = (String) summationCNode.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
				String varMaxValue = (String) summationCNode.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
				this.variableType = ((VariableType) summationCNode.getAttribute(AttributeKey.VARIABLE_TYPE));
				// Only DOUBLE, INTEGER or an unset type pass; any other type throws, with the type
				// placed between messages[0] and messages[1].
				if ((this.variableType != null) && (this.variableType != VariableType.DOUBLE)
						&& (this.variableType != VariableType.INTEGER)) {
					throw new IllegalArgumentException(
							messages[0] + summationCNode.getAttribute(AttributeKey.VARIABLE_TYPE) + messages[1]);
				}
				// The bounds are stored as strings and parsed here, so the text 12.5 becomes 12.5
				// and non-numeric text throws NumberFormatException.
				if (varMinValue != null) {
					outcomeMinValue = new Double(varMinValue);
				}
				if (varMaxValue != null) {
					outcomeMaxValue = new Double(varMaxValue);
				}
			}
		}
		ContentChangeEvent contentChangeEvent = new ContentChangeEvent(this, variableName, outcomeMinValue,
				outcomeMaxValue, weightingType, null);

		return new Evaluator[] { contentChangeEvent };
	}

	static {
		summationLabelH = decode("");
		summationLabelI = decode("");
		outcomeVariableName = decode("");
		summationLabelG = decode("");
		String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		messages = decoded;
	}

	// Reverses the XOR encoding of the stored string constants.
	private static String decode(String encoded) {
		char[] data = encoded.toCharArray();
		int b = 0;
		do {
			int k;
			switch (b % 5) {
			case 0:
				k = 21;
				break;
			case 1:
				k = 116;
				break;
			case 2:
				k = 18;
				break;
			case 3:
				k = 24;
				break;
			default:
				k = 60;
			}
			// The XOR key cycles every five positions, and the result is interned.
			data[b] = (char) (data[b] ^ k);
			b++;
		} while (b < data.length);
		return new String(data).intern();
	}
}

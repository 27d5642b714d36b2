/*
 * Builds one ReferencedVariableEvaluator for an evaluation node that declares exactly one outcome
 * variable. createEvaluators takes that variable's type and default value and hands them to the
 * new evaluator, together with the node's parameters child, the provider source, the sequencer and
 * the base class journal.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.sequencing.Sequencer;

public final class VariableCloneEvaluator extends BaseEvaluationEngine {
	private ProviderSource provider;
	private Sequencer sequencer;

	public static final String cloneLabel;

	private static final String[] messages;

	public VariableCloneEvaluator(ProviderSource provider, Sequencer sequencer) {
		// Both collaborators are checked at construction, so createEvaluators can pass them on
		// without checking them again.
		Validator.notNull(messages[4], provider);
		Validator.notNull(messages[3], sequencer);

		this.provider = provider;
		this.sequencer = sequencer;
	}

	@Override
	public EvaluationEngineType getEvaluationEngineType() {
		return EvaluationEngineType.CLONE_EVALUATOR;
	}

	@Override
	protected Evaluator[] createEvaluators(ContentNode paramEvaluationContent) {
		Validator.notNull(messages[1], paramEvaluationContent);

		ContentNode[] outcomeVarses = (ContentNode[]) paramEvaluationContent
				.getAttribute(AttributeKey.OUTCOME_VARIABLES);

		Validator.notNull(messages[0], outcomeVarses);
		// An empty list or a list of several outcome variables is rejected, because only the
		// single entry is read below.
		Validator.isEqual(messages[2], 1, outcomeVarses.length);

		VariableType type = (VariableType) outcomeVarses[0]
				.getAttribute(AttributeKey.VARIABLE_TYPE);
		String defaultValue = (String) outcomeVarses[0]
				.getAttribute(AttributeKey.VARIABLE_DEFAULT_VALUE);

		// The parameters child is not checked here; it is passed to the evaluator as read.
		ContentNode localObject = (ContentNode) paramEvaluationContent
				.getAttribute(AttributeKey.EVALUATION_PARAMETERS);

		ReferencedVariableEvaluator localReferencedVariableEvaluator = new ReferencedVariableEvaluator(
				this.provider, this.sequencer, getJournal(), (ContentNode) localObject, type,
				defaultValue, null);

		return new Evaluator[] { localReferencedVariableEvaluator };
	}

	static {
		cloneLabel = decode("");
		String[] decoded = new String[5];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		messages = decoded;
	}

	// Reverses the XOR encoding of the stored string constants.
	private static String decode(String encoded) {
		char[] data = encoded.toCharArray();
		int i = 0;
		do {
			int e;
			switch (i % 5) {
			case 0:
				e = 65;
				break;
			case 1:
				e = 28;
				break;
			case 2:
				e = 115;
				break;
			case 3:
				e = 11;
				break;
			default:
				e = 64;
				break;
			}
			// Each char is XORed with a key that cycles every five positions, and interning lets
			// equal constants share one instance.
			data[i] = (char) (data[i] ^ e);
			i++;
		} while (i < data.length);
		return new String(data).intern();
	}

}

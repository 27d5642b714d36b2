package vue.exam.driver.control.evaluators;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.items.ResponseModel;

/**
 * Represents a Response Condition item. Each Response Condition has a
 * {@link ResponseOperator} and one or more {@link ResponseAction}s. The
 * operator determines if the Response Condition should fire its actions and
 * the actions modify the current state of the assessment.
 * 
 * Once created an instance is guaranteed to be non-null, consistent and in a
 * valid state.
 * 
 */
public final class ResponseCondition {

	/**
	 * Encoded message strings used by this class.
	 */
	private static final String[] conditionMessages = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/** The evaluation points at which this condition can be evaluated. */
	private EvaluationPoint allowedEvaluationPoint;
	
	/** The list of response actions to perform if the condition is met. */
	private final List<ResponseAction> actions = new ArrayList<ResponseAction>();

	/** Whether evaluation should continue once this condition is met. */
	private boolean willContinue;

	/** The operator used to determine if this response condition is met. */
	private ResponseOperator operator;
	
	/** The title of this condition. */
	private String title;
	
	/**
	 * The key of this response condition, returned by
	 * {@link #getResponses(ResponseModel)} in place of the operator's correct
	 * responses when it is set.
	 */
	private String key;
	
	/**
	 * The identifier of the response this condition is checking.
	 */
	private String respIdent;
	
	/**
	 * Constructs a new Response Condition from the given node, creating its
	 * Response Actions and its Response Operator.
	 * 
	 * All arguments should be non-<code>null</code> and released post-construction.
	 *
	 * @param node the <code>ContentNode</code> to construct this rule from, must not be <code>null</code>.
	 * @param responses the <code>Response</code> this condition will be checking.
	 * @param beanFactory the <code>SecondaryBeanFactory</code> to create the <code>ResponseAction</code>s with.
	 * @param control the <code>EvaluatorControl</code> to create the <code>ResponseAction</code>s with.
	 * @param initVars the initial variables we will pass to the Response Actions
	 *
	 * @throws IllegalArgumentException if the given <code>ContentNode</code>
	 *             is not a response_condition type.
	 * @throws IllegalStateException if an operator action is combined with
	 *             other actions.
	 * 
	 * @see ResponseAction#configure(ContentNode, ResponseModel[], EvaluatorControl, List)
	 */
	public ResponseCondition(final ContentNode node, final ResponseModel[] responses, final SecondaryBeanFactory beanFactory,
		final EvaluatorControl control, final List<Variable> initVars) {
		Validator.notNull(conditionMessages[1], node);
		if (!node.getType().equals(NodeType.RESPONSE_CONDITION)) {
			throw new IllegalArgumentException(conditionMessages[2] + node.getType());
		}
		
		willContinue = ((Boolean) node.getAttribute(AttributeKey.CONTINUE)).booleanValue();
		title = (String) node.getAttribute(AttributeKey.TITLE);
		key = (String) node.getAttribute(AttributeKey.RESPONSE_CONDITION_KEY);
		respIdent = (String) node.getAttribute(AttributeKey.RESPONSE_NAME);
		String point = (String) node.getAttribute(AttributeKey.EVALUATED_WHEN);
		allowedEvaluationPoint = (point == null) ? EvaluationPoint.ALWAYS :EvaluationPoint.memberFromLabel(point);
		
		// Create the response actions.
		ContentNode[] operatorNodes = ((ContentNode[]) node.getAttribute(AttributeKey.RESPONSE_ACTIONS));
		for (ContentNode action : operatorNodes) {
			ResponseAction resAction = (ResponseAction) beanFactory.create(action);
			resAction.configure(action, responses, control, initVars);
			actions.add(resAction);
		}
		
		// Create the operator.
		operatorNodes = ((ContentNode[]) node.getAttribute(AttributeKey.OPERATORS));
		if (operatorNodes[0].getAttribute(AttributeKey.OPERATORS) == null) {
			if (actions.get(0) instanceof ResponseOperator) {
				if (actions.size() == 1) {
					operator = (ResponseOperator) actions.get(0);
				} else {
					throw new IllegalStateException(conditionMessages[0]);
				}
			} else {
				operator = new TrueOperator();
			}
			
		} else {
			// means there is valid response value operator
			operator = ResponseOperatorFactory.create(operatorNodes[0], responses);
		}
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
					mask = 114;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 28;
					break;
				default:
					mask = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Queries if this condition can be evaluated at the given point.
	 * 
	 * @param point the <code>EvaluationPoint</code> relative to the
	 *            item's life.
	 * 
	 * @return <code>true</code> if this condition should be evaluated based on
	 *         the given point.
	 */
	public boolean canEvaluate(final EvaluationPoint point) {
		Validator.notNull(conditionMessages[4], point);
		
		if (allowedEvaluationPoint == EvaluationPoint.ALWAYS) {
			return true;
		} else {
			return point == allowedEvaluationPoint;
		}
	}
	
	/**
	 * Evaluates this response condition based on the current input value(s): if
	 * the operator allows it, then all its ResponseActions are performed.
	 * 
	 * The <code>Action</code>s are suppressed if we cannot evaluate the attached
	 * <code>ResponseOperator</code> at the given <code>EvaluationPoint</code>.
	 * 
	 * @param point the <code>EvaluationPoint</code> relative to the
	 *            item's life.
	 * @param selectables the variables passed to the actions when they are performed.
	 */
	public void evaluate(final EvaluationPoint point, final List<Variable> selectables) {
		Validator.notNull(conditionMessages[5], point);
		
		if (canEvaluate(point)) {
			boolean isMet = operator.evaluate(point);
			
			if (operator.isPerformActionsAllowed(isMet, point)) {
				for (ResponseAction action : actions) {
					action.perform(selectables);
				}
			}
		}
	}

	/**
	 * Gets this condition's key, null shouldn't be returned.
	 * 
	 * @return this condition's response key, or an empty string if none is set.
	 */
	public String getKey() {
		return (StringUtil.isEmpty(key)) ? "" : key;
	}
	
	/**
	 * Gets the identifier of the response this condition is checking.
	 * @return this condition's response identifier.
	 */
	public String getRespIdent() {
		return respIdent;
	}

	/**
	 * Gets the {@link ImmutableResponseAction ImmutableResponseActions} attached to this response condition.
	 * 
	 * @return the <code>ImmutableResponseAction</code>s attached to this response condition.
	 */
	public List<ImmutableResponseAction> getResponseActions() {
		List<ImmutableResponseAction> immutActions = new ArrayList<ImmutableResponseAction>(actions.size());
		
		for (ResponseAction action : actions) {
			immutActions.add(action.getImmutableResponseAction());
		}
		return immutActions;
	}
	
	/**
	 * Gets the <code>ResponseOperator</code> attached to this condition.
	 * 
	 * @return the <code>ImmutableResponseOperator</code> for this condition.
	 */
	public ImmutableResponseOperator getResponseOperator() {
		return operator.getImmutableResponseOperator();
	}
	
	/**
	 * Returns any correct response(s) that this rule 
	 * deems correct.
	 * 
	 * @param response the given <code>Response</code> to relate to.
	 *
	 * @return the key if set, otherwise the operator's correct response value(s).
	 */
	public Collection<String> getResponses(final ResponseModel response) {
		if (!StringUtil.isEmpty(key)) {
			return Arrays.asList(key);
		}
		return operator.getCorrectResponses(response);
	}
	
	/**
	 * Gets the title of this response condition.
	 * @return the title of this response condition.
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns all variable names associated with this rule's actions.
	 * 
	 * @return the <code>List</code> of <code>String</code>s representing
	 *         variable names. This may be empty but never <code>null</code>.
	 */
	public List<String> getVariableNames() {
		List<String> varNames = new ArrayList<String>(actions.size());
		
		for (ResponseAction action : actions) {
			varNames.addAll(action.getVariableNames());
		}
		return varNames;
	}
	

	/**
	 * Determines if this rule is considered to be a Correct Answer rule.
	 *
	 * @return <code>true</code> if this is a correct answer rule and <code>false</code> otherwise
	 */
	public boolean isCorrectCondition() {
		return conditionMessages[3].equalsIgnoreCase(title);
	}
	
	/**
	 * Queries if this response condition is met or not.
	 * 
	 * The <code>ResponseCondition</code> is suppressed if we cannot evaluate the attached
	 * operator at the given <code>EvaluationPoint</code>.
	 * 
	 * @param point the <code>EvaluationPoint</code> relative to the stage in the item's life.
	 * 
	 * @return <code>true</code> if the operator is met. Otherwise returns <code>false</code>
	 */
	public boolean isMet(final EvaluationPoint point) {
		Validator.notNull(conditionMessages[5], point);
		return allowedEvaluationPoint.canEvaluate(point) && operator.evaluate(point);
	}

	/**
	 * Queries if this condition flags the continuing of evaluation.
	 *
	 * @return <code>true</code> if the evaluation should continue. Otherwise returns <code>false</code>
	 */
	public boolean willContinue() {
		return willContinue;
	}
}

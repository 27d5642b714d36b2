package vue.exam.driver.control.evaluators;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * A factory for creating the <code>ResponseOperator</code>s attached to a
 * response condition.
 *
 * <dt><b>See Also:</b></dt>
 * <dd>{@link ResponseOperator} for more information</dd>
 */
public final class ResponseOperatorFactory {

	/**
	 * Encoded message strings used by this class.
	 */
	private static final String[] factoryMessages = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/** The node types that are Comparison Operators. */
	private static final Collection<NodeType> COMPARISON_OPERATORS;
	
	//initialise the set of comparisonOperators
	static {
		COMPARISON_OPERATORS = new ArrayList<NodeType>();
		COMPARISON_OPERATORS.add(NodeType.EQUALITY_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.LESS_THAN_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.GREATER_THAN_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.UNANSWERED_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.CHEATING_OCCURRED_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.RESPONSE_LOCKED_OPERATOR);
	}
	
	/**
	 * Default hidden constructor for this factory.
	 */
	private ResponseOperatorFactory() {
		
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
					mask = 112;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 25;
					break;
				default:
					mask = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates an array of ResponseOperators, one for each of the given nodes.
	 * 
	 * @param items the array of nodes to build the operators from.
	 * @param responses the list of operands that are allowed to be used in this rule.
	 * 
	 * @return an array of the ResponseOperators.
	 */
	public static ResponseOperator[] create(final ContentNode[] items, final ResponseModel[] responses) {
		Validator.notEmpty(factoryMessages[1], items);
		Validator.notEmpty(factoryMessages[0], responses);
		
		ResponseOperator[] operators = new ResponseOperator[items.length];
		
		for (int i = 0; i < items.length; i++) {
			operators[i] = ResponseOperatorFactory.create(items[i], responses);
		}
		
		return operators;
	}

	/**
	 * Creates a ResponseOperator from the given node. Must have one of the
	 * following node types, otherwise an exception is thrown:
	 * <ul>
	 * <li>{@link NodeType#EQUALITY_OPERATOR}</li>
	 * <li>{@link NodeType#GREATER_THAN_OPERATOR}</li>
	 * <li>{@link NodeType#LESS_THAN_OPERATOR}</li>
	 * <li>{@link NodeType#LOGICAL_OPERATOR}</li>
	 * <li>{@link NodeType#UNANSWERED_OPERATOR}</li>
	 * <li>{@link NodeType#CHEATING_OCCURRED_OPERATOR}</li>
	 * <li>{@link NodeType#RESPONSE_LOCKED_OPERATOR}</li>
	 * </ul>
	 *
	 * @param node the node (operator type) to the operator to build.
	 * @param responses the list of operands that are allowed to be used in this rule.
	 * 
	 * @return a new ResponseOperator created from the Content Node.
	 * 
	 * @throws IllegalArgumentException if the node is an unknown node type.
	 */
	public static ResponseOperator create(final ContentNode node, final ResponseModel[] responses) {
		Validator.notNull(factoryMessages[2], node);
		Validator.notEmpty(factoryMessages[0], responses);
		
		if (COMPARISON_OPERATORS.contains(node.getType())) {
			return createComparisonOperator(node, responses);
			
		} else if (NodeType.LOGICAL_OPERATOR.equals(node.getType())) {
			return createLogicalOperator(node, responses);
			
		} else {
			throw new IllegalArgumentException(factoryMessages[3] + node.getType().toString());
		}
	}

	/**
	 * Creates a comparison operator from the given node and returns it.
	 *
	 * @param node the node to build the operator from.
	 * @param responseModels the list of operands that are allowed to be used in this rule.
	 * 
	 * @return the created operator, or <code>null</code> if the node's response is not found.
	 * 
	 * @throws IllegalArgumentException if the node is not a comparison operator type.
	 */
	private static ResponseOperator createComparisonOperator(final ContentNode node, final ResponseModel[] responseModels) {
		Validator.notNull(factoryMessages[5], node);
		Validator.notEmpty(factoryMessages[0], responseModels);
		
		final String identifier = (String) node.getAttribute(AttributeKey.RESPONSE_NAME);
		
		ResponseModel response = locateResponse(responseModels, identifier);
		
		if (response == null) return null;
		
		if(node.getType().equals(NodeType.EQUALITY_OPERATOR)) {
			
			final boolean caseSensitive = ((Boolean) node.getAttribute(AttributeKey.CASE_SENSITIVE)).booleanValue();
			final WhiteSpace whitespaceOpt = WhiteSpace.selectorFromString((String) node.getAttribute(AttributeKey.WHITESPACE));
			
			return new EqualityOperator(response, (String) node.getAttribute(AttributeKey.VALUE), caseSensitive, whitespaceOpt);
		}else if (node.getType().equals(NodeType.LESS_THAN_OPERATOR)) {
			
			return new LessThanOperator(response, (String) node.getAttribute(AttributeKey.VALUE));
			
		}else if (node.getType().equals(NodeType.GREATER_THAN_OPERATOR)) {
			
			return new GreaterThanOperator(response, (String) node.getAttribute(AttributeKey.VALUE));
			
		}else if (node.getType().equals(NodeType.UNANSWERED_OPERATOR)) {
			
			return new UnansweredOperator(response);
		
		}else if (node.getType().equals(NodeType.CHEATING_OCCURRED_OPERATOR)) {
		
			return new CheatingDetectionOperator(response);
			
		}else if (node.getType().equals(NodeType.RESPONSE_LOCKED_OPERATOR)) {
			
			return new ResponseLockedOperator(response);
			
		} else {
			
			// Unknown type has been passed.
			throw new IllegalArgumentException(factoryMessages[3] + node.toString());
		}
	}

	/**
	 * Creates a logical operator, either AND, OR or, NOT from the given node and returns it.
	 *
	 * @param node the node to build the operator from.
	 * @param responses the list of operands that are allowed to be used in this rule.
	 * 
	 * @return the created operator.
	 * 
	 * @throws IllegalArgumentException if the {@link BooleanOperation} is not recognised.
	 */
	private static ResponseOperator createLogicalOperator(final ContentNode node, final ResponseModel[] responses) {
		Validator.notNull(factoryMessages[5], node);
		Validator.notEmpty(factoryMessages[0], responses);
		
		ResponseOperator toReturn = null;
		
		// orphan logical operator, thus return a true operator.
		final ContentNode[] operators = (ContentNode[]) node.getAttribute(AttributeKey.OPERATORS);
		if (operators == null) return new TrueOperator();
		
		final BooleanOperation booleanOperation = (BooleanOperation) node.getAttribute(AttributeKey.BOOLEAN_OPERATION);
		final ResponseOperator[] responseOperators = create(operators, responses);
		
		if(booleanOperation.equals(BooleanOperation.AND)) {
			
			toReturn = new AndOperator(responseOperators);
			
		} else if (booleanOperation.equals(BooleanOperation.NOT)) {
			
			toReturn = new NotOperator(responseOperators);
			
		} else if (booleanOperation.equals(BooleanOperation.OR)) {
			
			toReturn = new OrOperator(responseOperators);
			
		} else {
			// Unrecognised BooleanOperation.
			throw new IllegalArgumentException(factoryMessages[4] + booleanOperation.toString());
		}
		
		
		return toReturn;
	}
	
	/**
	 * A utility method to locate the response with the given identifier in a list of responses.
	 * 
	 * @param responses the list of responses to find the given identifier in.
	 * @param identifier the identifier of the response we are looking for.
	 * 
	 * @return the response with the given identifier or <code>null</code> otherwise.
	 */
	private static ResponseModel locateResponse(final ResponseModel[] responses, final String identifier) {
		ResponseModel response = null;
		
		// Find the first response whose name matches the identifier, ignoring case.
		for (ResponseModel resp : responses) {
			if (resp.getName().equalsIgnoreCase(identifier)) {
				
				response = resp;
				break;
			}
		}
		return response;
	}
	
}

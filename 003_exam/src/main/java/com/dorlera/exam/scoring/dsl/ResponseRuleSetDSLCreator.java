/*
 * Turns an item's response rule-set content tree into rule-set language text. Each keyword is
 * written from ResponseRuleSetConstants.tokenImage by index. buildResponseRuleSetDSL is the only
 * public method: it resets the shared static buffer, then writes the variable block through
 * buildVariables and the condition block through buildResponseConditions. For each condition, the
 * operator tree goes through buildResponseOperator and the actions through buildResponseActions.
 * buildResponseOperator and buildLogicalOperator call each other, so nested logical operators
 * recurse to any depth. Every helper appends to the same buffer, so helpers produce meaningful
 * text only after the public method has reset it.
 */
package com.dorlera.exam.scoring.dsl;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.VariableType;

public final class ResponseRuleSetDSLCreator {

	private static final String LINE_SEPERATOR = "\n";
	private static final String TAB = "\t";
	/**
	 * Indexed by the integer arguments passed to addToken throughout this class; those indices are
	 * tied to this table's layout, so reordering the table changes the output.
	 */
	private static final String[] tokens = ResponseRuleSetConstants.tokenImage;


	/**
	 * Node types that buildResponseOperator routes to buildComparisonOperator; every type in this
	 * collection has a matching branch there.
	 */
	private static final Collection<NodeType> COMPARISON_OPERATORS;

	static {
		COMPARISON_OPERATORS = new ArrayList<NodeType>();
		COMPARISON_OPERATORS.add(NodeType.EQUALITY_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.LESS_THAN_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.GREATER_THAN_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.UNANSWERED_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.CHEATING_OCCURRED_OPERATOR);
	}

	/**
	 * buildResponseRuleSetDSL replaces this buffer with a new one on each call and the helpers
	 * only append to it, so the returned text holds just that call's output.
	 */
	private static StringBuffer ruleSetLanguage;

	// token is an index into ResponseRuleSetConstants.tokenImage
	private static void addToken(boolean padEnd, int token) {

		// Removes every double-quote character from the token image, so an image stored as a
		// quoted literal is written bare; padEnd then adds one trailing space through addValue.
		String tokenValue = tokens[token].replaceAll("\"", "");

		if (padEnd) {
			ResponseRuleSetDSLCreator.addValue(true, tokenValue);
		} else {
			ResponseRuleSetDSLCreator.addValue(false, tokenValue);
		}

	}

	/**
	 * Values are appended in order; with padEnd every value, including the last, is followed by
	 * one space, so addValue(true, "a", "b") writes "a b ".
	 */
	private static void addValue(boolean padEnd, String... values) {

		for (String value : values) {
			if (padEnd) {
				ResponseRuleSetDSLCreator.ruleSetLanguage.append(value + " ");
			} else {
				ResponseRuleSetDSLCreator.ruleSetLanguage.append(value);
			}
		}
	}

	/**
	 * Writes one comparison line at four-tab indentation: token 22, the operator token picked by
	 * node type, token 22 and token 35. When a response name is set, it then writes the name,
	 * token 23, the quoted value and a final token 23. The line ends with a newline.
	 */
	private static void buildComparisonOperator(ContentNode node) {

		ResponseRuleSetDSLCreator.addValue(false, TAB, TAB, TAB, TAB);
		ResponseRuleSetDSLCreator.addToken(false, 22);

		if (node.getType().equals(NodeType.EQUALITY_OPERATOR)) {
			ResponseRuleSetDSLCreator.addToken(true, 9);
		} else if (node.getType().equals(NodeType.LESS_THAN_OPERATOR)) {
			ResponseRuleSetDSLCreator.addToken(true, 10);
		} else if (node.getType().equals(NodeType.GREATER_THAN_OPERATOR)) {
			ResponseRuleSetDSLCreator.addToken(true, 12);
		} else if (node.getType().equals(NodeType.UNANSWERED_OPERATOR)) {
			ResponseRuleSetDSLCreator.addToken(true, 14);
		} else if (node.getType().equals(NodeType.CHEATING_OCCURRED_OPERATOR)) {
			ResponseRuleSetDSLCreator.addToken(true, 15);
		} else {
			throw new IllegalArgumentException("Unsupported Response Operator Type: " + node.toString());
		}

		ResponseRuleSetDSLCreator.addToken(false, 22);
		ResponseRuleSetDSLCreator.addToken(true, 35);

		String responseName = (String) node.getAttribute(AttributeKey.RESPONSE_NAME);
		String responseValue = (String) node.getAttribute(AttributeKey.VALUE);

		// Without a response name nothing follows token 35 on this line; the value is only read
		// when a name is present.
		if (responseName != null) {
			ResponseRuleSetDSLCreator.addValue(false, responseName);
			ResponseRuleSetDSLCreator.addToken(true, 23);

			// A missing value is written as a quoted single space rather than empty quotes, so the
			// name is always followed by a quoted literal.
			if (responseValue != null) {
				ResponseRuleSetDSLCreator.addValue(false, "\"" + responseValue + "\"");

				ResponseRuleSetDSLCreator.addToken(false, 23);
			} else {
				ResponseRuleSetDSLCreator.addValue(false, "\" \"");
				ResponseRuleSetDSLCreator.addToken(false, 23);

			}

		}

		ResponseRuleSetDSLCreator.addValue(false, LINE_SEPERATOR);

	}

	private static void buildLogicalOperator(ContentNode logicalOperatorNode) {

		// With no OPERATORS attribute the node writes nothing at all, not even its operator token.
		ContentNode[] operators = (ContentNode[]) logicalOperatorNode.getAttribute(AttributeKey.OPERATORS);

		if (operators != null) {
			BooleanOperation operation = (BooleanOperation) logicalOperatorNode.getAttribute(AttributeKey.BOOLEAN_OPERATION);

			ResponseRuleSetDSLCreator.addValue(false, TAB, TAB, TAB, TAB);
			ResponseRuleSetDSLCreator.addToken(false, 22);

			// Operator tokens are not padded and a newline follows, so the child operators begin
			// on the next line; NOT uses the same layout as AND and OR and takes however many
			// children OPERATORS holds.
			if (operation.equals(BooleanOperation.AND)) {
				ResponseRuleSetDSLCreator.addToken(false, 6);
			} else if (operation.equals(BooleanOperation.NOT)) {
				ResponseRuleSetDSLCreator.addToken(false, 8);
			} else if (operation.equals(BooleanOperation.OR)) {
				ResponseRuleSetDSLCreator.addToken(false, 7);
			} else {
				throw new IllegalArgumentException("Unsupported Logical Response Operator Type: " + operation.toString());
			}

			ResponseRuleSetDSLCreator.addValue(false, LINE_SEPERATOR);

			// Recurses through buildResponseOperator for each child, so nested logical operators
			// render inside this one before its token 23 is written on its own line at the same
			// four-tab indentation.
			buildResponseOperators(operators);

			ResponseRuleSetDSLCreator.addValue(false, TAB, TAB, TAB, TAB);
			ResponseRuleSetDSLCreator.addToken(false, 23);

			ResponseRuleSetDSLCreator.addValue(false, LINE_SEPERATOR);
		}

	}

	private static void buildResponseActions(ContentNode[] responseActions, ContentNode[] responseVariables) {

		// Each action becomes one line at four-tab indentation: token 22, the action token, the
		// variable name, the value and token 23.
		for (ContentNode responseAction : responseActions) {

			ResponseRuleSetDSLCreator.addValue(false, TAB, TAB, TAB, TAB);
			ResponseRuleSetDSLCreator.addToken(false, 22);

			String varName = (String) responseAction.getAttribute(AttributeKey.VARIABLE_NAME);
			String varValue = (String) responseAction.getAttribute(AttributeKey.VALUE);
			VariableType varType = null;
			// The type comes from the first declared variable with the same name; if none matches,
			// varType stays null and the value is written unquoted.
			for (ContentNode variable : responseVariables) {

				if (varName.equals(variable.getAttribute(AttributeKey.VARIABLE_NAME))) {
					varType = (VariableType) variable.getAttribute(AttributeKey.VARIABLE_TYPE);
					break;
				}
			}
			if (responseAction.getType().equals(NodeType.SET_ACTION)) {
				ResponseRuleSetDSLCreator.addToken(true, 16);
			} else if (responseAction.getType().equals(NodeType.SET_MAX_ACTION)) {
				ResponseRuleSetDSLCreator.addToken(true, 17);
			} else if (responseAction.getType().equals(NodeType.ADD_ACTION)) {
				ResponseRuleSetDSLCreator.addToken(true, 18);
			} else if (responseAction.getType().equals(NodeType.SUBTRACT_ACTION)) {
				ResponseRuleSetDSLCreator.addToken(true, 19);
			} else if (responseAction.getType().equals(NodeType.MULTIPLY_ACTION)) {
				ResponseRuleSetDSLCreator.addToken(true, 20);
			} else if (responseAction.getType().equals(NodeType.DIVIDE_ACTION)) {
				ResponseRuleSetDSLCreator.addToken(true, 21);
			} else {
				throw new IllegalArgumentException(String.format("Response Action of type %s not supported", responseAction.getType()));
			}

			ResponseRuleSetDSLCreator.addValue(true, varName);

			// STRING and BOOLEAN values are quoted and others written bare, the same way
			// buildVariables writes defaults; a STRING variable set to yes becomes "yes", while an
			// INTEGER set to 5 stays 5.
			if (varType == VariableType.STRING || varType == VariableType.BOOLEAN) {
				ResponseRuleSetDSLCreator.addValue(false, "\"" + varValue + "\"");
			} else {
				ResponseRuleSetDSLCreator.addValue(false, varValue);
			}

			ResponseRuleSetDSLCreator.addToken(false, 23);

			// Identity check against the last array element: only the final action gets a second
			// token 23, which matches the token 22 that buildResponseConditions wrote for the
			// enclosing condition.
			if (responseAction == responseActions[responseActions.length - 1]) {
				ResponseRuleSetDSLCreator.addToken(false, 23);
			}

			ResponseRuleSetDSLCreator.addValue(false, LINE_SEPERATOR);
		}
	}

	private static void buildResponseConditions(ContentNode[] responseConditions, ContentNode[] responseVariables) {

		// Opens the conditions block with tokens 22 and 33 at two-tab indentation; the block is
		// matched by one of the three tokens 23 written at the end of buildResponseRuleSetDSL.
		ResponseRuleSetDSLCreator.addValue(false, TAB, TAB);
		ResponseRuleSetDSLCreator.addToken(false, 22);
		ResponseRuleSetDSLCreator.addToken(false, 33);
		ResponseRuleSetDSLCreator.addValue(false, LINE_SEPERATOR);

		for (ContentNode responseCondition : responseConditions) {
			ResponseRuleSetDSLCreator.addValue(false, TAB, TAB, TAB);
			ResponseRuleSetDSLCreator.addToken(false, 22);
			ResponseRuleSetDSLCreator.addToken(true, 34);

			String respCondTitle = (String) responseCondition.getAttribute(AttributeKey.TITLE);

			// When a title is present, it goes on the condition's own line: token 24, token 39,
			// the quoted title, then token 25.
			if (respCondTitle != null) {
				ResponseRuleSetDSLCreator.addToken(false, 24);
				ResponseRuleSetDSLCreator.addToken(true, 39);
				ResponseRuleSetDSLCreator.addValue(false, "\"" + respCondTitle + "\"");
				ResponseRuleSetDSLCreator.addToken(false, 25);

			}

			ResponseRuleSetDSLCreator.addValue(false, LINE_SEPERATOR);

			ContentNode[] responseOperators = (ContentNode[]) responseCondition.getAttribute(AttributeKey.OPERATORS);
			// Only the first OPERATORS entry is rendered; an empty array throws
			// ArrayIndexOutOfBoundsException.
			ResponseRuleSetDSLCreator.buildResponseOperator(responseOperators[0]);

			ContentNode[] responseActions = (ContentNode[]) responseCondition.getAttribute(AttributeKey.RESPONSE_ACTIONS);
			// The token 22 this condition wrote above is matched by the extra token 23 that
			// buildResponseActions writes after its last action.
			ResponseRuleSetDSLCreator.buildResponseActions(responseActions, responseVariables);
		}
	}

	private static void buildResponseOperator(ContentNode responseOperator) {

		// Comparison types go to buildComparisonOperator and LOGICAL_OPERATOR goes to
		// buildLogicalOperator, which calls back here for its children; any other type throws.
		if (COMPARISON_OPERATORS.contains(responseOperator.getType())) {
			ResponseRuleSetDSLCreator.buildComparisonOperator(responseOperator);
		} else if (NodeType.LOGICAL_OPERATOR.equals(responseOperator.getType())) {
			ResponseRuleSetDSLCreator.buildLogicalOperator(responseOperator);
		} else {
			throw new IllegalArgumentException("Unsupported Response Operator Type: " + responseOperator.getType().toString());
		}

	}

	private static void buildResponseOperators(ContentNode[] operators) {

		for (ContentNode node : operators) {
			ResponseRuleSetDSLCreator.buildResponseOperator(node);
		}

	}

	/**
	 * Throws IllegalArgumentException unless the node is an ITEM; returns an empty string when the
	 * item has no rule set under either attribute.
	 */
	public static String buildResponseRuleSetDSL(ContentNode item) throws IllegalArgumentException {
		if (item.getType() != NodeType.ITEM) {
			throw new IllegalArgumentException("Node type is invalid. Must be of type NodeType.ITEM");
		}
		ResponseRuleSetDSLCreator.ruleSetLanguage = new StringBuffer();
		ContentNode ruleSet = (ContentNode) item.getAttribute(AttributeKey.RESPONSE_RULE_SET);

		// deprecated method of storage
		if (ruleSet == null) {
			// Falls back to the array attribute and uses only its first rule set; an empty array
			// throws ArrayIndexOutOfBoundsException.
			ContentNode[] deprecatedRuleSet = (ContentNode[]) item.getAttribute(AttributeKey.RESPONSE_RULE_SETS);
			if (deprecatedRuleSet != null) {
				ruleSet = deprecatedRuleSet[0];
			}
		}

		if (ruleSet != null) {
			// This token 22 and the block-opening tokens 22 from buildVariables and
			// buildResponseConditions make three, which the three tokens 23 below match.
			ResponseRuleSetDSLCreator.addToken(false, 22);
			ResponseRuleSetDSLCreator.addToken(false, 26);

			ContentNode[] responseVariables = (ContentNode[]) ruleSet.getAttribute(AttributeKey.VARIABLES);
			// Variables are written before conditions, and the same array is passed on so
			// buildResponseActions can look up each variable's type.
			ResponseRuleSetDSLCreator.buildVariables(responseVariables);

			ContentNode[] responseConditions = (ContentNode[]) ruleSet.getAttribute(AttributeKey.RESPONSE_CONDITIONS);
			ResponseRuleSetDSLCreator.buildResponseConditions(responseConditions, responseVariables);

			ResponseRuleSetDSLCreator.addToken(false, 23);
			ResponseRuleSetDSLCreator.addToken(false, 23);
			ResponseRuleSetDSLCreator.addToken(false, 23);

		}

		return ResponseRuleSetDSLCreator.ruleSetLanguage.toString();
	}

	/**
	 * Starts the block on a new line at one-tab indentation with tokens 22, 27 and 24. One line
	 * follows per variable: the first continues the opening line and later ones are indented by
	 * three tabs.
	 */
	private static void buildVariables(ContentNode[] responseVariables) {

		ResponseRuleSetDSLCreator.addValue(false, LINE_SEPERATOR);
		ResponseRuleSetDSLCreator.addValue(false, TAB);
		ResponseRuleSetDSLCreator.addToken(false, 22);
		ResponseRuleSetDSLCreator.addToken(true, 27);

		ResponseRuleSetDSLCreator.addToken(false, 24);

		for (ContentNode variable : responseVariables) {

			if (variable != responseVariables[0]) {
				ResponseRuleSetDSLCreator.addValue(false, TAB, TAB, TAB);
			}

			String varName = (String) variable.getAttribute(AttributeKey.VARIABLE_NAME);
			VariableType varType = (VariableType) variable.getAttribute(AttributeKey.VARIABLE_TYPE);
			String varDefaultValue = (String) variable.getAttribute(AttributeKey.VARIABLE_DEFAULT_VALUE);
			String varMinValue = (String) variable.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
			String varMaxValue = (String) variable.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);

			ResponseRuleSetDSLCreator.addValue(true, varName);
			ResponseRuleSetDSLCreator.addToken(false, 22);

			// A type outside these four writes no type token, and the line continues straight to
			// the optional parts.
			if (varType == VariableType.INTEGER) {
				ResponseRuleSetDSLCreator.addToken(true, 28);
			} else if (varType == VariableType.DOUBLE) {
				ResponseRuleSetDSLCreator.addToken(true, 29);
			} else if (varType == VariableType.BOOLEAN) {
				ResponseRuleSetDSLCreator.addToken(true, 31);
			} else if (varType == VariableType.STRING) {
				ResponseRuleSetDSLCreator.addToken(true, 30);
			}

			// Each optional part is written only when set. For example, an INTEGER score with
			// default 0, min 0 and max 10 gives: score, token 22, token 28, token 36, 0, a space,
			// token 37, 0, a space, token 38, 10, token 23.
			if (varDefaultValue != null) {
				ResponseRuleSetDSLCreator.addToken(true, 36);

				if (varType == VariableType.STRING || varType == VariableType.BOOLEAN) {
					ResponseRuleSetDSLCreator.addValue(false, "\"" + varDefaultValue + "\"");
				} else {
					ResponseRuleSetDSLCreator.addValue(false, varDefaultValue);
				}
			}

			if (varMinValue != null) {
				ResponseRuleSetDSLCreator.addValue(false, " ");
				ResponseRuleSetDSLCreator.addToken(true, 37);
				ResponseRuleSetDSLCreator.addValue(false, varMinValue);
			}

			if (varMaxValue != null) {
				ResponseRuleSetDSLCreator.addValue(false, " ");
				ResponseRuleSetDSLCreator.addToken(true, 38);
				ResponseRuleSetDSLCreator.addValue(false, varMaxValue);
			}

			ResponseRuleSetDSLCreator.addToken(false, 23);

			// Token 25 is written only after the last variable, matching the token 24 on the
			// block's first line.
			if (variable == responseVariables[responseVariables.length - 1]) {
				ResponseRuleSetDSLCreator.addToken(false, 25);
			}

			ResponseRuleSetDSLCreator.addValue(false, LINE_SEPERATOR);
		}
	}

}

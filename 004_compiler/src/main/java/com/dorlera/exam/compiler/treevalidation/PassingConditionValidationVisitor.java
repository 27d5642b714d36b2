package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.ui.controllers.validator.RelationalOperator;

/**
 * {@link ValidationVisitor} that reports passing condition references to
 * outcome variables that are not defined. A {@link NodeFault} is also
 * signaled when a referenced variable is of unknown type or when the compared
 * value cannot be converted to the variable's type.
 */
public class PassingConditionValidationVisitor implements ValidationVisitor {

	/**
	 * Map of node name ({@link String}) to {@link Map} variable name to
	 * {@link VariableType}.
	 */
	private Map<String, Map<String, VariableType>> knownVariables = new HashMap<String, Map<String, VariableType>>();

	/** All {@link VariableReference} discovered during traversal. */
	private final Collection<VariableReference> variableReferences = new HashSet<VariableReference>();

	/**
	 * @param results
	 *            {@link Map} to hold results
	 * @param variables
	 *            {@link ContentNode} containing variables or <code>null</code>
	 * @param evaluationNode
	 *            evaluator {@link ContentNode}
	 * @param engineType
	 *            {@link EvaluationEngineType} or <code>null</code>
	 */
	private static void addOutcomeVariables(
			final Map<String, VariableType> results,
			final ContentNode[] variables, final ContentNode evaluationNode,
			final EvaluationEngineType engineType) {

		// Results are keyed by alias when one is set, otherwise by name. Passing condition
		// references are matched against these keys.
		Validator.notNull("results", results);

		// Declared names, not aliases, are recorded here. An engine variable with a declared name
		// is skipped even if the declared one is aliased. E.g. 'score' aliased 'raw' gives key
		// 'raw' and no engine 'score'.
		final Collection<String> usedVarNames = new HashSet<String>();
		// Variables declared on the evaluator
		if ((variables != null) && (variables.length > 0)) {
			for (final ContentNode variable : variables) {
				final String varName = variable.getAttribute(AttributeKey.VARIABLE_NAME);
				final String varAlias = variable.getAttribute(AttributeKey.VARIABLE_ALIAS);
				final VariableType varType = variable.getAttribute(AttributeKey.VARIABLE_TYPE);

				results.put((varAlias == null) ? varName : varAlias, varType);

				usedVarNames.add(varName);
			}
		}
		// Variables available from engine
		if (engineType != null) {
			for (final String varName : engineType.getVariableNames()) {
				if (!usedVarNames.contains(varName)) {
					results.put(varName,
							engineType.getVariableType(varName, evaluationNode));
				}
			}
		}
	}

	/**
	 * Constructor.
	 */
	public PassingConditionValidationVisitor() {

		super();
	}

	@Override
	public boolean enter(final AttributeKey attributeKey) {

		Validator.notNull("attributeKey", attributeKey);

		// Attribute-held nodes are never descended into. The passing condition is read directly in
		// leave instead.
		return false;
	}

	@Override
	public boolean enter(final ContentNode node) {

		Validator.notNull("node", node);

		final NodeType nodeType = node.getContentType();

		// Only these node types have their children visited. Descent stops below any other node
		// type.
		return (NodeType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATION.equals(nodeType)
				|| NodeType.SECTION.equals(nodeType) || NodeType.REPORTING_GROUP.equals(nodeType));
	}

	@Override
	public NodeFault[] getNodeFaults() {

		// References are resolved only here, after traversal, so a condition may name a section or
		// reporting group left later. Before traversal this yields no faults. Faults follow set
		// iteration order, not tree order.
		final List<NodeFault> faults = new ArrayList<NodeFault>();

		for (final VariableReference reference : variableReferences) {
			// The link reference ID is matched against the node names stored by recordVariables.
			final Map<String, VariableType> targetVariables = knownVariables.get(reference.getLinkRefID());

			if (targetVariables == null) {
				faults.add(new NodeFault(true, false,
						"Passing condition variable '"
								+ reference.getVariableName()
								+ "' target reference '"
								+ reference.getLinkRefID()
								+ "' not found or does not contain variables."));

				continue;
			}

			// The key set is tested first because a known variable may map to a null type, which
			// is reported separately below.
			if (!targetVariables.keySet().contains(reference.getVariableName())) {
				faults.add(new NodeFault(true, false,
						"Passing condition variable reference '"
								+ reference.getLinkRefID() + ':'
								+ reference.getVariableName() + "' not found."));

				continue;
			}

			final VariableType varType = targetVariables.get(reference.getVariableName());

			// Since we have a value we can attempt to convert it outside of any
			// actual usage.
			if (varType == null) {
				// With no type the value cannot be checked, so this fault passes false as its
				// first flag, unlike the others.
				faults.add(new NodeFault(
						false,
						false,
						"Passing condition variable reference '"
								+ reference.getLinkRefID() + ':'
								+ reference.getVariableName()
								+ "' type can not be validated at compile time."));
			} else {
				// The created variable is discarded. Only whether conversion throws matters, and
				// any exception becomes a fault.
				try {
					varType.makeVariable(reference.getVariableName(),
							reference.getValue());
				} catch (final Exception ex) {
					faults.add(new NodeFault(true, false,
							"Passing condition variable reference '"
									+ reference.getLinkRefID() + ':'
									+ reference.getVariableName()
									+ "' target is type " + varType
									+ " but the value '" + reference.getValue()
									+ "' could not be converted to that type."));
				}
			}
		}

		return faults.toArray(new NodeFault[faults.size()]);
	}

	@Override
	public boolean leave(final AttributeKey attributeKey) {

		Validator.notNull("attributeKey", attributeKey);

		return true;
	}

	@Override
	public boolean leave(final ContentNode node) {

		Validator.notNull("node", node);

		final NodeType nodeType = node.getContentType();

		if (NodeType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATION.equals(nodeType)) {
			final ContentNode passingCondition = node.getAttribute(AttributeKey.PASSING_CONDITION);

			// Wrapped in an array so the root condition goes through the same recursion as nested
			// operators.
			recordVariableReferences(new ContentNode[] { passingCondition });
		} else if ((NodeType.SECTION.equals(nodeType) || (NodeType.REPORTING_GROUP.equals(nodeType)))) {
			recordVariables(node);
		}

		return true;
	}

	/**
	 * @param nodes
	 *            {@link ContentNode}s possibly made up of
	 *            {@link NodeType#VARIABLE_COMPARISON_OPERATOR}
	 */
	private void recordVariableReferences(final ContentNode[] nodes) {

		for (final ContentNode node : nodes) {
			// Comparison nodes are recorded and still searched for nested operators. Other nodes
			// are only searched.
			if (NodeType.VARIABLE_COMPARISON_OPERATOR.equals(node.getContentType())) {
				final String linkRefId = node.getAttribute(AttributeKey.LINKED_REFERENCE_ID);
				final String varName = node.getAttribute(AttributeKey.VARIABLE_NAME);
				final String operator = node.getAttribute(AttributeKey.RELATIONAL_OPERATOR);
				final String value = node.getAttribute(AttributeKey.VALUE);

				// The set collapses identical references, so each distinct reference yields at
				// most one fault.
				variableReferences.add(new VariableReference(linkRefId,
						varName, RelationalOperator.valueOf(operator), value));
			}

			final ContentNode[] operators = node.getAttribute(AttributeKey.OPERATORS);

			if (operators != null) {
				recordVariableReferences(operators);
			}
		}
	}

	/**
	 * @param node
	 *            {@link ContentNode}
	 */
	private void recordVariables(final ContentNode node) {

		final ContentNode[] evaluators = node.getAttribute(AttributeKey.EVALUATOR);
		final Map<String, VariableType> results = new HashMap<String, VariableType>();

		if ((evaluators != null) && (evaluators.length > 0)) {
			// All evaluators of the node share one map. A later evaluator's entry replaces an
			// earlier one with the same key.
			for (final ContentNode evaluator : evaluators) {
				final EvaluationEngineType engine = evaluator.getAttribute(AttributeKey.EVALUATION_ENGINE);

				final ContentNode[] variables = (ContentNode[]) evaluator.getAttribute(AttributeKey.OUTCOME_VARIABLES);

				addOutcomeVariables(results, variables, evaluator, engine);
			}
		}

		// Nodes with no variables are not stored, so references to them get the 'not found or does
		// not contain variables' fault.
		if (!results.isEmpty()) {
			knownVariables.put(node.getName(), results);
		}
	}

	/**
	 * Container class for holding unique variable references.
	 */
	private static final class VariableReference {

		/** Cross reference between scoring engines. */
		private final String linkRefID;

		/** Name of the variable reference. */
		private final String variableName;

		/** Value to compare against. */
		private final String value;

		/** Operator used in the conditional statement. */
		private final RelationalOperator operator;

		/**
		 * Constructor.
		 * 
		 * @param linkRefID
		 *            {@link String}
		 * @param variableName
		 *            {@link String}
		 * @param operator
		 *            {@link RelationalOperator}
		 * @param value
		 *            {@link String}
		 */
		private VariableReference(final String linkRefID,
				final String variableName, final RelationalOperator operator,
				final String value) {

			// equals and hashCode dereference all four fields, so none may be null.
			Validator.notEmpty("linkRefID", linkRefID);
			Validator.notEmpty("variableName", variableName);
			Validator.notNull("operator", operator);
			Validator.notNull("value", value);

			this.linkRefID = linkRefID;
			this.variableName = variableName;
			this.operator = operator;
			this.value = value;
		}

		/**
		 * @return {@link String}
		 */
		public String getLinkRefID() {

			return linkRefID;
		}

		/**
		 * @return {@link String}
		 */
		public String getVariableName() {

			return variableName;
		}

		/**
		 * @return {@link String}
		 */
		public String getValue() {

			return value;
		}

		/**
		 * @return {@link RelationalOperator}
		 */
		public RelationalOperator getOperator() {

			return operator;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {

			return '[' + linkRefID + '.' + variableName + "] " + operator
					+ " [" + value + ']';
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(final Object obj) {

			if (this == obj) {
				return true;
			}

			if ((obj == null) || (getClass() != obj.getClass())) {
				return false;
			}

			final VariableReference that = (VariableReference) obj;

			if (!linkRefID.equals(that.linkRefID)) {
				return false;
			}

			if (operator != that.operator) {
				return false;
			}

			if (!value.equals(that.value)) {
				return false;
			}

			if (!variableName.equals(that.variableName)) {
				return false;
			}

			return true;
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {

			// Uses the same four fields as equals, so equal references hash alike.
			int result = linkRefID.hashCode();

			result = 31 * result + variableName.hashCode();
			result = 31 * result + value.hashCode();
			result = 31 * result + operator.hashCode();

			return result;
		}
	}
}

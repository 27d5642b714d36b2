/*
 * Checks clone evaluators against the variables of the nodes they copy from. When a node is left,
 * an ITEM content node records its response-rule variables. Any other node records its evaluators'
 * outcome variables plus engine-provided names, notes whether any engine has dynamic names, and
 * logs each clone evaluator it holds as a reference. getNodeFaults then resolves every reference
 * by its linked id against the recorded variables and reports missing targets, missing variables
 * and type mismatches. Because resolution waits until then, a reference may name a node that is
 * recorded later.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;
import vue.exam.driver.control.evaluators.VariableType;

public final class CloneReferenceValidationVisitor implements ValidationVisitor {

    /**
     * Only these node types are entered; attributes are never entered, because enter(AttributeKey)
     * returns false.
     */
    private static final Collection<NodeType> NODE_TYPES = new HashSet<NodeType>(Arrays.asList(NodeType.ASSESSMENT, NodeType.OBJECT_BANK, NodeType.SECTION,
            NodeType.ITEM));

    /**
     * Clone references collected in leave and resolved only in getNodeFaults.
     */
    private Collection<LinkedVariableReference> cloneVariables = new ArrayList<LinkedVariableReference>();

    /**
     * Node name to whether any of its evaluators' engines report dynamic variable names; items
     * always map to false. Every name in knownVariables also has an entry here, which
     * getNodeFaults relies on when unboxing.
     */
    private Map<String, Boolean> hasDynamicVariables = new HashMap<String, Boolean>();

    /**
     * Node name to a map from variable name (or alias, when given) to type. Only the first node
     * recorded under a name is kept; later nodes with the same name are skipped.
     */
    private Map<String, Map<String, VariableType>> knownVariables = new HashMap<String, Map<String, VariableType>>();

    /**
     * An item without a response rule set or VARIABLES gets no knownVariables entry, so a clone
     * that targets it is reported as target not found.
     */
    private void addItemVariables(final ContentNode item) {
        final ContentNode responseRuleSet = (ContentNode) item.getAttribute(AttributeKey.RESPONSE_RULE_SET);

        if (responseRuleSet != null) {
            if (!knownVariables.containsKey(item.getName())) {
                final ContentNode[] variables = (ContentNode[]) responseRuleSet.getAttribute(AttributeKey.VARIABLES);

                if (variables != null) {
                    final Map<String, VariableType> results = new HashMap<String, VariableType>(variables.length);
                    addOutcomeVariables(results, variables, null, null);
                    knownVariables.put(item.getName(), results);
                }
            }
        }

        hasDynamicVariables.put(item.getName(), false);
    }

    /**
     * Fills results with the declared variables, keyed by alias or else by name, then adds
     * engine-provided names not already declared by name. Example: declared name x with alias y,
     * and engine names [x, z], gives keys y and z; x is skipped because it was used as a declared
     * name. A repeated key overwrites the earlier type.
     */
    private static void addOutcomeVariables(final Map<String, VariableType> results, final ContentNode[] variables, @Nullable final ContentNode evaluationNode,
                                            @Nullable final EvaluationEngineType engineType) {
        Validator.notNull("results", results);

        final Collection<String> usedVarNames = new HashSet<String>();

        if ((variables != null) && (variables.length > 0)) {
            for (final ContentNode variable : variables) {
                final String varName = (String) variable.getAttribute(AttributeKey.VARIABLE_NAME);
                final String varAlias = (String) variable.getAttribute(AttributeKey.VARIABLE_ALIAS);
                final VariableType varType = (VariableType) variable.getAttribute(AttributeKey.VARIABLE_TYPE);

                results.put(varAlias == null ? varName : varAlias, varType);
                usedVarNames.add(varName);
            }
        }

        if (engineType != null) {
            for (final String varName : engineType.getVariableNames()) {
                if (!usedVarNames.contains(varName)) {
                    results.put(varName, engineType.getVariableType(varName, evaluationNode));
                }
            }
        }
    }

    /**
     * Unlike items, these nodes get an entry even with no evaluators (an empty map), so a missing
     * variable there is reported as not found rather than as a missing target. Each evaluator must
     * carry an EVALUATION_ENGINE.
     */
    private void addRuntimeNodeVariables(final ContentNode node) {
        if (!knownVariables.containsKey(node.getName())) {
            final ContentNode[] evaluators = (ContentNode[]) node.getAttribute(AttributeKey.EVALUATOR);
            final Map<String, VariableType> results = new HashMap<String, VariableType>();
            boolean hasDynamic = false;

            if ((evaluators != null) && (evaluators.length > 0)) {
                for (final ContentNode evaluator : evaluators) {
                    final EvaluationEngineType engineType = (EvaluationEngineType) evaluator.getAttribute(AttributeKey.EVALUATION_ENGINE);

                    // The flags are ORed together, so one dynamic engine marks the whole node.
                    hasDynamic |= engineType.hasDynamicVariableNames();
                    final ContentNode[] variables = (ContentNode[]) evaluator.getAttribute(AttributeKey.OUTCOME_VARIABLES);
                    addOutcomeVariables(results, variables, evaluator, engineType);
                }
            }

            knownVariables.put(node.getName(), results);
            hasDynamicVariables.put(node.getName(), hasDynamic);
        }
    }

    /**
     * Records one reference for each CLONE_EVALUATOR on the node. The evaluator must have
     * EVALUATION_PARAMETERS, which are read directly.
     */
    private void addVariableReferences(final ContentNode section) {
        final ContentNode[] evaluators = (ContentNode[]) section.getAttribute(AttributeKey.EVALUATOR);

        if ((evaluators != null) && (evaluators.length > 0)) {
            for (final ContentNode evaluator : evaluators) {
                final EvaluationEngineType engineType = (EvaluationEngineType) evaluator.getAttribute(AttributeKey.EVALUATION_ENGINE);

                //noinspection ConstantConditions
                if (EvaluationEngineType.CLONE_EVALUATOR.equals(engineType)) {
                    final ContentNode parameters = (ContentNode) evaluator.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
                    String linkRefID = (String) parameters.getAttribute(AttributeKey.LINKED_REFERENCE_ID);
                    // A missing or empty linked id makes the clone target the node that holds it.
                    if (linkRefID == null || linkRefID.length() == 0) {
                        linkRefID = section.getName();
                    }
                    final String inputVarName = (String) parameters.getAttribute(AttributeKey.INPUT_VARNAME);
                    final ContentNode[] outcomeVariables = (ContentNode[]) evaluator.getAttribute(AttributeKey.OUTCOME_VARIABLES);
                    // At least one outcome variable is required; only the first one supplies the
                    // output name and the expected type.
                    Validator.notEmpty("outcomeVariables", outcomeVariables);
                    final String outputVarName = (String) outcomeVariables[0].getAttribute(AttributeKey.VARIABLE_NAME);
                    final VariableType varType = (VariableType) outcomeVariables[0].getAttribute(AttributeKey.VARIABLE_TYPE);

                    cloneVariables.add(new LinkedVariableReference(section.getName(), outputVarName, linkRefID, inputVarName, varType));
                }
            }
        }
    }

    @Override
    public boolean enter(final ContentNode node) {
        Validator.notNull("node", node);

        return NODE_TYPES.contains(node.getType());
    }

    @Override
    public boolean enter(final AttributeKey attributeKey) {
        return false;
    }

    @Override
    public NodeFault[] getNodeFaults() {
        // Rebuilt from the collected state on every call, so calling it before traversal ends can
        // report targets that are not recorded yet.
        final List<NodeFault> result = new ArrayList<NodeFault>(0);
        for (final LinkedVariableReference reference : cloneVariables) {
            final Map<String, VariableType> targetVariables = knownVariables.get(reference.getLinkRefID());
            if (targetVariables == null) {
                result.add(new NodeFault(true, false,
                        "Clone variable " + reference.getNode() + ':' + reference.getOutputVariableName() + " target reference " + reference.getLinkRefID() + " not found or does not contain variables."));//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$ //$NON-NLS-5$//$NON-NLS-6$ //$NON-NLS-7$
            } else {
                String inputVarName = reference.getInputVariableName();

                // The input name is reduced by Utils.stripOffSubVariables, and only that result
                // has to exist on the target.
                inputVarName = Utils.stripOffSubVariables(inputVarName);
                if (!targetVariables.keySet().contains(inputVarName)) {
                    // When the target's engines have dynamic names, a missing variable is reported
                    // with the first NodeFault flag false instead of true.
                    if (hasDynamicVariables.get(reference.getLinkRefID())) {
                        result.add(new NodeFault(false, false,
                                "Clone variable " + reference.getNode() + ':' + reference.getOutputVariableName() + " target reference " + reference.getLinkRefID() + ':' + inputVarName + " not found, but may be a dynamic variable.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    } else {
                        result.add(new NodeFault(true, false,
                                "Clone variable " + reference.getNode() + ':' + reference.getOutputVariableName() + " target reference " + reference.getLinkRefID() + ':' + inputVarName + " not found.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    }
                } else {
                    final VariableType varType = targetVariables.get(inputVarName);

                    // The variable exists but has no type (for example, an engine variable whose
                    // type lookup gave null), so the type comparison is skipped.
                    if (varType == null) {
                        result.add(new NodeFault(false, false, "Clone variable " + reference.getNode() + ':' + reference.getOutputVariableName() + " target reference " + reference.getLinkRefID() + ':' + inputVarName + " type can not be validated at compile time.")); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$ //$NON-NLS-5$
                    }
                    else if (!reference.getVariableType().equals(varType)) {
                        result.add(new NodeFault(true, false,
                                "Clone variable " + reference.getNode() + ':' + reference.getOutputVariableName() + " target is type " + reference.getVariableType() + " expected " + varType + '.'));//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$
                    }
                }
            }
        }

        return result.isEmpty() ? NodeValidator.EMPTY_FAULT_LIST : result.toArray(new NodeFault[result.size()]);
    }

    @Override
    public boolean leave(final ContentNode node) {
        // The branch is chosen by getContentType rather than getType. ITEM content records its
        // variables only, while everything else records evaluator variables and clone references.
        if (NodeType.ITEM.equals(node.getContentType())) {
            addItemVariables(node);
        } else {
            addRuntimeNodeVariables(node);
            addVariableReferences(node);
        }
        return true;
    }

    @Override
    public boolean leave(final AttributeKey attributeKey) {
        return true;
    }

    /**
     * Record of one clone evaluator: the node that holds it, its output variable and type, and the
     * target id and input variable it reads. The constructor requires every string to be non-empty
     * and the type to be non-null.
     */
    private static final class LinkedVariableReference {
        private String inputVariableName;

        private String linkRefID;

        private String node;

        private String outputVariableName;

        private VariableType variableType;

        private LinkedVariableReference(final String node, final String outputVariableName, final String linkRefID, final String inputVariableName,
                                        final VariableType variableType) {
            Validator.notEmpty("node", node);
            Validator.notEmpty("outputVariableName", outputVariableName);
            Validator.notEmpty("linkRefID", linkRefID);
            Validator.notEmpty("inputVariableName", inputVariableName);
            Validator.notNull("variableType", variableType);

            this.node = node;
            this.outputVariableName = outputVariableName;
            this.linkRefID = linkRefID;
            this.inputVariableName = inputVariableName;
            this.variableType = variableType;
        }

        public String getInputVariableName() {
            return inputVariableName;
        }

        public String getLinkRefID() {
            return linkRefID;
        }

        public String getNode() {
            return node;
        }

        public String getOutputVariableName() {
            return outputVariableName;
        }

        public VariableType getVariableType() {
            return variableType;
        }
    }
}

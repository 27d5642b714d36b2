/*
 * Checks that every input variable an evaluator reads is declared as an output variable by an
 * evaluator in scope, and that grade-evaluator substitution tokens are not empty. leave gathers
 * inputs, outputs per node name and empty-token engines into three fields shared across the whole
 * traversal. Matching is deferred to getNodeFaults, so the order in which nodes are left does not
 * matter. getNodeFaults should run after the traversal ends. The gathered state is never cleared,
 * so one instance covers one tree.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeFault;

/**
 * A validation visitor that ensures input variables are available to evaluators in scope.
 *
 *
 */
public class InputVariableValidationVisitor implements ValidationVisitor
{
    /**
     * The whole accepted value must be a "${...}" token. Because ".*" is greedy, the group runs to
     * the last "}". For example, "${ score }" captures " score ", and "${}" captures an empty
     * string.
     */
    private static final Pattern SUBSTITUTION_TOKEN_PATTERN = Pattern.compile("\\$\\{(.*)\\}");

    // input variables found, output variable names per parent node, and engines with empty substitution tokens
    private final List<EngineVariable> inputVariables = new ArrayList<EngineVariable>();
    /**
     * Keys are names of nodes that own evaluators. Values are the output names declared there, and
     * the HashSet collapses repeats.
     */
    private final Map<String, Collection<String>> outputVariableMap = new HashMap<String, Collection<String>>(5);
    /**
     * One entry is added per empty token found, so two empty tokens on the same engine produce two
     * faults.
     */
    private final List<EvaluationEngineType> enginesWithEmptySubstitutionTokens = new ArrayList<EvaluationEngineType>(5);



    @Override
    public boolean enter(AttributeKey attributeKey)
    {
        Validator.notNull("attributeKey", attributeKey);

        // attribute keys are not a conforming node
        return false;
    }

    @Override
    public boolean enter(ContentNode node)
    {
        Validator.notNull("node", node);

        // no entry fault checks necessary, return true to continue
        return true;
    }

    @Override
    public NodeFault[] getNodeFaults()
    {
        // A new list is built on each call from the accumulated state, so repeated calls return
        // the same faults until more nodes are left.
        List<NodeFault> faults = new ArrayList<NodeFault>();

        for(EngineVariable inputVariable : inputVariables)
        {
            // The key is either the linked reference id or the owning node's name, as chosen in
            // findInputVariables. A linked input is therefore checked against the outputs of the
            // node with that name.
            Collection<String> outputVariables = outputVariableMap.get(inputVariable.getParentName());
            String inputVarname = inputVariable.getVarname();
            // The stripped name is the one both compared and reported in the fault.
            inputVarname = Utils.stripOffSubVariables(inputVarname);

            // A null lookup means no evaluator outputs were recorded under that name at all.
            if(outputVariables == null || !outputVariables.contains(inputVarname))
            {
                // no matching output variable found, generate a fault
                StringBuilder buffy = new StringBuilder("Input variable '");
                buffy.append(inputVarname).append("' on evaluator '").append(inputVariable.getEngine().toString());
                buffy.append("' was not found within ");
                // report variable name, and name of the node containing
                // the variable
                buffy.append(" '").append(inputVariable.getParentName()).append("'.");

                faults.add(new NodeFault(true, buffy.toString()));
            }
        }

        for(EvaluationEngineType engine : enginesWithEmptySubstitutionTokens)
        {
            faults.add(new NodeFault(true,
                "An invalid substitution token was specified for evaluation engine '" +
                    engine.getLabel() + "'."));
        }

        return faults.toArray(new NodeFault[faults.size()]);
    }

    @Override
    public boolean leave(AttributeKey attributeKey)
    {
        Validator.notNull("attributeKey", attributeKey);

        // no leave fault checks necessary
        return true;
    }

    @Override
    public boolean leave(ContentNode node)
    {
        Validator.notNull("node", node);

        // Only nodes whose EVALUATOR attribute holds at least one node contribute inputs or
        // outputs.
        ContentNode[] evaluatorNodes = (ContentNode[]) node.getAttribute(
            AttributeKey.EVALUATOR);

        if(evaluatorNodes != null && evaluatorNodes.length > 0)
        {
            processEvaluators(node, evaluatorNodes);
        }

        return true;
    }

    /**
     * Gather input and output variables for the specified section, question
     * or item which have an expression to evaluate.
     *
     * @param parentNode the node owning the evaluators
     * @param evaluatorNodes the evaluator nodes of {@code parentNode}
     */
    private void processEvaluators(
        ContentNode parentNode, ContentNode[] evaluatorNodes)
    {
        for(ContentNode evaluation : evaluatorNodes)
        {
            ContentNode evalParams = (ContentNode) evaluation.getAttribute(
                AttributeKey.EVALUATION_PARAMETERS);
            if (evalParams != null)
            {
                EvaluationEngineType engine = (EvaluationEngineType) evaluation
                    .getAttribute(AttributeKey.EVALUATION_ENGINE);
                if (engine != null)
                {
                    // Inputs are recorded before this evaluator's outputs. Since matching happens
                    // later, outputs from any evaluator on the same node still satisfy them.
                    findInputVariables(parentNode, evalParams, engine);

                    ContentNode[] variables = (ContentNode[]) evaluation
                        .getAttribute(AttributeKey.OUTCOME_VARIABLES);
                    // Each outcome variable is registered under the owning node's name, not under
                    // any linked reference id.
                    for(ContentNode variableNode : variables)
                    {
                        // get the variable name (alias first)
                        String varName = (String) variableNode
                            .getAttribute(AttributeKey.VARIABLE_ALIAS);
                        // The alias wins over the name. For example, alias "total" with name "raw"
                        // registers "total".
                        if(varName == null)
                        {
                            varName = (String) variableNode
                                .getAttribute(AttributeKey.VARIABLE_NAME);
                        }

                        Collection<String> list = outputVariableMap.get(
                            parentNode.getName());
                        if (list == null)
                        {
                            list = new HashSet<String>(1);
                            outputVariableMap.put(parentNode.getName(), list);
                        }

                        // add the variable name to the list
                        list.add(varName);
                    }
                }
            }
        }
    }

    /**
     * Reads the specified node for any available input variables.
     *
     * @param parentNode the node owning the evaluator
     * @param evalParams the evaluation parameters node
     * @param engine the evaluation engine
     */
    private void findInputVariables(
        ContentNode parentNode, ContentNode evalParams, EvaluationEngineType engine)
    {
        // find the input variable
        String inputVarname = (String) evalParams.getAttribute(
            AttributeKey.INPUT_VARNAME);
        if(inputVarname != null)
        {
            String linkrefid = (String) evalParams.getAttribute(
                AttributeKey.LINKED_REFERENCE_ID);
            // A linked reference id redirects where the input is looked up. For example, linkrefid
            // "S2" makes the input require an output declared on node "S2".
            String parentName = (linkrefid != null) ?
                linkrefid : parentNode.getName();

            inputVariables.add(new EngineVariable(parentName, inputVarname,
                                                  engine));
        }

        // allow for substitution tokens
        if(EvaluationEngineType.NDA_GRADE_EVALUATOR.equals(engine))
        {
            String acceptedValue =
                   (String) evalParams.getAttribute(AttributeKey.ACCEPTED_VALUE);

            if(acceptedValue != null)
            {
                Matcher m = SUBSTITUTION_TOKEN_PATTERN.matcher(acceptedValue);
                // matches() requires the entire value to be the token, so "a${x}" is ignored here.
                if(m.matches())
                {
                    acceptedValue = m.group(1);

                    if(acceptedValue == null)
                    {
                      acceptedValue = "";
                    }
                    // Surrounding whitespace is removed, so "${  }" counts as empty and "${ x }"
                    // becomes "x".
                    acceptedValue = acceptedValue.trim();

                    // An empty token is recorded against the engine rather than turned into an
                    // EngineVariable, whose constructor rejects empty names.
                    if(acceptedValue.isEmpty())
                    {
                      enginesWithEmptySubstitutionTokens.add(engine);
                    }
                    else
                    {
                      // Guaranteed that 'acceptedValue' is not empty.
                      inputVariables.add(new EngineVariable(parentNode.getName(),
                                                            acceptedValue,
                                                            engine));
                    }
                }
            }
        }
    }

    /**
     * Container for input/output mapping.
     */
    private static class EngineVariable
    {
        private final String parentName;
        private final String varname;
        private final EvaluationEngineType engine;

        /**
         * Rejects an empty parent name, an empty variable name or a null engine, which is why
         * callers filter empty names before constructing.
         */
        private EngineVariable(
            String parentName, String varname, EvaluationEngineType engine)
        {
            Validator.notEmpty("parentName", parentName);
            Validator.notEmpty("varname", varname);
            Validator.notNull("engine", engine);

            this.parentName = parentName;
            this.varname = varname;
            this.engine = engine;
        }

        public EvaluationEngineType getEngine()
        {
            return engine;
        }

        public String getParentName()
        {
            return parentName;
        }

        public String getVarname()
        {
            return varname;
        }


        @Override
        public String toString()
        {
           return '[' + this.parentName + ':' + this.varname +  '(' + this.engine.toString() + ")]";
        }

        /**
         * Compares all three fields, matching hashCode, which mixes the same fields with the usual
         * 31 multiplier.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            EngineVariable that = (EngineVariable) obj;

            if (!engine.equals(that.engine)) return false;
            if (!parentName.equals(that.parentName)) return false;
            if (!varname.equals(that.varname)) return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            int result = parentName.hashCode();
            result = 31 * result + varname.hashCode();
            result = 31 * result + engine.hashCode();
            return result;
        }
    }
}

package com.dorlera.exam.driver.control.evaluators;

import com.dorlera.exam.scoring.VariableBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.driver.control.evaluators.Variable;

public final class EvaluationContextImpl implements EvaluationContext {


    private List<Variable> scopedVariables = new ArrayList<>();


    private List<EvaluatorSpec> evaluatorSpecs = new ArrayList<>();


    /**
     * One dictionary is registered per evaluated spec; evaluating the same spec again adds no
     * further entry.
     */
    private final Collection<EngineDictionary> dictionaries = new ArrayList<>();


    @Override
    public void addScopedVariable(Variable variable) {
        scopedVariables.add(variable);
    }


    @Override
    public void addEvaluatorSpec(EvaluatorSpec evaluatorSpec) {
        evaluatorSpecs.add(evaluatorSpec);
    }

    /**
     * Retrieves the dictionary for the variable that is associated with this
     * alias.
     *
     * @param alias the variable alias
     * @return the matching dictionary or null if none knows the alias.
     */
    private EngineDictionary dictionaryForAlias(String alias) {
        EngineDictionary result = null;

        // When several dictionaries know the alias, the earliest one registered wins.
        for (EngineDictionary d : dictionaries) {
            if (d.lookupName(alias) != null) {
                result = d;
                break;
            }
        }

        return result;
    }


    @Override
    public EvaluatorSpec getSpecForAlias(String alias) {

        EngineDictionary dictionary = dictionaryForAlias(alias);
        return dictionary == null ? null : dictionary.getSpec();
    }

    private boolean hasDictionaryForSpec(EvaluatorSpec spec) {
        for (EngineDictionary d : dictionaries) {
            if (d.getSpec() == spec) {
                return true;
            }
        }
        return false;
    }


    @Override
    public List<Variable> evaluate() {

        List<Variable> results = new ArrayList<>();

        for (EvaluatorSpec spec : evaluatorSpecs) {
            results.addAll(evaluate(spec));
        }

        return results;
    }


    public List<Variable> evaluate(EvaluatorSpec spec) {


        List<Variable> results = new ArrayList<Variable>();

        // A new evaluator and a new dictionary are created on every call.
        Evaluator evaluator = EvaluatorFactory.createEvaluator(spec.getEvaluationEngineType());
        EngineDictionary dictionary = new EngineDictionary(spec);

        // add the evaluation engine's outcome variable name to the engine
        // dictionary.
        String alias = spec.getAlias();
        if (alias == null) {
            // With no alias, the default variable name is its own alias, so the outcome keeps its
            // name.
            dictionary.addAlias(evaluator.getDefaultVarName(), evaluator.getDefaultVarName());
        } else {
            // use the alias specified.
            dictionary.addAlias(evaluator.getDefaultVarName(), alias);
        }
        // Registered before the evaluator runs, so the evaluator can already resolve this spec's
        // alias through the context.
        if (!hasDictionaryForSpec(spec)) {
            dictionaries.add(dictionary);
        }

        List<Variable> specOutcomeVars = evaluator.evaluate(this, spec);

        for (Variable variable : specOutcomeVars) {
            // Only the default variable name is registered above. Any variable whose name does not
            // match it, ignoring case, is dropped; a matching one is renamed to the alias.
            Variable unbound = dictionary.asAliased(variable);

            if (unbound == null) {
                continue;
            }

            // get the score reporting bounds for this variable...
            VariableBounds bounds = dictionary.getBounds(unbound.getName());

            // ...bound the variable and add to the results.
            Variable reported = bounds == null ? unbound : bounds.boundVariable(unbound);
            results.add(reported);
        }

        return results;
    }

    /**
     * Evaluates the specification responsible for the given variable alias.
     *
     * @param vname the variable alias
     * @return the first variable produced by the evaluation
     */

    @Override
    public Variable evaluate(String vname) {
        // vname is looked up as an alias, not as a variable name.
        EngineDictionary dictionary = dictionaryForAlias(vname);

        if (dictionary == null) {
            throw new IllegalArgumentException("Unknown Variable: " + vname);
        }

        // Runs the spec again; its dictionary is already registered.
        List<Variable> results = evaluate(dictionary.getSpec());

        if (results == null || results.isEmpty()) {
            throw new IllegalArgumentException("No evaluator for variable " + vname);
        }

        return results.get(0);
    }


    @Override
    public List<Variable> getScopedVariables(String vname) {

        List<Variable> result = new ArrayList<>();

        for (Variable variable : scopedVariables) {
            // Exact, case-sensitive name match.
            if (variable.getName().equals(vname))
                result.add(variable);
        }


        return result;
    }

}

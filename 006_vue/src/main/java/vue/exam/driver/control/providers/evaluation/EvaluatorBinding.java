package vue.exam.driver.control.providers.evaluation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.VariableConstraint;

/**
 * An engine of an evaluation provider with the names its outcome variables are known by: each output
 * of the engine under its alias, with the constraint and the title its outcome node declares.
 */
final class EvaluatorBinding {

    private final EvaluationEngine engine;
    /** Alias to the engine's name of the output. */
    private final Map<String, String> outputs = new LinkedHashMap<String, String>();
    private final Map<String, VariableConstraint> constraints = new HashMap<String, VariableConstraint>();
    private final Map<String, String> titles = new HashMap<String, String>();

    EvaluatorBinding(final EvaluationEngine engine) {
        this.engine = engine;
    }

    EvaluationEngine getEngine() {
        return engine;
    }

    void addAlias(final String name, final String alias) {
        outputs.put(alias, name);
    }

    void addConstraint(final String name, final String alias, final VariableConstraint constraint) {
        constraints.put(alias, constraint);
    }

    void setTitle(final String name, final String title) {
        for (final Map.Entry<String, String> output : outputs.entrySet()) {
            if (output.getValue().equals(name)) {
                titles.put(output.getKey(), title);
            }
        }
    }

    /** Returns the engine's name of the output known by the alias, null if the engine has none. */
    String resolve(final String alias) {
        return outputs.get(alias);
    }

    VariableConstraint getConstraint(final String alias) {
        return constraints.get(alias);
    }

    String getTitle(final String alias) {
        return titles.get(alias);
    }

    Set<String> getNames() {
        return outputs.keySet();
    }

    /** Returns the variable under its alias, null if the engine's output has none. */
    Variable apply(final Variable variable) {
        for (final Map.Entry<String, String> output : outputs.entrySet()) {
            if (output.getValue().equals(variable.getName())) {
                return variable.copy(output.getKey());
            }
        }
        return null;
    }
}

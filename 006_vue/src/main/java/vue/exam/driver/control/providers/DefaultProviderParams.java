package vue.exam.driver.control.providers;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import com.dorlera.exam.driver.control.evaluators.EvaluationContextImpl;
import com.dorlera.exam.driver.control.evaluators.EvaluatorSpec;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;

/**
 * The context of an evaluation a provider asks for: the node it asks from and the parameters of the
 * evaluation (such as the step size of an adaptive ordering), with the scoped variables and evaluator
 * specs of an evaluation context.
 */
public final class DefaultProviderParams implements EvaluationContext {

    private final ProviderTreeNode node;
    private final Map<Object, Object> parameters;
    private final EvaluationContext context = new EvaluationContextImpl();

    public DefaultProviderParams(final ProviderTreeNode node, final Map<?, ?> parameters) {
        this.node = node;
        this.parameters = Collections.unmodifiableMap(new HashMap<Object, Object>(parameters));
    }

    public ProviderTreeNode getNode() {
        return node;
    }

    /** Returns the value of a parameter, {@code null} if it is not given. */
    public Object getParameter(final Object key) {
        return parameters.get(key);
    }

    @Override
    public void addEvaluatorSpec(final EvaluatorSpec spec) {
        context.addEvaluatorSpec(spec);
    }

    @Override
    public void addScopedVariable(final Variable variable) {
        context.addScopedVariable(variable);
    }

    @Override
    public Variable evaluate(final String vname) {
        return context.evaluate(vname);
    }

    @Override
    public List<Variable> evaluate() {
        return context.evaluate();
    }

    @Override
    public List<Variable> getScopedVariables(final String baseIdentifier) {
        return context.getScopedVariables(baseIdentifier);
    }

    @Override
    public EvaluatorSpec getSpecForAlias(final String alias) {
        return context.getSpecForAlias(alias);
    }
}

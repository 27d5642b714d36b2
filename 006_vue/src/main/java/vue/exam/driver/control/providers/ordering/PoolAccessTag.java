package vue.exam.driver.control.providers.ordering;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * The stopping rule of an adaptive ordering: the pool is exhausted once the stopping-rule variable of
 * the assessment has a value (a grade is decided), and locked once the time of the ordering's node is
 * up.
 */
final class PoolAccessTag {

    private final ProviderTreeNode context;
    private final String variableName;
    private final ProviderSource assessment;

    PoolAccessTag(final ProviderTreeNode context, final ContentNode stoppingRule, final ProviderSource assessment) {
        this.context = context;
        final Object name = stoppingRule == null ? null : stoppingRule.getAttribute(AttributeKey.STOPPING_RULE_VARIABLE_NAME);
        this.variableName = name == null ? null : name.toString();
        this.assessment = assessment;
    }

    boolean isExhausted() {
        if (variableName == null) {
            return false;
        }
        final Variable value = assessment.getRootNode().getProvider(EvaluationProvider.class).getVariable(variableName);
        return value != null && !value.valueAsString().isEmpty();
    }

    boolean isLocked() {
        final TimingProvider timing = context.getProvider(TimingProvider.class);
        final Long remaining = timing == null ? null : timing.getTimeRemaining();
        return remaining != null && remaining.longValue() <= 0;
    }
}

package vue.exam.core.script.api;

import java.util.List;

/**
 * The response rules of an item, as scripts and screens see them.
 */
public interface ImmutableResponseRuleSet {

    List<ImmutableResponseCondition> getConditions();

    List<ImmutableResponseCondition> getCorrectConditions();

    List<ImmutableVariable> getInitialVariables();
}

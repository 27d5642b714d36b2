package vue.exam.core.script.api;

import java.util.Set;

/**
 * A group of variables, as scripts see it.
 */
public interface Groupable {

    String getName();

    Set<ImmutableVariable> getVariables();
}

package vue.exam.core.script.api;

import java.util.List;

/**
 * An action of a response condition, as scripts see it.
 */
public interface ImmutableResponseAction {

    String getActionValue();

    ResponseActionType getResponseActionType();

    List<String> getVariableNames();
}

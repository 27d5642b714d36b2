package vue.exam.core.script.api;

import java.util.List;

/**
 * A response condition of an item, as scripts and screens see it.
 */
public interface ImmutableResponseCondition {

    ImmutableResponseOperator getResponseOperator();

    List<ImmutableResponseAction> getResponseActions();

    String getResponseIdent();

    String getTitle();

    List<String> getVariableNames();

    boolean isCorrectCondition();
}

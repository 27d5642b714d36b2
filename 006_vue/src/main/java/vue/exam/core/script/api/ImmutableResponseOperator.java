package vue.exam.core.script.api;

import java.util.List;

/**
 * An operator of a response condition, as scripts and screens see it.
 */
public interface ImmutableResponseOperator {

    String getComparisonTarget();

    String getQualifier();

    String getRespident();

    ResponseOperatorType getResponseOperatorType();

    List<ImmutableResponseOperator> getSubordinates();
}

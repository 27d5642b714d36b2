package vue.exam.core.script.api;

/**
 * The kinds of operators of a response condition.
 */
public enum ResponseOperatorType {
    TRUE,
    EQUAL,
    LT,
    LTE,
    GT,
    GTE,
    NOT,
    UNANSWERED,
    RESPONSE_LOCKED,
    EXTERNAL,
    IWS;

    /**
     * Checks whether the operator compares the response with a value.
     */
    public boolean isComparisonOperator() {
        return this == EQUAL || this == LT || this == LTE || this == GT || this == GTE;
    }
}

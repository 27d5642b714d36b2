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
    AND,
    OR,
    NOT,
    UNANSWERED,
    CHEATING_OCCURRED,
    RESPONSE_LOCKED,
    EXTERNAL,
    IWS;

    /**
     * Checks whether the operator tests a response, rather than combining other operators.
     */
    public boolean isComparisonOperator() {
        return this != TRUE && this != AND && this != OR && this != NOT;
    }
}

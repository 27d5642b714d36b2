package vue.exam.driver.persistence;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.persistence.Transaction;

/**
 * Sets the point of the delivery at which variables are evaluated.
 */
public final class SetEvaluationPoint implements Transaction {

    private static final long serialVersionUID = 1L;

    private final EvaluationPoint point;

    public SetEvaluationPoint(final EvaluationPoint point) {
        this.point = point;
    }

    public EvaluationPoint getPoint() {
        return point;
    }
}

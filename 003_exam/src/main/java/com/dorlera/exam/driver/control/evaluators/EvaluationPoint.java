package com.dorlera.exam.driver.control.evaluators;

import com.dorlera.util.Validator;

import java.util.NoSuchElementException;

public enum EvaluationPoint {



    /**
     * ALWAYS permits evaluation at every point.
     */
    ALWAYS("responseUpdated", true),


    DELIVERY_COMPLETE("deliveryComplete", false);


    private final boolean alwaysEvaluate;


    private final String label;

    /**
     * The current evaluation point.
     */
    private static EvaluationPoint evaluationPoint = ALWAYS;

    /**
     * Class constructor.
     *
     * @param label          the label of this evaluation point
     * @param alwaysEvaluate whether evaluation is always allowed
     */
    EvaluationPoint(String label, boolean alwaysEvaluate) {
        this.label = label;
        this.alwaysEvaluate = alwaysEvaluate;
    }

    /**
     * Determines if the supplied evaluationPoint can perform or "support"
     * evaluation calculations at this evaluation point.
     *
     * @param evaluationPoint
     * @return return true if it is okay to perform evaluations using the supplied
     *         evaluation point enumeration.
     */
    public boolean canEvaluate(EvaluationPoint evaluationPoint) {
        // ALWAYS.canEvaluate returns true for any argument, including null. DELIVERY_COMPLETE
        // accepts only itself.
        return (alwaysEvaluate ? true : evaluationPoint == this);
    }

    /**
     * Returns the current evaluation state. Implementations of the evaluation
     * engine should check the evaluation point before evaluating variables. The
     * rule of thumb... if ALWAYS evaluable, then continue, otherwise, check the
     * temporal evaluation flag.
     *
     * @return the current evaluation point
     */
    public static EvaluationPoint getEvaluationPoint() {
        // Static state: one setting is shared by every caller in this class loader.
        return (evaluationPoint);
    }

    /**
     * The underlying category label. This is the literal tag associated with
     * this evaluation state.
     *
     * @return the label associated with this evaluation point.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Convenience method that can determine the correct point member for any
     * given label. This is a reverse search function that maps individual label
     * tags to their corresponding enumerations.
     *
     * @param target
     * @return the member so labeled.
     * @throws NoSuchElementException if the supplied label is not of the correct form. This
     *                                means the underlying, individual label could not be found.
     */
    public static EvaluationPoint memberFromLabel(String target) {

        for (EvaluationPoint point : EvaluationPoint.values()) {
            // Matches labels ignoring case. A null target throws NullPointerException.
            if (target.equalsIgnoreCase(point.getLabel())) {
                return (point);
            }
        }

        throw new NoSuchElementException(target);
    }

    /**
     * Sets the current evaluation state for further unconstrained evaluation
     * and calculation.
     *
     * @param newEvaluationPoint the new evaluation point
     */
    public static void setEvaluationPoint(EvaluationPoint newEvaluationPoint) {
        Validator.notNull("newEvaluationPoint", newEvaluationPoint);
        evaluationPoint = newEvaluationPoint;
    }

}

package vue.exam.driver.control.providers;

/**
 * How a sum of item scores weighs each item: all alike, or by the item's weighting metadata.
 */
public enum WeightingType {
    STANDARD,
    SCORE_WEIGHTED
}

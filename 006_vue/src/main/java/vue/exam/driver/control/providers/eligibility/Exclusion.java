package vue.exam.driver.control.providers.eligibility;

/**
 * Why a node is excluded from selection.
 */
public enum Exclusion {
    /** The node is an enemy of a selected node. */
    ENEMY,
    /** The node is already selected. */
    SELECTED
}

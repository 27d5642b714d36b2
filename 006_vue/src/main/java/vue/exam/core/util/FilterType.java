package vue.exam.core.util;

/**
 * How the filter of a table column is entered.
 */
public enum FilterType {
    /** A choice among the column's values. */
    COMBO_BOX
}

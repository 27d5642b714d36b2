package vue.exam.driver.ui.controllers.validator;

/**
 * How an input's length or value is compared with a limit.
 */
public enum RelationalOperator {
  LT,
  LTE,
  EQ,
  GTE,
  GT;

  /**
   * Returns the operator of the given name, ignoring case.
   *
   * @throws IllegalArgumentException if no operator has that name
   */
  public static RelationalOperator fromString(String name) {
    return valueOf(name.trim().toUpperCase());
  }

  /**
   * Compares the left value with the right one.
   */
  public boolean evaluate(int left, int right) {
    return holds(Integer.compare(left, right));
  }

  /**
   * Compares the left value with the right one.
   */
  public boolean evaluate(Comparable<Object> left, Comparable<Object> right) {
    return holds(left.compareTo(right));
  }

  private boolean holds(int comparison) {
    switch (this) {
      case LT:
        return comparison < 0;
      case LTE:
        return comparison <= 0;
      case EQ:
        return comparison == 0;
      case GTE:
        return comparison >= 0;
      default:
        return comparison > 0;
    }
  }
}

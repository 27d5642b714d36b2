package vue.exam.driver.ui.controllers.validator;

/**
 * How the results of several input validators are joined.
 */
public enum LogicalOperator {
  AND,
  OR;

  @Override
  public String toString() {
    return name().toLowerCase();
  }
}

package vue.exam.driver.ui.controllers.validator;

/**
 * How an input's length or value is compared with a limit.
 */
public enum RelationalOperator {
  LT,
  LTE,
  EQ,
  GTE,
  GT
}

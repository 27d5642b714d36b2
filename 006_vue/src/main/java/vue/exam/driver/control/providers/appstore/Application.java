package vue.exam.driver.control.providers.appstore;


/**
 * An application the candidate may open from the delivery, such as the calculator.
 */
public interface Application {


}

package vue.exam.driver.control.providers.appstore;


/**
 * An application the candidate may open from the delivery, such as the calculator.
 */
public interface Application extends Comparable<Object> {

    ApplicationDescriptor getDescriptor();

    /** Returns the handle of the application's process, or -1 when it runs inside the delivery. */
    int getHandle();

    /** Brings the application's window in front of the others. */
    void toFront();
}

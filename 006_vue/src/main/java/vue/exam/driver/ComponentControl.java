package vue.exam.driver;

/**
 * A component of the delivery frame that the driver refreshes.
 */
public interface ComponentControl {

    void refresh();
}

package vue.exam.driver.init;

/**
 * Where the delivery keeps its result.
 */
public interface DeliveryConfiguration {

    String getResultDirectory();

    String getResultFileName();
}

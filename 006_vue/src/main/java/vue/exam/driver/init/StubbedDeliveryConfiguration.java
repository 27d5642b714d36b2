package vue.exam.driver.init;

/**
 * The configuration of a delivery that no test centre configures: the result goes to the working
 * directory, in a file named after the delivery.
 */
public final class StubbedDeliveryConfiguration implements DeliveryConfiguration {

    @Override
    public String getResultDirectory() {
        return System.getProperty("user.dir");
    }

    @Override
    public String getResultFileName() {
        return "delivery.result";
    }
}

package vue.exam.driver.init;

import vue.exam.driver.Driver;

/**
 * Builds the delivery system and runs it.
 */
public interface DeliveryInitializer {

    Driver makeSystem();

    void run();
}

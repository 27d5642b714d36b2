package vue.exam.driver;

/**
 * How a delivery ended.
 */
public enum DeliveryResult {
    DELIVERY_COMPLETED,
    ADMINISTRATOR_INTERRUPTED,
    USER_INTERRUPTED
}

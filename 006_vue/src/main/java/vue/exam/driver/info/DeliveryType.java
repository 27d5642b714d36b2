package vue.exam.driver.info;

/**
 * The kind of a delivery.
 */
public enum DeliveryType {
    EXAM
}

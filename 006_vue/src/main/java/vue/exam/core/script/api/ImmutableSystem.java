package vue.exam.core.script.api;


/**
 * The delivery system, as scripts see it.
 */
public interface ImmutableSystem {

    /** Returns the delivery under way. */
    ImmutableDelivery getDeliveryInformation();
}

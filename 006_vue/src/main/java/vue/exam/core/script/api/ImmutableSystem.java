package vue.exam.core.script.api;


/**
 * The delivery system, as scripts see it.
 */
public interface ImmutableSystem {

    /** Returns the delivery under way. */
    ImmutableDelivery getDeliveryInformation();

    /** Returns the item the candidate is at, {@code null} when the delivery is not at an item. */
    ImmutableItem getCurrentItem();
}

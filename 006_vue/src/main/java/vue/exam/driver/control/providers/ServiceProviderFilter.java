package vue.exam.driver.control.providers;

/**
 * Chooses among the services of the provider tree.
 */
public interface ServiceProviderFilter {

    /** A filter that takes every service. */
    ServiceProviderFilter DEFAULT = service -> true;

    boolean accepts(Service service);

    /** Same as {@link #accepts(Service)}. */
    default boolean accept(final Service service) {
        return accepts(service);
    }
}

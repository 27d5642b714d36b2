package vue.exam.driver.control.providers;

/**
 * A service of a node of the provider tree: application store, metadata, content filter, evaluation,
 * section control, selection, timing, printing, audit or LOFT context.
 */
public interface Service {

    /**
     * Returns the type under which the node keeps the service.
     */
    Class getServiceType();

    /**
     * Attaches the service to its node.
     *
     * @return the work that starts the service, run once every service of the node is attached
     */
    Runnable engage(ProviderTreeNode node);
}

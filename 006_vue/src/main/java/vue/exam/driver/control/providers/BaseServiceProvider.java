package vue.exam.driver.control.providers;

import com.dorlera.util.Validator;

/**
 * The base of the services of the provider tree: the node a service is engaged on, the type the
 * node keeps it under, and loading and initializing it once, when first needed.
 */
public abstract class BaseServiceProvider implements Service {

    private final Class providerClass;

    private ProviderTreeNode treeNode;

    private boolean loaded;

    private boolean initialized;

    /**
     * @param providerClass the type the node keeps the service under
     */
    protected BaseServiceProvider(final Class providerClass) {
        Validator.notNull("providerClass", providerClass);
        this.providerClass = providerClass;
    }

    @Override
    public Class getServiceType() {
        return providerClass;
    }

    /** Same as {@link #getServiceType()}. */
    protected Class getProviderClass() {
        return providerClass;
    }

    /**
     * Attaches the service to its node; the work returned initializes it.
     */
    @Override
    public Runnable engage(final ProviderTreeNode node) {
        Validator.notNull("node", node);
        this.treeNode = node;
        return this::ensureInitialized;
    }

    /**
     * Returns the node the service is engaged on.
     *
     * @throws IllegalStateException if the service is not engaged yet
     */
    public ProviderTreeNode getTreeNode() {
        if (treeNode == null) {
            throw new IllegalStateException("Not engaged: " + getClassName());
        }
        return treeNode;
    }

    /** Same as {@link #getTreeNode()}. */
    public ProviderTreeNode getProviderNode() {
        return getTreeNode();
    }

    public String getClassName() {
        return getClass().getName();
    }

    /** Loads the service's data the first time it is needed. */
    protected final void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            load();
        }
    }

    /** Initializes the service the first time it is needed. */
    protected final void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
    }

    /** Loads the service's data: its children and its descriptors. */
    protected void load() {
        loadChildren();
        loadDescriptors();
    }

    /** Loads the children the service provides; none by default. */
    protected void loadChildren() {
    }

    /** Loads the descriptors the service provides; none by default. */
    protected void loadDescriptors() {
    }

    /** Initializes the service: carries out its work. */
    protected void initialize() {
        execute();
    }

    /** Carries out the work of the service; nothing by default. */
    protected void execute() {
    }
}

package vue.exam.core.repo;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * The search strategy for each resource type; an empty set finds nothing outside the store.
 */
public final class SearchStrategies implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<ResourceType, SearchStrategy> strategies =
            new EnumMap<ResourceType, SearchStrategy>(ResourceType.class);

    public void addStrategy(ResourceType type, SearchStrategy strategy) {
        strategies.put(type, strategy);
    }

    /**
     * @return the strategy for the type, or null.
     */
    public SearchStrategy getStrategy(ResourceType type) {
        return strategies.get(type);
    }
}

package vue.exam.core.repo;

import java.io.Serializable;

/**
 * The paths, in search order, where resources of one type are looked for.
 */
public final class SearchStrategy implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String[] paths;

    public SearchStrategy(String[] paths) {
        this.paths = paths.clone();
    }

    public String[] getPaths() {
        return paths.clone();
    }
}

package vue.exam.driver.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.resource.TokenResolver;

/**
 * The resource URIs of each search strategy node, with their tokens resolved.
 */
public final class UriIndex {

    private final TokenResolver tokenResolver;
    private final Map<String, List<String>> uris = new HashMap<String, List<String>>();

    UriIndex(final TokenResolver tokenResolver) {
        this.tokenResolver = tokenResolver;
    }

    void addUris(final String name, final List<String> newUris) {
        List<String> list = uris.get(name);
        if (list == null) {
            list = new ArrayList<String>();
            uris.put(name, list);
        }
        list.addAll(newUris);
    }

    /**
     * Returns the URIs of a strategy node, resolving the tokens of the given context.
     *
     * @param name the name of the strategy node
     * @param context the values of the tokens
     * @return the URIs
     */
    public List<String> getUris(final String name, final Map<String, String> context) {
        final List<String> list = uris.get(name);
        if (list == null) {
            return Collections.emptyList();
        }
        final List<String> result = new ArrayList<String>(list.size());
        for (final String uri : list) {
            result.add(tokenResolver.resolve(uri, context));
        }
        return result;
    }
}

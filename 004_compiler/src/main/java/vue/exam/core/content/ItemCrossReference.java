package vue.exam.core.content;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Kept as store metadata: for the key of each referring node, the item nodes it refers to.
 */
public final class ItemCrossReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<ContentKey, ContentNode[]> map = new LinkedHashMap<ContentKey, ContentNode[]>();

    public Map<ContentKey, ContentNode[]> map() {
        return map;
    }
}

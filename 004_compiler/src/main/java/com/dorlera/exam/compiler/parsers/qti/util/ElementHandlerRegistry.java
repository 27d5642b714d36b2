package com.dorlera.exam.compiler.parsers.qti.util;

import java.util.Collections;
import java.util.Map;

import vue.exam.core.util.CaseInsensitiveMap;

/**
 * Registry used to access handlers in the QTI Extension classes that are not part of the core API.
 */
public final class ElementHandlerRegistry {
    /**
     * Static and shared by every caller and thread. Keys are case-insensitive, so "ITEM_TO_LABELS"
     * and "item_to_labels" are the same entry. The synchronized wrapper makes single calls atomic,
     * but not a get followed by a put.
     */
    private static final Map<String, Object> registry = Collections.synchronizedMap(new CaseInsensitiveMap());

    /**
     * The key used to associate the itembody's child label element names to the InteractionHandler associated with the
     * item.
     */
    public static final String ITEM_TO_LABELS = "item_to_labels";

    /**
     * System attribute name to store text element decorator (underline, bold, italic) name.
     */
    public static final String DECORATOR_SYS_NODE_REF_NAME = "sys_ref_node_name";

    /**
     * System attribute name to store text element decorator (underline, bold, italic) start offset.
     */
    public static final String DECORATOR_START = "start";

    /**
     * System attribute name to store text element decorator (underline, bold, italic) length.
     */
    public static final String DECORATOR_LENGTH = "length";

    private ElementHandlerRegistry() {
    }

    /**
     * Drops every entry for all users of the registry.
     */
    public static void clear() {
        registry.clear();
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
     * the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        return (T)registry.get(key);
    }

    public static void put(String key, Object obj) {
        registry.put(key, obj);
    }

    public static Object remove(String key) {
        return registry.remove(key);
    }
}

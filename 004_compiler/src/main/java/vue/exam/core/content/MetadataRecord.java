/*
 * Holds one named, typed metadata record that an exam store keeps. The constructor fixes the name,
 * type and subtype and copies the caller's rows.
 */
package vue.exam.core.content;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named record of metadata rows (key to value) that an exam store keeps beside its content.
 */
public final class MetadataRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final MetadataType type;
    private final String subtype;
    private final Map<String, Object> metadata;

    public MetadataRecord(String name, MetadataType type, String subtype, Map<String, ?> metadata) {
        if (name == null || type == null) {
            throw new IllegalArgumentException("Null: name or type");
        }
        this.name = name;
        this.type = type;
        // A null subtype is stored as the empty string, so getSubtype never returns null.
        this.subtype = subtype == null ? "" : subtype;
        // Copying into a LinkedHashMap keeps the caller's iteration order and detaches later
        // changes to their map. A null map throws NullPointerException here.
        this.metadata = new LinkedHashMap<String, Object>(metadata);
    }

    public String getName() {
        return name;
    }

    public MetadataType getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    /**
     * Returns the record's own map, so changes made through it alter this record.
     */
    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public Object getValue(String key) {
        return metadata.get(key);
    }
}

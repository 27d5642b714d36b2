package vue.exam.core.script;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import vue.exam.core.script.api.ImmutableDriverScript;

/**
 * The settings of the delivery script: properties that give resource texts and choose the
 * accommodation the delivery enables.
 */
public class DriverScript implements ImmutableDriverScript {

    /** The property that names the enabled accommodation. */
    static final String ENABLED_ACCOMMODATION = "enabledAccommodation";

    private final Map<String, String> properties = new HashMap<String, String>();

    /**
     * @param script the properties of the script, {@code null} for none
     */
    public DriverScript(final Properties script) {
        if (script != null) {
            for (final String name : script.stringPropertyNames()) {
                properties.put(name, script.getProperty(name));
            }
        }
    }

    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    @Override
    public String getEnabledAccommodation() {
        final String accommodation = properties.get(ENABLED_ACCOMMODATION);
        return accommodation == null ? "" : accommodation;
    }
}

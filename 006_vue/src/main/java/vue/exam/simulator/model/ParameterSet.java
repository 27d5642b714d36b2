package vue.exam.simulator.model;

import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameter values of a simulation entry.
 */
public final class ParameterSet {

    private final SimulationType type;

    private final Map<ParameterKey, Object> values = new LinkedHashMap<ParameterKey, Object>();

    public ParameterSet(final SimulationType type) {
        Validator.notNull("type", type);
        this.type = type;
    }

    /**
     * Sets a parameter value.
     *
     * @throws IllegalArgumentException if the key is not a parameter of the entry's kind
     */
    public void put(final ParameterKey key, final Object value) {
        if (!type.getParamaterKeys().contains(key)) {
            throw new IllegalArgumentException("No parameter " + key + " for " + type);
        }
        values.put(key, value);
    }

    public Map<ParameterKey, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }
}

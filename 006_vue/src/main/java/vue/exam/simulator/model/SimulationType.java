package vue.exam.simulator.model;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of simulation entries, each with its parameters.
 */
public enum SimulationType {
    /** A Groovy script takes the exam. */
    GROOVY_SCRIPT(GroovyScriptKey.values());

    /** The parameters of a Groovy script entry. */
    public enum GroovyScriptKey implements ParameterKey {
        SCRIPT(File.class);

        private final Class<?> type;

        GroovyScriptKey(final Class<?> type) {
            this.type = type;
        }

        @Override
        public Class<?> getType() {
            return type;
        }
    }

    private final List<ParameterKey> keys;

    SimulationType(final ParameterKey[] keys) {
        this.keys = Collections.unmodifiableList(Arrays.asList(keys));
    }

    /** Returns the parameters that entries of this kind take. */
    public List<ParameterKey> getParamaterKeys() {
        return keys;
    }
}

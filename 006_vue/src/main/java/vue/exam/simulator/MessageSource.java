package vue.exam.simulator;

import java.util.Map;

/**
 * Gives the texts of the simulator by key, filled with parameters.
 */
public interface MessageSource {

    String getMessage(String key, Map<String, Object> parameters);
}

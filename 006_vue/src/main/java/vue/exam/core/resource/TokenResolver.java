package vue.exam.core.resource;

import java.util.Map;

/**
 * Replaces the tokens of a string, such as the directories of the installation, by their values.
 */
public interface TokenResolver {

    /**
     * Registers the value of a token.
     */
    void register(String token, String value);

    /**
     * Resolves the tokens of a string with the registered values.
     */
    String resolve(String s);

    /**
     * Resolves the tokens of a string with the given values and the registered ones.
     */
    String resolve(String s, Map<String, String> context);
}

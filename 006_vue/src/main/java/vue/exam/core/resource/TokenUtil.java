package vue.exam.core.resource;

/**
 * Helpers for strings holding template tokens ({@code ${name}}).
 */
final class TokenUtil {

    private TokenUtil() {
    }

    /**
     * Checks whether the string still holds a token.
     */
    static boolean containsTokens(final String s) {
        return s != null && s.matches("(?s).*\\$\\{[^}]*\\}.*");
    }
}

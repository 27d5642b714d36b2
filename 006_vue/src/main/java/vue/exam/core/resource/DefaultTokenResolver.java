package vue.exam.core.resource;

import com.dorlera.util.Validator;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vue.exam.core.templating.TemplatingService;

/**
 * Resolves the tokens of a string through a templating service.
 */
public final class DefaultTokenResolver implements TokenResolver {

    /** Decoded string table. */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /** The templating service. */
    private final TemplatingService templatingService;

    /** A map caching the token value couples. */
    private final Map<String, Object> tokenToValue = new HashMap<String, Object>();

    /**
     * Decodes an entry of the string table.
     * 
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new {@link DefaultTokenResolver}.
     * 
     * @param templatingService the templating service to inject
     */
    public DefaultTokenResolver(final TemplatingService templatingService) {
        Validator.notNull(STRINGS[1], templatingService);

        this.templatingService = templatingService;
    }

    @Override
    public void register(final String token, final String value) {
        Validator.notEmpty(STRINGS[2], token);
        Validator.notEmpty(STRINGS[4], value);

        if (tokenToValue.containsKey(token)) {
            throw new IllegalArgumentException(STRINGS[3] + token);
        } else {
            tokenToValue.put(token, value);
        }
    }

    @Override
    public String resolve(final String s) {
        Validator.notEmpty(STRINGS[0], s);

        return resolve(s, Collections.<String, String> emptyMap());
    }

    @Override
    public String resolve(final String s, final Map<String, String> context) {
        Validator.notEmpty(STRINGS[0], s);

        final Map<String, Object> tokens = new HashMap<String, Object>(context.size()
                + tokenToValue.size());
        tokens.putAll(context);
        tokens.putAll(tokenToValue);
        final StringReader stringToResolve = new StringReader(s);
        String resolved = templatingService.render(stringToResolve, tokens);

        // Render again while the result still contains tokens; values nest no deeper than there are
        // tokens, so a token whose value holds itself is left in place after that many renders.
        int renders = tokens.size();
        while (TokenUtil.containsTokens(resolved) && renders-- > 0) {
            resolved = templatingService.render(new StringReader(resolved), tokens);
        }
        return resolved;
    }
}

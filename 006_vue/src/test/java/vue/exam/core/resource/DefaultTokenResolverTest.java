/*
 * Tests that DefaultTokenResolver expands ${name} tokens again when their values hold tokens,
 * takes extra values per call, and stops on a token whose value refers to itself.
 */
package vue.exam.core.resource;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

import vue.exam.core.templating.TemplatingService;

public class DefaultTokenResolverTest {

    @Test
    public void resolvesTokensWhoseValuesHoldTokens() {
        final DefaultTokenResolver resolver = new DefaultTokenResolver(new TemplatingService());
        resolver.register("media", "/opt/exam/media");
        resolver.register("images", "${media}/images");
        // ${images} becomes ${media}/images, which is expanded once more to the full path.
        assertEquals("/opt/exam/media/images/logo.png", resolver.resolve("${images}/logo.png"));
        assertEquals("/opt/exam/media/en", resolver.resolve("${media}/${lang}",
            Collections.singletonMap("lang", "en")));
    }

    /**
     * The timeout fails the test if resolving never ends; the self-referring token must stay as
     * written.
     */
    @Test(timeout = 10000)
    public void aTokenWhoseValueHoldsItselfEndsTheResolving() {
        final DefaultTokenResolver resolver = new DefaultTokenResolver(new TemplatingService());
        resolver.register("home", "${home}");
        assertEquals("${home}/exam", resolver.resolve("${home}/exam"));
    }
}

/*
 * Keeps page blocks under the name of their page node, holding each only through a WeakReference
 * so the registry does not keep it in memory. register and unregister derive the key with keyOf.
 * findComponent takes that name directly and returns the component at the given index. Entries for
 * collected blocks stay in the map until they are removed or replaced.
 */
package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

public final class WeakComponentRegistry implements ComponentRegistry2 {

    /**
     * Message patterns passed to Validator and String.format; each call site below picks its entry
     * by a fixed index.
     */
    private static final String[] TEXTS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static final Logger logger = Logger.getLogger(WeakComponentRegistry.class);

    /**
     * Keyed by page node name, so a later register with the same name replaces the earlier entry.
     */
    private final Map<String, WeakReference<PageBlock>> referenceMap =
            new HashMap<String, WeakReference<PageBlock>>();

    // Strings are stored XOR-masked and unmasked on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void register(final PageBlock page ) {
        Validator.notNull(TEXTS[0],page);
        // keyOf throws before anything is stored when the block has no page node.
        referenceMap.put(keyOf(page),new WeakReference<PageBlock>(page));
        logger.debug(String.format(TEXTS[1], keyOf(page), getClass().getSimpleName()));
    }
    @Override
    public ContentComponent findComponent(final String contentName, final int indexNum) throws IllegalArgumentException {
        Validator.notEmpty(TEXTS[4],contentName);
        Validator.notNegative(TEXTS[3],indexNum);
        ContentComponent re = null;
        WeakReference<PageBlock> ref = referenceMap.get(contentName);
        // A missing entry and a collected block both end here as null.
        PageBlock block = ref != null ? ref.get() : null;
        if (block != null) {
            ContentComponent[] components = block.getContentComponents();
            if(components.length == 0 ) {
                re = null;
                if(!BaseInputComponent.IS_CHECKED_MOD) { return re ;}
            }
            // Example: with three components, index 2 returns the third one and index 3 throws.
            if(indexNum >= components.length) {
                throw new IllegalArgumentException(String.format(TEXTS[5],indexNum,contentName,components.length ));
            }
            re = components[indexNum];
        }
        return re;
    }

    private static String keyOf(PageBlock block ) {
        Validator.notNull(TEXTS[0],block);
        // The key is the name of the PAGE attribute node of the block's content node, not the
        // block's own identifier.
        ContentNode node = (ContentNode) block.getContentNode().getAttribute(AttributeKey.PAGE);
        if(node == null) {
            throw new IllegalArgumentException(TEXTS[6]);
        }
        String content = node.getName();
        // A null name is only logged, then used as the key, which HashMap accepts.
        if(content == null) {
            logger.debug(String.format(TEXTS[7],block.getIdentifier(),WeakComponentRegistry.class.getName()));
        }
        return content;
    }

    @Override
    public void unregister(final PageBlock page) {
        // Removes whatever entry has this name, even one registered by a different block of the
        // same page.
        referenceMap.remove(keyOf(page));
        logger.debug(String.format(TEXTS[2], keyOf(page), getClass().getSimpleName()));
    }
}

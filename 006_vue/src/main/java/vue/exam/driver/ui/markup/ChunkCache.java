/*
 * Keeps region chunks grouped by a key built from an item identifier and a component index, and
 * applies new chunks against the ones already stored. applyChunk first resolves the incoming chunk
 * against every cached chunk under its key. It drops cached chunks that come back unchanged and
 * collects any different results. It then performs the markup action of each collected chunk and
 * stores those whose action asks to be cached. findChunks reads the same map back for one
 * component binding.
 */
package vue.exam.driver.ui.markup;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.ControllerContext;

public final class ChunkCache {

    private static final String[] STRINGS = { decode(""), decode("") };

    public ChunkCache() {
        cache = new HashMap<>();
    }

    /**
     * Resolves the incoming chunk against the cached chunks under its own key, then performs the
     * results and may cache them; both arguments go through Validator.notNull first.
     */
    public void applyChunk(ControllerContext controllerContext, RegionChunk regionChunk, boolean flag) {
        boolean bypass = ComponentBinding.bypass;
        Validator.notNull(STRINGS[1], controllerContext);
        Validator.notNull(STRINGS[0], regionChunk);

        // The incoming chunk is placed first, so its action runs before that of any chunk produced
        // by resolution.
        List list = new ArrayList();
        list.add(regionChunk);
        String key = ControllerContext.key(regionChunk.getItemIdent(), regionChunk.getComponentIndex());
        boolean flag1;

        RegionChunk regionChunk1 = null;
        RegionChunk regionChunk2 = null;
        Iterator iterator;

        resolve: {
            List<RegionChunk> list1 = cache.get(key);
            if (list1 != null) {
                iterator = list1.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    regionChunk1 = (RegionChunk) iterator.next();
                    // Each cached chunk is offered to the incoming chunk, and the result of
                    // resolveAndApplyRegionChunk decides whether the cached chunk is dropped,
                    // replaced or left alone.
                    regionChunk2 = regionChunk.resolveAndApplyRegionChunk(controllerContext, regionChunk1);

                    if (bypass) {
                        flag1 = true;
                        break resolve;
                    }
                    if (regionChunk2 != null) {
                        // A result equal to the cached chunk removes that chunk from the cache
                        // through the iterator and is not queued; a different non-null result is
                        // queued. Example: with A and B cached, resolution returns A and then B2,
                        // so A leaves the cache, B stays, and the work list becomes [incoming,
                        // B2].
                        if (regionChunk2.equals(regionChunk1)) {
                            iterator.remove();
                            if (!bypass)
                                continue;
                        }
                        list.add(regionChunk2);
                    }
                } while (!bypass);
            }
            iterator = list.iterator();
            flag1 = false;
        }

        // Performs each collected chunk's action and caches the chunks whose action asks for it.
        while (true) {
            if (flag1) {
                if (regionChunk2.getMarkupAction().addToCache()) {
                    // The key comes from the performed chunk itself, so each queued chunk is
                    // stored under its own identifier and index.
                    String key1 = ControllerContext.key(regionChunk1.getItemIdent(),
                            regionChunk1.getComponentIndex());
                    List list2 = cache.get(key1);
                    // Lists are created on first use; a list emptied by removals stays in the map.
                    if (list2 == null) {
                        list2 = new ArrayList();
                        cache.put(key1, list2);
                    }
                    list2.add(regionChunk1);
                }
                if (!bypass) {
                    flag1 = false;
                    continue;
                }
            } else {
                if (iterator.hasNext()) {
                    regionChunk1 = (RegionChunk) iterator.next();
                    regionChunk1.performMarkupAction(controllerContext);
                    regionChunk2 = regionChunk1;
                    flag1 = true;
                    continue;
                }
            }
            break;
        }
        if (Event.mode != 0) {
            ComponentBinding.bypass = !bypass;
        }
    }

    /**
     * Returns a new list of the cached chunks under the binding's key whose component index
     * matches the binding. The list is empty when the key has no entry, and changing it does not
     * touch the cache.
     */
    public List<RegionChunk> findChunks(ComponentBinding componentBinding) {
        boolean bypass = ComponentBinding.bypass;
        List list = new ArrayList();
        String key = ControllerContext.key(componentBinding.getItemIdent(), componentBinding.getComponentIndex());
        List list2 = cache.get(key);
        if (list2 != null) {
            Iterator iterator = list2.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                RegionChunk regionChunk = (RegionChunk) iterator.next();
                if (regionChunk.getComponentIndex() == componentBinding.getComponentIndex())
                    list.add(regionChunk);
            } while (!bypass);
        }
        return list;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned so that equal strings share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Maps keys from ControllerContext.key to chunks in the order they were stored.
     */
    private Map<String, List<RegionChunk>> cache;

}

package vue.exam.driver.ui;

import java.util.HashMap;
import java.util.Map;

import vue.exam.driver.ui.components.PageBlock;

/**
 * Keeps the page blocks of the current layout under their names.
 */
public class BlockRegistry {

    private final Map<String, PageBlock> blocks = new HashMap<String, PageBlock>();

    public void register(final PageBlock block, final String name) {
        blocks.put(name, block);
    }

    public void clear() {
        blocks.clear();
    }
}

package vue.exam.driver.ui.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.driver.ui.markup.ChunkCache;
import vue.exam.driver.ui.markup.ComponentBinding;
import vue.exam.driver.ui.markup.MarkupAction;
import vue.exam.driver.ui.markup.RegionChunk;

/**
 * Applies the candidate's markup: keeps the markup components of the items, the text selected in
 * them, and the markup applied, which it applies again when the components change.
 */
public class ControllerContext {

    /** Whether markup may be applied. */
    public static final class State {

        private boolean markupDisabled;

        public boolean isMarkupDisabled() {
            return markupDisabled;
        }
    }

    private final State state = new State();
    private final ChunkCache cache = new ChunkCache();
    private final Map<String, ComponentBinding> bindings = new HashMap<String, ComponentBinding>();
    private List<RegionChunk> selection = Collections.emptyList();

    /**
     * Returns the key of a markup component: the item identifier and the index of the component.
     *
     * @param itemIdent the item identifier
     * @param componentIndex the index of the component in the item
     * @return the key
     */
    public static String key(final String itemIdent, final int componentIndex) {
        return itemIdent + '#' + componentIndex;
    }

    public State getState() {
        return state;
    }

    /**
     * Keeps the binding of a markup component and applies its cached markup to it.
     *
     * @param binding the binding
     */
    public synchronized void register(final ComponentBinding binding) {
        bindings.put(key(binding.getItemIdent(), binding.getComponentIndex()), binding);
        for (final RegionChunk chunk : cache.findChunks(binding)) {
            chunk.performMarkupAction(this);
        }
    }

    public synchronized ComponentBinding findComponentBinding(final String itemIdent, final int componentIndex) {
        return bindings.get(key(itemIdent, componentIndex));
    }

    /**
     * Clears the selection of every markup component, as the candidate starts a new one.
     */
    public synchronized void startSelection() {
        for (final ComponentBinding binding : bindings.values()) {
            binding.clearSelection();
        }
        selection = Collections.emptyList();
    }

    /**
     * Keeps the regions that the candidate selected.
     *
     * @param chunks the selected regions
     */
    public synchronized void applyChunks(final List<RegionChunk> chunks) {
        selection = new ArrayList<RegionChunk>(chunks);
    }

    /**
     * Applies markup to the selected regions and clears the selection.
     *
     * @param action the markup
     */
    public synchronized void applyMarkup(final MarkupAction action) {
        for (final RegionChunk selected : selection) {
            final RegionChunk chunk = selected.newInstance();
            chunk.setMarkupAction(action.newInstance());
            cache.applyChunk(this, chunk, true);
        }
        startSelection();
    }

    /**
     * Applies the cached markup again to the registered components.
     */
    public synchronized void fireStateChanged() {
        for (final ComponentBinding binding : bindings.values()) {
            for (final RegionChunk chunk : cache.findChunks(binding)) {
                chunk.performMarkupAction(this);
            }
        }
    }
}

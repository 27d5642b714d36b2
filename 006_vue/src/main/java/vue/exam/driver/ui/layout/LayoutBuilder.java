/*
 * Gathers the primary and reference blocks of a split layout, records which reference blocks have
 * been viewed in the owner's shared blockStates map, and forwards every apply or revert
 * instruction to all its blocks in the order they were added. A reference block counts as viewed
 * when it is added without a tabbed pane, or when its tab is selected; finish and each tab change
 * mark the selected one. setTabbedPane must therefore come before addSubblock for tabs to be
 * tracked, and release detaches the tab listener and empties the block list.
 */
package vue.exam.driver.ui.layout;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.components.AntiAliasEvent;
import vue.exam.driver.ui.components.BorderSetting;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.PageBlock;
import vue.exam.driver.ui.components.ZoomLevel;

/**
 * Builds the result of a split layout: keeps its blocks, marks the reference blocks viewed as they
 * are shown, and passes the visitor instructions on to the blocks.
 */
final class LayoutBuilder implements LayoutResult, ChangeListener {

    private final SplitCompositeLayout owner;
    /**
     * Sized for the primary block plus every reference block.
     */
    private final List<PageBlock> blocks;
    /**
     * Reference block names in tab order; finish maps the selected tab index to this list by
     * position.
     */
    private final List<String> subblockNames;
    /**
     * Keeps insertion order; a repeated name is stored once.
     */
    private final Set<String> blockNames = new LinkedHashSet<String>();
    private JTabbedPane tabbedPane;
    private Component component;

    LayoutBuilder(final SplitCompositeLayout owner, final int subblockCount) {
        this.owner = owner;
        this.blocks = new ArrayList<PageBlock>(subblockCount + 1);
        this.subblockNames = new ArrayList<String>(subblockCount);
    }

    void addPrimaryBlock(final PageBlock block, final JScrollPane scrollPane) {
        blocks.add(block);
        blockNames.add(block.getName());
    }

    /**
     * Adds a reference block; shown at once unless it is on a tab.
     */
    void addSubblock(final PageBlock block, final JScrollPane scrollPane) {
        blocks.add(block);
        blockNames.add(block.getName());
        subblockNames.add(block.getName());
        // With no tabbed pane yet, the block is on screen at once and is marked viewed now.
        if (tabbedPane == null) {
            owner.blockStates.put(block.getName(), Boolean.TRUE);
        }
    }

    void setTabbedPane(final JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
        tabbedPane.addChangeListener(this);
    }

    void setComponent(final Component component) {
        this.component = component;
    }

    /**
     * Marks the tab shown first as viewed.
     */
    void finish() {
        // Example: with reference blocks A, B, C and tab 1 selected, B is marked viewed; no pane
        // or no selection gives -1, and an index past the last reference block marks nothing.
        final int selected = tabbedPane == null ? -1 : tabbedPane.getSelectedIndex();
        if (selected >= 0 && selected < subblockNames.size()) {
            owner.blockStates.put(subblockNames.get(selected), Boolean.TRUE);
        }
    }

    @Override
    public void stateChanged(final ChangeEvent event) {
        // Every tab switch re-runs finish, so each tab counts as viewed once it is selected.
        finish();
    }

    @Override
    public Set<String> getBlockNames() {
        return blockNames;
    }

    @Override
    public JComponent getView() {
        // Needs setComponent with a JComponent first; before that the result is null.
        return (JComponent) component;
    }

    @Override
    public boolean isInteractive() {
        return !subblockNames.isEmpty();
    }

    @Override
    public Set<String> getViewedExhibits() {
        // Collects the names marked TRUE from the owner's whole map, not only from this builder's
        // blocks.
        final Set<String> viewed = new HashSet<String>();
        for (final Map.Entry<String, Boolean> state : owner.blockStates.entrySet()) {
            if (state.getValue().booleanValue()) {
                viewed.add(state.getKey());
            }
        }
        return viewed;
    }

    @Override
    public boolean isFullyViewed() {
        // True when no entry is FALSE, so an empty map counts as fully viewed; this class only
        // ever writes TRUE.
        return !owner.blockStates.containsValue(Boolean.FALSE);
    }

    @Override
    public void release() {
        if (tabbedPane != null) {
            tabbedPane.removeChangeListener(this);
        }
        // After this, apply and revert reach no block; the owner's viewed states are kept.
        blocks.clear();
    }

    @Override
    public void apply(final BuildFlags buildFlags) {
        for (final PageBlock block : blocks) {
            block.apply(buildFlags);
        }
    }

    @Override
    public void revert(final BuildFlags buildFlags) {
        for (final PageBlock block : blocks) {
            block.revert(buildFlags);
        }
    }

    @Override
    public void apply(final HighlightDecoration decoration) {
        for (final PageBlock block : blocks) {
            block.apply(decoration);
        }
    }

    @Override
    public void apply(final BorderSetting border) {
        for (final PageBlock block : blocks) {
            block.apply(border);
        }
    }

    @Override
    public void apply(final FontSpec font) {
        for (final PageBlock block : blocks) {
            block.apply(font);
        }
    }

    @Override
    public void apply(final ColorSchemeHolder colorScheme) {
        for (final PageBlock block : blocks) {
            block.apply(colorScheme);
        }
    }

    @Override
    public void apply(final MediaHolder media) {
        for (final PageBlock block : blocks) {
            block.apply(media);
        }
    }

    @Override
    public void apply(final AntiAliasEvent antiAlias) {
        for (final PageBlock block : blocks) {
            block.apply(antiAlias);
        }
    }

    @Override
    public void apply(final ZoomLevel zoom) {
        for (final PageBlock block : blocks) {
            block.apply(zoom);
        }
    }
}

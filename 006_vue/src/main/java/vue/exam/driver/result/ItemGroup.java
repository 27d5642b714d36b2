package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * A group of the result being written: a container of the provider tree, its number, the groups
 * nested in it and its item entries.
 */
final class ItemGroup {

    private final ProviderTreeNode container;
    private final int id;
    private final List<ItemGroup> children = new ArrayList<ItemGroup>();
    private final List<ItemEntry> entries = new ArrayList<ItemEntry>();
    private boolean nested;

    ItemGroup(final ProviderTreeNode container, final int id, final Object unused) {
        this.container = container;
        this.id = id;
    }

    /** Returns the number of the group. */
    static int idOf(final ItemGroup group) {
        return group.id;
    }

    /** Marks the group as nested in another. */
    static void markNested(final ItemGroup group) {
        group.nested = true;
    }

    /** Nests a group in this one. */
    static void addChild(final ItemGroup group, final ItemGroup child) {
        group.children.add(child);
    }

    /** Adds an item entry to the group. */
    static void addEntry(final ItemGroup group, final ItemEntry entry) {
        group.entries.add(entry);
    }

    ProviderTreeNode getContainer() {
        return container;
    }

    boolean isNested() {
        return nested;
    }

    List<ItemGroup> getChildren() {
        return children;
    }

    List<ItemEntry> getEntries() {
        return entries;
    }
}

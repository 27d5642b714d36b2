/*
 * Holds one node of a tree of sections: its provider tree node, its index, a link to its parent,
 * and lists of child sections and item journal entries. The package-private static methods build
 * the tree, and the public getters give callers read-only views of the lists.
 */
package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * A section of an {@link ItemJournalIndex}: its node, its index, the sections above and below it and
 * the journal entries of its items.
 */
public final class SectionEntry {

    private final ProviderTreeNode section;
    private final int index;
    private final List<SectionEntry> children = new ArrayList<SectionEntry>();
    private final List<ItemJournalEntry> entries = new ArrayList<ItemJournalEntry>();
    private SectionEntry parent;

    SectionEntry(final ProviderTreeNode section, final int index) {
        this.section = section;
        this.index = index;
    }

    /**
     * Sets only the child's link, so addChild must also be called on the parent for the two
     * directions to agree.
     */
    static void setParent(final SectionEntry child, final SectionEntry parent) {
        child.parent = parent;
    }

    static void addChild(final SectionEntry parent, final SectionEntry child) {
        parent.children.add(child);
    }

    static void addEntry(final SectionEntry section, final ItemJournalEntry entry) {
        section.entries.add(entry);
    }

    public ProviderTreeNode getSection() {
        return section;
    }

    public int getIndex() {
        return index;
    }

    public SectionEntry getParent() {
        return parent;
    }

    /**
     * This is a view, not a copy, so children added later through addChild show through it.
     */
    public List<SectionEntry> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public List<ItemJournalEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}

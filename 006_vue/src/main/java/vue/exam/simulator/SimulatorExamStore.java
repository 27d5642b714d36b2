/*
 * Wraps an exam store so that reads repeated across a session's runs come from maps the caller
 * supplies, while names, keys, writes, copies and bank lists pass straight to the wrapped store.
 * Each caching read is synchronized on this object. It looks in its map, and on a miss it reads
 * the wrapped store and keeps the answer. A null answer is read from the store again next time.
 * Writes leave the maps untouched.
 */
package vue.exam.simulator;

import com.dorlera.util.Validator;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.api.ImmutableSection;

/**
 * The exam store of a simulation run: the session's store, with what the runs of a session read kept
 * in the session's maps, so that later runs do not read it again. Nodes read by key are kept in two
 * slots, without and with their children (the primary content), nodes a reference stands for likewise
 * (the secondary content), nodes read with or without attributes by key, and metadata by type and bank.
 * Writing goes to the session's store.
 */
public final class SimulatorExamStore implements ExamStore {

    /**
     * The wrapped store is required, while the maps are taken as given; they must accept put,
     * since misses are stored in them.
     */
    private final ExamStore store;
    private final Map<ContentKey, ContentNode> contentNodes;
    /**
     * Per key, slot 0 holds the node read without children and slot 1 the node read with them.
     */
    private final Map<ContentKey, ContentNode[]> primaryContent;
    private final Map<ContentKey, ContentNode[]> secondaryContent;
    /**
     * Records are kept per type, then per bank; in inner maps made here, a null bank is a key like
     * any other.
     */
    private final Map<MetadataType, Map<ObjectBank, MetadataRecord[]>> metadataByType;

    public SimulatorExamStore(final ExamStore store, final Map<ContentKey, ContentNode> contentNodes,
            final Map<ContentKey, ContentNode[]> primaryContent, final Map<ContentKey, ContentNode[]> secondaryContent,
            final Map<MetadataType, Map<ObjectBank, MetadataRecord[]>> metadataByType) {
        Validator.notNull("store", store);
        this.store = store;
        this.contentNodes = contentNodes;
        this.primaryContent = primaryContent;
        this.secondaryContent = secondaryContent;
        this.metadataByType = metadataByType;
    }

    /** Returns the names of the sections the store holds, of those given. */
    public List<String> lookupSections(final Collection<ImmutableSection> sections) {
        // Keeps the given order and keeps a section only when the store has a key for its name;
        // the first store failure ends the loop as an IllegalStateException.
        final List<String> names = new ArrayList<String>();
        for (final ImmutableSection section : sections) {
            try {
                if (store.getContentKey(NodeType.SECTION, section.getName()) != null) {
                    names.add(section.getName());
                }
            } catch (final ExamStoreException e) {
                throw new IllegalStateException(e);
            }
        }
        return names;
    }

    @Override
    public URI getURI() {
        return store.getURI();
    }

    @Override
    public String[] getAssessmentNames() throws ExamStoreException {
        return store.getAssessmentNames();
    }

    @Override
    public String[] getObjectBankNames() throws ExamStoreException {
        return store.getObjectBankNames();
    }

    @Override
    public String[] getContentByType(final NodeType type) throws ExamStoreException {
        return store.getContentByType(type);
    }

    @Override
    public ContentKey getContentKey(final NodeType type, final String name) throws ExamStoreException {
        return store.getContentKey(type, name);
    }

    /**
     * Synchronized so that two callers on this object can't both miss and read the same slot; a
     * key's slot array is created on its first use.
     */
    @Override
    public synchronized ContentNode readContent(final ContentKey key, final boolean readChildren)
            throws ExamStoreException {
        ContentNode[] slots = primaryContent.get(key);
        if (slots == null) {
            slots = new ContentNode[2];
            primaryContent.put(key, slots);
        }
        // Example: reading key K with children fills slot 1 only; a later read of K without
        // children still goes to the store once, after which slot 0 serves it.
        final int slot = readChildren ? 1 : 0;
        if (slots[slot] == null) {
            slots[slot] = store.readContent(key, readChildren);
        }
        return slots[slot];
    }

    @Override
    public synchronized ContentNode readContent(final ContentKey key, final boolean readChildren,
            final boolean readAttributes) throws ExamStoreException {
        // Reads with children are never kept by this overload.
        if (readChildren) {
            return store.readContent(key, readChildren, readAttributes);
        }
        ContentNode node = contentNodes.get(key);
        // Only childless reads without attributes fill and use contentNodes. Asking for attributes
        // always reads the store and keeps nothing, so a cached node without attributes is never
        // returned in its place.
        if (node == null || readAttributes) {
            node = store.readContent(key, false, readAttributes);
            if (!readAttributes) {
                contentNodes.put(key, node);
            }
        }
        return node;
    }

    @Override
    public synchronized ContentNode readReferencedContent(final ContentNode node, final boolean readChildren,
            final boolean readAttributes) throws ExamStoreException {
        final ContentKey key = node.getContentKey();
        // Here only reads with attributes of a node with a key are kept, the reverse of
        // readContent above; other reads go straight to the store.
        if (key == null || !readAttributes) {
            return store.readReferencedContent(node, readChildren, readAttributes);
        }
        ContentNode[] slots = secondaryContent.get(key);
        if (slots == null) {
            slots = new ContentNode[2];
            secondaryContent.put(key, slots);
        }
        final int slot = readChildren ? 1 : 0;
        if (slots[slot] == null) {
            slots[slot] = store.readReferencedContent(node, readChildren, readAttributes);
        }
        return slots[slot];
    }

    @Override
    public ContentKey writeContent(final ContentNode node) throws ExamStoreException {
        return store.writeContent(node);
    }

    @Override
    public ContentNode makeReference(final NodeType type, final String name) throws ExamStoreException {
        return store.makeReference(type, name);
    }

    @Override
    public void writeMetadata(final MetadataRecord record) throws ExamStoreException {
        store.writeMetadata(record);
    }

    @Override
    public synchronized MetadataRecord[] readMetadata(final MetadataType type, final ObjectBank bank)
            throws ExamStoreException {
        // A null type is never cached and always reads the store.
        if (type == null) {
            return store.readMetadata(type, bank);
        }
        Map<ObjectBank, MetadataRecord[]> byBank = metadataByType.get(type);
        if (byBank == null) {
            byBank = new HashMap<ObjectBank, MetadataRecord[]>();
            metadataByType.put(type, byBank);
        }
        // An inner map is created on a type's first use, so a type read for two banks holds two
        // entries.
        MetadataRecord[] records = byBank.get(bank);
        if (records == null) {
            records = store.readMetadata(type, bank);
            byBank.put(bank, records);
        }
        return records;
    }

    @Override
    public ObjectBank[] listOpenObjectBanks() {
        return store.listOpenObjectBanks();
    }

    @Override
    public ExamStore copy(final URI target, final String repositoryType) throws ExamStoreException {
        return store.copy(target, repositoryType);
    }

    /** Leaves the session's store open: the session closes it. */
    @Override
    public void close() {
    }
}

/*
 * Keeps an exam store's nodes, name index and metadata in one serialized Contents object, which
 * open reads from the file and close writes back when something changed and the store is writable.
 * Lookups by name or key search this file first, then each repository named by the REPOSITORY
 * search strategy, which banks() opens lazily and read-only and close closes. writeContent assigns
 * keys from a random per-file prefix and a counter, and indexes named nodes by type and name.
 * readContent returns either the stored node itself or a copy whose keyed children and node
 * attributes are replaced by reference nodes.
 */
package vue.exam.core.content;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vue.exam.core.repo.ResourceType;
import vue.exam.core.repo.SearchStrategies;
import vue.exam.core.repo.SearchStrategy;

/**
 * An exam store kept in one repository file: its content nodes, name index and metadata records,
 * written with Java serialization when the store is closed. Content that is not in the file is
 * looked for in the repositories (object banks) that the REPOSITORY search strategy names.
 */
public final class RepositoryExamStore implements ExamStore, ExamStore.ObjectBank {

    /** What the repository file holds. */
    private static final class Contents implements Serializable {
        private static final long serialVersionUID = 1L;
        private String repositoryType;
        /**
         * Random prefix fixed when Contents is created and serialized with it, so keys issued by
         * different store files differ in prefix even when their counters match.
         */
        private final String keyPrefix = UUID.randomUUID().toString();
        /**
         * Last counter value issued; writeContent pre-increments it, so the first key gets number
         * 1.
         */
        private int nextKey;
        /**
         * Holds the node objects passed to writeContent, so later changes to those objects are
         * what close writes.
         */
        private final Map<ContentKey, ContentNode> nodes = new LinkedHashMap<ContentKey, ContentNode>();
        /**
         * Per-type name index; writing another node with the same type and name replaces its key,
         * and the map keeps first-insertion order for getContentByType.
         */
        private final Map<NodeType, Map<String, ContentKey>> names =
                new LinkedHashMap<NodeType, Map<String, ContentKey>>();
        /**
         * Append-only: records are never replaced or deduplicated.
         */
        private final List<MetadataRecord> metadata = new ArrayList<MetadataRecord>();
    }

    private final File file;
    private final SearchStrategies strategies;
    private final boolean readOnly;
    private final Contents contents;
    /**
     * Set by create and by every write; close writes the file only while it is true.
     */
    private boolean changed;
    /**
     * Null until banks() first succeeds and again after close.
     */
    private List<RepositoryExamStore> banks;

    private RepositoryExamStore(File file, SearchStrategies strategies, boolean readOnly, Contents contents) {
        this.file = file;
        // A null strategy set becomes an empty one, so banks() never dereferences null.
        this.strategies = strategies == null ? new SearchStrategies() : strategies;
        this.readOnly = readOnly;
        this.contents = contents;
    }

    /**
     * Creates an empty store that is written to the file when it is closed.
     */
    public static ExamStore create(File file, SearchStrategies strategies, String repositoryType)
            throws ExamStoreException {
        Contents contents = new Contents();
        contents.repositoryType = repositoryType;
        RepositoryExamStore store = new RepositoryExamStore(file, strategies, false, contents);
        // Marked changed so that close writes the file even if nothing is added.
        store.changed = true;
        return store;
    }

    /**
     * Opens the store in the file; one opened read-only refuses writes.
     */
    public static ExamStore open(File file, boolean readOnly, SearchStrategies strategies)
            throws ExamStoreException {
        return new RepositoryExamStore(file, strategies, readOnly, read(file));
    }

    private static Contents read(File file) throws ExamStoreException {
        // The whole Contents graph is read in one readObject call; a file holding another class
        // fails the cast and is wrapped like I/O errors.
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return (Contents) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new ExamStoreException("Cannot read exam store " + file + ": " + e, e);
        }
    }

    private static void write(File file, Contents contents) throws ExamStoreException {
        // Each write replaces the whole file with the full Contents graph.
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeObject(contents);
        } catch (IOException e) {
            throw new ExamStoreException("Cannot write exam store " + file + ": " + e, e);
        }
    }

    public String getName() {
        return file.getName();
    }

    public URI getURI() {
        return file.toURI();
    }

    public String getRepositoryType() {
        return contents.repositoryType;
    }

    public String[] getAssessmentNames() {
        return getContentByType(NodeType.ASSESSMENT);
    }

    public String[] getObjectBankNames() {
        return getContentByType(NodeType.OBJECT_BANK);
    }

    public String[] getContentByType(NodeType type) {
        Map<String, ContentKey> byName = contents.names.get(type);
        // Lists only this file's names, in insertion order; a type never written gives an empty
        // array rather than null.
        return byName == null ? new String[0] : byName.keySet().toArray(new String[byName.size()]);
    }

    public ContentKey getContentKey(NodeType type, String name) throws ExamStoreException {
        Map<String, ContentKey> byName = contents.names.get(type);
        ContentKey key = byName == null ? null : byName.get(name);
        if (key == null) {
            // Reached only when this file has no such name; banks are tried in strategy path order
            // and the first hit wins, otherwise null is returned.
            for (RepositoryExamStore bank : banks()) {
                key = bank.getContentKey(type, name);
                if (key != null) {
                    break;
                }
            }
        }
        return key;
    }

    public ContentNode readContent(ContentKey key, boolean readChildren) throws ExamStoreException {
        // The attribute flag follows the children flag.
        return readContent(key, readChildren, readChildren);
    }

    public ContentNode readContent(ContentKey key, boolean readChildren, boolean readAttributes)
            throws ExamStoreException {
        ContentNode node = contents.nodes.get(key);
        if (node == null) {
            // Banks are searched through their node maps directly, in the same order as
            // getContentKey.
            for (RepositoryExamStore bank : banks()) {
                node = bank.contents.nodes.get(key);
                if (node != null) {
                    break;
                }
            }
        }
        if (node == null) {
            // Unlike getContentKey, an unknown key throws instead of returning null.
            throw new ExamStoreException("No content under key " + key + " in " + file);
        }
        // With readChildren the stored node itself is returned, so changes to it are made to the
        // stored node; otherwise a copy with references.
        return readChildren ? node : withoutHierarchy(node);
    }

    /**
     * @return a copy of the node in which the children and attribute nodes that are stored under
     *         keys of their own are references to them.
     */
    private static ContentNode withoutHierarchy(ContentNode node) {
        // Copies type, name, key and source; attribute values other than nodes are shared with the
        // original, not copied.
        ContentNode copy = new ContentNode(node.getType(), node.getName());
        copy.setKey(node.getKey());
        copy.setSource(node.getSource());
        for (Map.Entry<Object, Object> attribute : node.getAttributeMap().entrySet()) {
            Object value = attribute.getValue();
            if (value instanceof ContentNode) {
                value = referenceIfStored((ContentNode) value);
            } else if (value instanceof ContentNode[]) {
                // The array is cloned so that replacing entries with references leaves the stored
                // node's array untouched.
                ContentNode[] nodes = ((ContentNode[]) value).clone();
                for (int i = 0; i < nodes.length; i++) {
                    nodes[i] = referenceIfStored(nodes[i]);
                }
                value = nodes;
            }
            copy.getAttributeMap().put(attribute.getKey(), value);
        }
        for (ContentNode child : node.getChildren()) {
            copy.addChild(referenceIfStored(child));
        }
        return copy;
    }

    private static ContentNode referenceIfStored(ContentNode node) {
        // Null nodes, nodes without a key and existing references are kept as they are. A keyed
        // child named "Q1" becomes a REFERENCE node named "Q1" carrying its key, name, type and
        // dynamic flag false.
        if (node == null || node.getKey() == null || node.getType() == NodeType.REFERENCE) {
            return node;
        }
        ContentNode reference = new ContentNode(NodeType.REFERENCE, node.getName());
        reference.setAttribute(AttributeKey.SYS_NODE_KEY, node.getKey());
        reference.setAttribute(AttributeKey.SYS_NODE_NAME, node.getName());
        reference.setAttribute(AttributeKey.SYS_REF_TYPE, node.getType());
        reference.setAttribute(AttributeKey.SYS_REF_DYNAMIC, Boolean.FALSE);
        return reference;
    }

    public ContentNode readReferencedContent(ContentNode node, boolean readChildren, boolean readAttributes)
            throws ExamStoreException {
        // Non-reference nodes come back unchanged; a reference is resolved by its content key with
        // readContent's lookup order.
        return node.getType() == NodeType.REFERENCE
                ? readContent(node.getContentKey(), readChildren, readAttributes) : node;
    }

    public ContentKey writeContent(ContentNode node) throws ExamStoreException {
        checkWritable();
        ContentKey key = node.getKey();
        // With the counter at 4, the node gets key (prefix, 5) and the counter becomes 5; the key
        // is also set on the node, so writing the same node again replaces its entry.
        if (key == null) {
            key = new ContentKey(contents.keyPrefix, ++contents.nextKey);
            node.setKey(key);
        }
        contents.nodes.put(key, node);
        // Unnamed nodes are stored but not indexed, so they can be found by key only.
        if (node.getName() != null) {
            Map<String, ContentKey> byName = contents.names.get(node.getType());
            if (byName == null) {
                byName = new LinkedHashMap<String, ContentKey>();
                contents.names.put(node.getType(), byName);
            }
            byName.put(node.getName(), key);
        }
        changed = true;
        return key;
    }

    public ContentNode makeReference(NodeType type, String name) throws ExamStoreException {
        // Resolved through getContentKey, so the reference may point into a bank; it carries the
        // same attributes as those built by referenceIfStored.
        ContentKey key = getContentKey(type, name);
        if (key == null) {
            throw new ExamStoreException("No " + type + " named " + name + " in " + file);
        }
        ContentNode reference = new ContentNode(NodeType.REFERENCE, name);
        reference.setAttribute(AttributeKey.SYS_NODE_KEY, key);
        reference.setAttribute(AttributeKey.SYS_NODE_NAME, name);
        reference.setAttribute(AttributeKey.SYS_REF_TYPE, type);
        reference.setAttribute(AttributeKey.SYS_REF_DYNAMIC, Boolean.FALSE);
        return reference;
    }

    public void writeMetadata(MetadataRecord record) throws ExamStoreException {
        checkWritable();
        contents.metadata.add(record);
        changed = true;
    }

    public MetadataRecord[] readMetadata(MetadataType type, ObjectBank bank) throws ExamStoreException {
        // A non-null bank must be a RepositoryExamStore or the cast throws; only that store's own
        // records are scanned, and a null type matches every record.
        RepositoryExamStore store = bank == null ? this : (RepositoryExamStore) bank;
        List<MetadataRecord> result = new ArrayList<MetadataRecord>();
        for (MetadataRecord record : store.contents.metadata) {
            if (type == null || type == record.getType()) {
                result.add(record);
            }
        }
        return result.toArray(new MetadataRecord[result.size()]);
    }

    public ObjectBank[] listOpenObjectBanks() {
        List<RepositoryExamStore> open;
        try {
            open = banks();
        } catch (ExamStoreException e) {
            // Reading a bank file can fail; the checked exception is rethrown unchecked because
            // this method declares none.
            throw new IllegalStateException(e);
        }
        return open.toArray(new ObjectBank[open.size()]);
    }

    public ExamStore copy(URI target, String repositoryType) throws ExamStoreException {
        File targetFile = new File(target);
        // Swaps in the new repository type only while writing and restores it in finally, even
        // when the write fails.
        String type = contents.repositoryType;
        if (repositoryType != null) {
            contents.repositoryType = repositoryType;
        }
        try {
            // The same Contents object is written, so the copy shares keyPrefix and counter with
            // this store; this store's changed flag is left as it was.
            write(targetFile, contents);
        } finally {
            contents.repositoryType = type;
        }
        // The returned store is reopened from the target file and is writable.
        return open(targetFile, false, strategies);
    }

    public void close() throws ExamStoreException {
        // Banks are read-only, so closing them writes nothing; the list is reset so that a later
        // lookup reopens them.
        if (banks != null) {
            for (RepositoryExamStore bank : banks) {
                bank.close();
            }
            banks = null;
        }
        // A read-only store never writes, even if changed was set.
        if (changed && !readOnly) {
            write(file, contents);
            changed = false;
        }
    }

    private void checkWritable() throws ExamStoreException {
        if (readOnly) {
            throw new ExamStoreException("Exam store opened read-only: " + file);
        }
    }

    /**
     * Opens, at first use, the repositories that the REPOSITORY strategy names.
     */
    private List<RepositoryExamStore> banks() throws ExamStoreException {
        // A read failure throws before banks is assigned, so the next call starts over from the
        // first path.
        if (banks == null) {
            List<RepositoryExamStore> opened = new ArrayList<RepositoryExamStore>();
            SearchStrategy strategy = strategies.getStrategy(ResourceType.REPOSITORY);
            if (strategy != null) {
                for (String path : strategy.getPaths()) {
                    File bankFile = new File(path);
                    // The path that is this store's own file is skipped, so the file is not opened
                    // as a bank of itself.
                    if (!bankFile.getAbsoluteFile().equals(file.getAbsoluteFile())) {
                        // Banks are opened read-only with no strategies, and each bank file is
                        // read in full at first use.
                        opened.add(new RepositoryExamStore(bankFile, null, true, read(bankFile)));
                    }
                }
            }
            banks = opened;
        }
        return banks;
    }
}

/*
 * Wraps another exam store so that every node read from it passes through a chain of
 * transformation rules, while all other calls, writes included, go straight to the wrapped store.
 * The three read methods hand their result to transform, which feeds it to each rule in turn.
 * Names, keys, metadata, copies and closing are plain delegation.
 */
package vue.exam.core.content;

import java.net.URI;

import vue.exam.core.content.transformation.TransformationRule;

/**
 * An exam store that reads from another and applies transformation rules to each node it reads.
 */
public final class TransformingExamStore implements ExamStore {

    private final ExamStore store;
    /**
     * Iterated anew on every read, so it must be able to give its rules more than once; null means
     * nodes come back unchanged.
     */
    private final Iterable<TransformationRule> rules;

    /**
     * @param rules null for none.
     */
    public TransformingExamStore(ExamStore store, Iterable<TransformationRule> rules) {
        this.store = store;
        this.rules = rules;
    }

    private ContentNode transform(ContentNode node) {
        if (rules != null) {
            for (TransformationRule rule : rules) {
                // Each rule gets the output of the one before, so rules A then B turn node n into
                // B(A(n)).
                node = rule.apply(node);
            }
        }
        return node;
    }

    public URI getURI() {
        return store.getURI();
    }

    public String[] getAssessmentNames() throws ExamStoreException {
        return store.getAssessmentNames();
    }

    public String[] getObjectBankNames() throws ExamStoreException {
        return store.getObjectBankNames();
    }

    public String[] getContentByType(NodeType type) throws ExamStoreException {
        return store.getContentByType(type);
    }

    public ContentKey getContentKey(NodeType type, String name) throws ExamStoreException {
        return store.getContentKey(type, name);
    }

    public ContentNode readContent(ContentKey key, boolean readChildren) throws ExamStoreException {
        return transform(store.readContent(key, readChildren));
    }

    public ContentNode readContent(ContentKey key, boolean readChildren, boolean readAttributes)
            throws ExamStoreException {
        return transform(store.readContent(key, readChildren, readAttributes));
    }

    public ContentNode readReferencedContent(ContentNode node, boolean readChildren, boolean readAttributes)
            throws ExamStoreException {
        return transform(store.readReferencedContent(node, readChildren, readAttributes));
    }

    public ContentKey writeContent(ContentNode node) throws ExamStoreException {
        // Writes are not transformed, so a node that was read and written back is stored in its
        // transformed form.
        return store.writeContent(node);
    }

    public ContentNode makeReference(NodeType type, String name) throws ExamStoreException {
        return store.makeReference(type, name);
    }

    public void writeMetadata(MetadataRecord record) throws ExamStoreException {
        store.writeMetadata(record);
    }

    public MetadataRecord[] readMetadata(MetadataType type, ObjectBank bank) throws ExamStoreException {
        return store.readMetadata(type, bank);
    }

    public ObjectBank[] listOpenObjectBanks() {
        return store.listOpenObjectBanks();
    }

    public ExamStore copy(URI target, String repositoryType) throws ExamStoreException {
        // The copy is of the wrapped store and is returned unwrapped, so reads from it apply no
        // rules.
        return store.copy(target, repositoryType);
    }

    public void close() throws ExamStoreException {
        store.close();
    }
}

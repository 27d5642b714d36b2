package vue.exam.core.content;

import java.net.URI;

/**
 * A store of compiled exam content: nodes kept under content keys, top-level nodes found by type
 * and name, and metadata records.
 */
public interface ExamStore {

    /**
     * Another store whose content this store can read (an object bank).
     */
    interface ObjectBank {
        String getName();
    }

    URI getURI();

    String[] getAssessmentNames() throws ExamStoreException;

    String[] getObjectBankNames() throws ExamStoreException;

    /**
     * @return the names of the top-level nodes of the given type.
     */
    String[] getContentByType(NodeType type) throws ExamStoreException;

    /**
     * @return the key of the top-level node of the given type and name, or null.
     */
    ContentKey getContentKey(NodeType type, String name) throws ExamStoreException;

    /**
     * Reads the node kept under the key, with its children and attribute nodes as written.
     */
    ContentNode readContent(ContentKey key, boolean readChildren) throws ExamStoreException;

    ContentNode readContent(ContentKey key, boolean readChildren, boolean readAttributes)
            throws ExamStoreException;

    /**
     * @return the node a REFERENCE node stands for; any other node itself.
     */
    ContentNode readReferencedContent(ContentNode node, boolean readChildren, boolean readAttributes)
            throws ExamStoreException;

    /**
     * Writes the node with its tree, giving it a key if it has none; a named node can then be
     * found by its type and name.
     *
     * @return the node's key.
     */
    ContentKey writeContent(ContentNode node) throws ExamStoreException;

    /**
     * @return a REFERENCE node to the top-level node of the given type and name.
     */
    ContentNode makeReference(NodeType type, String name) throws ExamStoreException;

    void writeMetadata(MetadataRecord record) throws ExamStoreException;

    /**
     * @param type null for all types.
     * @param bank null for this store.
     */
    MetadataRecord[] readMetadata(MetadataType type, ObjectBank bank) throws ExamStoreException;

    ObjectBank[] listOpenObjectBanks();

    /**
     * Writes all content of this store to a new store at the target, which is returned open.
     *
     * @param repositoryType the type of the new store; null keeps this store's type.
     */
    ExamStore copy(URI target, String repositoryType) throws ExamStoreException;

    void close() throws ExamStoreException;
}

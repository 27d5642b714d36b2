package vue.exam.core.content;

/**
 * Finds the content that a reference node stands for.
 */
public interface ContentDictionary {

    /**
     * @return the node the reference stands for, or null.
     */
    ContentNode lookup(ContentNode reference);
}

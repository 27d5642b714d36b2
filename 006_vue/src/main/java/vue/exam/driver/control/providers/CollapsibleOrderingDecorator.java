package vue.exam.driver.control.providers;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * This decorator handles collapsing Section nodes.
 * <p/>
 * Any collapsible Section children of the node being decorated
 * are replaced in the child list by their own children,
 * collapsing nested Sections recursively.
 * Metadata and unenumerated items of the collapsed Sections
 * are gathered onto the decorated node.
 * <p/>
 * The actual decoration is then delegated to a cursor
 * created by the factory handed over at construction time.
 * <p/>
 * Previous operation and decorating all levels are not supported
 * by this Decorator and an UnsupportedOperationException will be thrown
 * if either is attempted.
 */
public class CollapsibleOrderingDecorator implements NodeCursor
{
    /**
     * Decoded string constants.
     */
    private static final String[] strings;

    /**
     * the concrete decorator to delegate decoration to.
     */
    private NodeCursor delegate;
    /**
     * used to create the cursor we use to decorate children for
     * any sections in the provided node-to-be-decorated.
     */
    private final CursorFactory factory;

    /**
     * The strings are stored encoded and decoded once when the class is loaded.
     */
    static
    {
        final String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    /**
     * Decodes a single encoded string.
     *
     * @param encoded encoded string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        do
        {
            final int key;
            switch (index % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Create a new decorator using a cursor
     * created by the given factory to handle
     * collapsing of child nodes.
     *
     * @param factory factory used to create a cursor to order child nodes.
     */
    public CollapsibleOrderingDecorator(final CursorFactory factory)
    {
        Validator.notNull(strings[1], factory);
        this.factory = factory;
    }

    /**
     * Adds the metadata nodes already stored on the section node
     * to the given collection and stores the whole collection
     * as the section node's child metadata.
     * <p/>
     * Note that if the resulting collection is empty,
     * the node is left unchanged.
     *
     * @param childMetadata child nodes to source metadata from.
     * @param sectionNode   section node to decorate with child metadata.
     */
    private static void storeChildMetadata(final ContentNode sectionNode, final Collection<ContentNode> childMetadata)
    {
        Validator.notNull(strings[13], sectionNode);
        Validator.notNull(strings[14], childMetadata);

        final ContentNode[] oldChildren =
                (ContentNode[]) sectionNode.getAttribute(AttributeKey.CHILD_METADATA);
        if (oldChildren != null)
        {
            childMetadata.addAll(Arrays.asList(oldChildren));
        }
        // if there are any children, set the attribute.
        if (!childMetadata.isEmpty())
        {
            sectionNode.setAttribute(AttributeKey.CHILD_METADATA,
                    childMetadata.toArray(new ContentNode[childMetadata.size()]));
        }
    }

    /**
     * Flattens collapsible sections by collapsing.
     * <p/>
     * Any nested sections are collapsed as well.
     *
     * @param decorationNode location to flatten sections
     * @param tree           tree object used to get metadata store.
     */
    private void flattenSections(final ContentNode decorationNode, final ProviderTreeNode tree)
    {
        Validator.notNull(strings[4], decorationNode);
        Validator.notNull(strings[3], tree);
        // collapse any and all collapsible SECTIONS.
        // each one is located by its index in the decoration node
        // and replaced there by its collapsed children.
        final Collection<ContentNode> lookupNodes = collapsibleChildren(decorationNode);
        collectAndStore(decorationNode, lookupNodes, tree);
        markUnenumerated(decorationNode, lookupNodes);
        for (final ContentNode currentCandidate : lookupNodes)
        {
            final int index = decorationNode.indexOfChild(currentCandidate);
            decorationNode.removeChild(index);
            int insertionIndex = index;
            for (final ContentNode collapsedChild : collapseNode(currentCandidate, tree))
            {
                collapsedChild.setParent(decorationNode);
                decorationNode.insertChild(collapsedChild, insertionIndex++);
            }
        }
    }

    /**
     * Entry point for the collapsing operation.
     *
     * @param decorationNode node to be decorated (and optionally ordered).
     * @param tree           tree object from which providers may be requested
     */
    @Override
    public final void decorate(final ContentNode decorationNode, final ProviderTreeNode tree)
    {
        Validator.notNull(strings[4], decorationNode);
        Validator.notNull(strings[3], tree);
        delegate = cursorFor(decorationNode);
        // flatten all the children of the node
        flattenSections(decorationNode, tree);
        // now delegate the real work to the real cursor.
        delegate.decorate(decorationNode, tree);
    }

    /**
     * Not supported by this decorator.
     *
     * @param decorationNode node to be decorated (and optionally ordered).
     * @param tree           tree object from which providers may be requested.
     * @param traverseAll    whether to traverse all levels or just immediate children.
     */
    @Override
    public final void decorateAll(final ContentNode decorationNode, final ProviderTreeNode tree, final boolean traverseAll)
    {
        throw new UnsupportedOperationException(strings[15]);
    }

    /**
     * dispose of any collections here.
     */
    @Override
    public final void flush()
    {
        delegate.flush();
    }

    /**
     * @return the current index of the cursor
     */
    @Override
    public final Integer getIndex()
    {
        return delegate.getIndex();
    }

    /**
     * label to use if using this node in a maps-like control.
     *
     * @return the already generated label.
     */
    @Override
    public final String getLabel()
    {
        return delegate.getLabel();
    }

    /**
     * @return true if previous records exist
     * Will throw an UnsupportedOperation exception if this is attempted.
     */
    @Override
    public final boolean hasPrevious()
    {
        throw new UnsupportedOperationException(strings[0]);
    }

    /**
     * @return whether this cursor has completed the entire
     *         decoration and collapsing of the tree being decorated.
     */
    @Override
    public final boolean isDone()
    {
        return delegate.isDone();
    }

    /**
     * Returns a boolean indicating whether other
     * items are left in the cursor.
     *
     * @return true if more items are left
     *         in the cursor.
     */
    @Override
    public final boolean hasMore()
    {
        return delegate.hasMore();
    }

    /**
     * Get the next node of this cursor.
     *
     * @return the next node, or null if there is none.
     */
    @Override
    public final ContentNode nextNode()
    {
        return delegate.nextNode();
    }

    /**
     * Get all collapsible children of the provided node.
     * <p/>
     * Only SECTION and ASSESSMENT nodes are examined;
     * for any other node an empty list is returned.
     *
     * @param sectionNode node to get section children of.
     *                    This node's children will be analyzed
     *                    but the node itself is not.
     * @return a new list of all collapsible children.
     */
    @SuppressWarnings({"unchecked"})
    private static List<ContentNode> collapsibleChildren(final ContentNode sectionNode)
    {
        Validator.notNull(strings[4], sectionNode);
        final List<ContentNode> lookupNodes = new ArrayList<ContentNode>(sectionNode.childCount());
        if (!NodeType.SECTION.equals(sectionNode.getType()) &&
            !NodeType.ASSESSMENT.equals(sectionNode.getType()))
        {
            return lookupNodes;
        }

        for (final ContentNode child : (List<ContentNode>) (List) sectionNode.getChildren())
        {
            if (isCollapsible(child))
            {
                lookupNodes.add(child);
            }
        }
        return lookupNodes;
    }

    /**
     * Collect the children from the provided nodes.
     * <p/>
     * This method uses the factory provided at construction time
     * to create a cursor that decorates the node
     * and then reads all nodes from that cursor.
     *
     * @param nodes node to be collapsed.
     * @param tree  tree from which to source provider requests.
     * @return a list of all nodes child nodes after
     *         flattening has performed.
     */
    protected List<ContentNode> collectNodes(final ContentNode nodes, final ProviderTreeNode tree)
    {
        Validator.notNull(strings[4], nodes);
        Validator.notNull(strings[3], tree);
        final List<ContentNode> returnValue = new ArrayList<ContentNode>(nodes.childCount());
        final NodeCursor tmpCur = cursorFor(nodes);
        tmpCur.decorateAll(nodes, tree, true);
        ContentNode child;
        do
        {
            child = tmpCur.nextNode();
            if (child != null)
            {
                returnValue.add(child);
                tmpCur.flush();
            }
        }
        while (child != null);
        return returnValue;
    }

    /**
     * Create a new cursor using this decorator's cursor factory.
     *
     * @param mustNotBeShared node the cursor is created for.
     * @return a new cursor created by the factory for the given node.
     */
    private NodeCursor cursorFor(final ContentNode mustNotBeShared)
    {
        return factory.create(mustNotBeShared);
    }

    /**
     * Collapses a single node.
     * <p/>
     * The collapse method collapses SECTION nodes
     * and their child SECTION nodes (recursively)
     * to a list of the collapsed
     * (non-section) node children of the
     * original SECTION nodes.
     * <p/>
     * for example, a common case is A SECTION
     * which has one child - a chain of nested sections
     * which ends with three RUBRIC nodes.
     * <p/>
     * The list of collapsed nodes will be the three
     * RUBRIC nodes.
     * <p/>
     * The collapsed node order will be as
     * given by the cursors of the factory used in construction.
     *
     * @param node node to collapse.
     * @param tree Tree to use for provider requests.
     * @return A collapsed list of sections.
     */
    private Iterable<ContentNode> collapseNode(final ContentNode node, final ProviderTreeNode tree)
    {
        Validator.notNull(strings[10], node);
        Validator.notNull(strings[3], tree);
        if (!isCollapsible(node))
        {
            throw new IllegalArgumentException(strings[11] + node.getName() + strings[9]);
        }
        // let the factory prepare for this section before its children are collapsed.
        factory.prepare(tree, node);

        for (final ContentNode currentCandidate : collapsibleChildren(node))
        {
            final int index = node.indexOfChild(currentCandidate);
            final Iterable<ContentNode> collapsedNodes = collapseNode(currentCandidate, tree);
            node.removeChild(index);
            int insertionIndex = index;
            for (final ContentNode next : collapsedNodes)
            {
                node.insertChild(next, insertionIndex++);
            }
        }
        return collectNodes(node, tree);
    }

    /**
     * Identifies whether a section is collapsible.
     * <p/>
     * A section is collapsible as long as it isn't marked
     * with the 'keep together' attribute.
     *
     * @param sectionNode section node under evaluation
     * @return whether to collapse or not.
     */
    private static boolean isCollapsible(final ContentNode sectionNode)
    {
        Validator.notNull(strings[12], sectionNode);
        // if not a section, it's not collapsible.
        if (!NodeType.SECTION.equals(sectionNode.getType()))
        {
            return false;
        }
        final Boolean shouldKeepTogether = (Boolean) sectionNode.getAttribute(AttributeKey.KEEP_TOGETHER);
        // otherwise, whether it should be collapsed or not depends
        // on the setting of the KEEPTOGETHER attribute.
        return !shouldKeepTogether;
    }

    /**
     * Collects all metadata for the list of nodes specified,
     * stores it as child metadata of the decoration candidate
     * and adds the decoration candidate to the metadata store.
     *
     * @param decorationCandidate node to which all metadata attaches.
     * @param sectionNodes        list of nodes from which we are getting metadata
     * @param tree                tree object used to get the metadata store.
     */
    private static void collectAndStore(
            final ContentNode decorationCandidate,
            final Collection<ContentNode> sectionNodes,
            final ProviderTreeNode tree)
    {
        Validator.notNull(strings[4], decorationCandidate);
        Validator.notNull(strings[2], sectionNodes);
        Validator.notNull(strings[3], tree);
        if (sectionNodes.isEmpty())
        {
            // nothing to do if no sections were encountered.
            return;
        }
        // scan all the section nodes
        // collecting any discovered metadata nodes.
        final List<ContentNode> allMetaChildren = new ArrayList<ContentNode>(decorationCandidate.childCount());
        for (final ContentNode sectionNode : sectionNodes)
        {
            collectMetadata(sectionNode, allMetaChildren);
        }
        // if there are any children, set the CHILD_METADATA attribute.
        if (!allMetaChildren.isEmpty())
        {
            storeChildMetadata(decorationCandidate, allMetaChildren);
        }
        final MetadataStore store = tree.getProvider(MetadataStore.class);
        store.addNodeMetadata(decorationCandidate);
    }

    /**
     * Adds all unenumerated item IDs of the provided sections
     * to the unenumerated set of the decoration candidate.
     *
     * @param decorationCandidate node to check for unenumerated items
     * @param sectionNodes        list of sections that will be part of the current collapse.
     *                            these nodes will be checked for unenumerated items too.
     */
    @SuppressWarnings({"unchecked"})
    private static void markUnenumerated(
            final ContentNode decorationCandidate,
            final Iterable<ContentNode> sectionNodes)
    {
        // The unenumerated set is initially the ones of the current node.
        Set<String> unenumerated = (Set<String>) decorationCandidate.getAttribute(AttributeKey.UNENUMERATED_ITEMS);
        // but in the case of that being missing,
        // we create it and set it into the candidate
        if (unenumerated == null)
        {
            unenumerated = new HashSet<String>(decorationCandidate.childCount());
            decorationCandidate.setAttribute(AttributeKey.UNENUMERATED_ITEMS, unenumerated);
        }

        // now scan all the section nodes
        // checking for unenumerated items.
        for (final ContentNode sectionNode : sectionNodes)
        {
            collectUnenumerated(sectionNode, unenumerated);
        }
    }

    /**
     * Collects all unenumerated items
     * of the provided node and its collapsible children and
     * adds them to the provided unenumerated set.
     *
     * @param sectionNode   node to check for unenumerated items
     * @param unenumerated Collection to collect results into.
     */
    @SuppressWarnings({"unchecked"})
    private static void collectUnenumerated(final ContentNode sectionNode, final Set<String> unenumerated)
    {
        Validator.notNull(strings[5], sectionNode);
        Validator.notNull(strings[6], unenumerated);

        // Now recursively examine all collapsible children for nested unenumerated items
        // and store those items in the parent unenumerated set.
        final Set<String> unenumeratedNodes = (Set<String>) sectionNode.getAttribute(AttributeKey.UNENUMERATED_ITEMS);
        if (unenumeratedNodes != null)
        {
            unenumerated.addAll(unenumeratedNodes);
        }
        for (final ContentNode node : collapsibleChildren(sectionNode))
        {
            collectUnenumerated(node, unenumerated);
        }
    }

    /**
     * Collect all child metadata under the provided node
     * and its collapsible children into the given list.
     *
     * @param node      node to gather metadata from recursively, including children of children.
     * @param metanodes list the metadata nodes are collected into.
     */
    @SuppressWarnings({"unchecked"})
    private static void collectMetadata(final ContentNode node, final List<ContentNode> metanodes)
    {
        Validator.notNull(strings[8], node);
        Validator.notNull(strings[7], metanodes);
        // recurse this function for all collapsible children
        // (means that we deeply scan the section node)
        final Iterable<ContentNode> children = collapsibleChildren(node);
        final ContentNode[] metaChildren = (ContentNode[]) node.getAttribute(AttributeKey.CHILD_METADATA);
        if (metaChildren != null)
        {
            metanodes.addAll(Arrays.asList(metaChildren));
        }

        for (final ContentNode child : children)
        {
            collectMetadata(child, metanodes);
        }
    }

    /**
     * Passes the observer through to the delegate cursor.
     *
     * @param observer the observer to be used by the delegate cursor.
     */
    @Override
    public final void setObserver(final ExperimentalItem observer)
    {
        delegate.setObserver(observer);
    }

    /**
     * is the cursor done iterating yet?
     *
     * @return true if at end of list
     */
    @Override
    public final boolean isAtEnd()
    {
        // as we pass through to delegate, pass through its methods too.
        return delegate.isAtEnd();
    }
}

/*
 * Maintains a tree of provider nodes, each wrapping one content node and holding at most one
 * service per service type. Child links are kept in insertion order, and parent links are set
 * separately. Identity rests on a numeric id taken from a class-wide counter, and equals and
 * hashCode both use only that id. Lookups walk upward through parent links to test ancestry or
 * collect ancestors' providers. They walk depth-first downward through children to collect
 * descendants' providers or find a node by id. Linking a node needs both setParent on the child
 * and addChild on the parent, because neither call performs the other.
 */
package vue.exam.driver.control.providers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

public final class ProviderTreeNode {
    /**
     * Class-wide counter that each constructor reads and then increments, so the first node gets
     * id 1, the second id 2, and so on.
     */
    private static int instanceCount = 1;

    /**
     * Any nonzero value makes hasAncestor, getAncestorProviders, findById and
     * collectDescendantProviders stop their loops after the first step.
     */
    public static int loopGuard;

    // Messages are kept XOR-encoded and decoded once when the class is loaded
    private static final String[] MESSAGES = decode("", "", "", "", "", "", "", "");

    /**
     * Kept in the order children were added, and the downward traversals visit them in that order.
     */
    final List<ProviderTreeNode> children;
    private final int nodeId;
    private ProviderTreeNode parent;
    /**
     * Keyed by the class each service reports from getServiceType, so one type holds at most one
     * service and lookups must use that exact class object.
     */
    private final Map<Class, Service> providers;
    private final ContentNode node;

    /**
     * Each character is XORed with a mask picked by its position modulo 5, and each decoded result
     * is interned.
     */
    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    public ProviderTreeNode(ContentNode node) {
        this.children = new LinkedList<ProviderTreeNode>();
        // The id is taken before the null check, so a rejected construction still uses up a
        // counter value.
        this.nodeId = instanceCount++;
        this.providers = new HashMap<Class, Service>();
        if (null == node) {
            throw new IllegalArgumentException(MESSAGES[0]);
            }
        this.node = node;
    }

    public void addChild(ProviderTreeNode child) {
        if (null == child) {
            throw new IllegalArgumentException(MESSAGES[1]);
            }
        children.add(child);
        }

    /**
     * Reverses hasAncestor: a.isAncestorOf(b) asks whether a lies on b's parent chain, and a null
     * argument yields false.
     */
    public boolean isAncestorOf(ProviderTreeNode node) {
        return ((node != null) && node.hasAncestor(this));
        }

    public int childCount() {
        return children.size();
        }

    public Iterator<ProviderTreeNode> childIterator() {
        return new ChildIterator(this);
        }

    public boolean hasAncestor(ProviderTreeNode node) {
        ProviderTreeNode parent;
        boolean result;
        result = false;
        // The walk starts from the parent, so the node itself is not compared first. For C under B
        // under A, C.hasAncestor(A) compares B, fails, moves to A and returns true.
        if (node != null) {
            // Traverse upward through the parent chain looking for a match
            parent = this.parent;
            // The assignment records each comparison, so the loop ends on a match or after the
            // root's null parent.
            while ((parent != null) && !(result = node.equals(parent))) {
                parent = parent.parent;
                if (0 != loopGuard) {
                    break;
                    }
                }
            }
        return result;
        }

    @Override
    public boolean equals(Object object) {
        // Equality depends only on the exact class and the id, not on the wrapped content, so two
        // nodes built for the same content node are still unequal.
        return (this == object) ||
                ((null != object) &&
                        (object.getClass() == getClass()) &&
                        (this.nodeId == ((ProviderTreeNode) object).nodeId));
        }

    public <T extends Service> List<T> getAncestorProviders(Class<T> type,
                                                            ServiceProviderFilter filter) {
        ProviderTreeNode parent;

        if (null == type) {
            throw new IllegalArgumentException(MESSAGES[6]);
            }
        if (null == filter) {
            throw new IllegalArgumentException(MESSAGES[5]);
            }
        // Results run from the nearest parent up to the root. Ancestors without a provider of the
        // type, or whose provider the filter rejects, add nothing, and this node's own provider is
        // not included.
        List<T> result = new ArrayList<T>();
        parent = getParent();
        // Traverse upward through the chain of ancestors and find a matching provider of the
        // requested type on each one
        while (parent != null) {
            T provider = parent.getProvider(type);
            if (provider != null && filter.accept((Service) provider)) {
                // Keep the ancestor's provider when the filter accepts it
                result.add(provider);
                }
            parent = parent.getParent();
            if (0 != loopGuard) {
                break;
                }
            }
        return result;
        }

    public List<Service> getDescendantProviders(Class<? extends Service> type,
                                                              ServiceProviderFilter filter) {
        if (null == type) {
            throw new IllegalArgumentException(MESSAGES[6]);
            }
        if (null == filter) {
            throw new IllegalArgumentException(MESSAGES[5]);
            }
        // Collect the providers of the requested type from all descendants that the filter accepts
        ArrayList<Service> result = new ArrayList<Service>();
        // This node's own provider is left out, and only its children and their subtrees are
        // searched.
        collectDescendantProviders(type, filter, result, this);
        return result;
        }

    public int getId() {
        return nodeId;
        }

    public String getName() {
        return node.getName();
        }

    /**
     * Runs a depth-first pre-order search: it checks this node, then each child's whole subtree in
     * turn, and returns the first node whose id matches, or null.
     */
    public ProviderTreeNode findById(int id) {
        // Check for a match for this node
        if (this.nodeId == id) {
            return this;
        }
        // Check for a match on each child node or any of its descendants
        for (ProviderTreeNode child : children) {
            ProviderTreeNode match = child.findById(id);
            if (match != null) {
                return match;
            }
            if (0 != loopGuard) {
                break;
            }
        }
        return null;
    }

    public ProviderTreeNode getParent() {
        return parent;
        }

    public <T extends Service> T getProvider(Class<T> type) {
        // An unknown type gives null from the map, which cast passes through as null.
        return type.cast(providers.get(type));
    }

    public String getSource() {
        return node.getSource();
    }

    public ContentNode getNode() {
        return node;
    }

    public ContentNode getContentNode() {
        return getNode();
    }

    public String getTitle() {
        return (String) node.getAttribute(AttributeKey.TITLE);
    }

    public String getVersion() {
        return (String) node.getAttribute(AttributeKey.VERSION);
    }

    @Override
    public int hashCode() {
        return nodeId;
        }

    public boolean isScored() {
        Boolean scored = (Boolean) node.getAttribute(AttributeKey.SCORED);
        // A missing scored attribute counts as scored.
        return (null == scored ? true : scored.booleanValue());
        }

    /**
     * Sets only the upward link, so the caller must also add this node to the parent's children,
     * as ProviderFactoryImpl does right after.
     */
    public void setParent(ProviderTreeNode parent) {
        if (null == parent) {
            throw new IllegalArgumentException(MESSAGES[7]);
            }
        this.parent = parent;
        }

    /**
     * Replaces any service already stored for the same service type and returns the replaced one,
     * or null when the type is new. A null provider fails at getServiceType.
     */
    public Service putProvider(Service provider) {
        Service result = providers.get(provider.getServiceType());
        providers.put(provider.getServiceType(), (Service) provider);
        return result;
    }

    @Override
    public String toString() {
        // Appends the id, a fixed 0 and the child count joined by dashes, then the name and source
        // between message fragments, and closes with a double quote.
        return new StringBuilder()
                .append(MESSAGES[2])
                .append(nodeId)
                .append('-')
                .append(0)
                .append('-')
                .append(children.size())
                .append(MESSAGES[3])
                .append(getName())
                .append(MESSAGES[4])
                .append(getSource())
                .append('"')
                .toString();
        }

    /**
     * Traverse the provided tree of nodes and collect all of the providers of the requested type
     * that the filter accepts.
     *
     * @param type       the provider type for which to collect nodes
     * @param filter     a predicate to determine whether a given provider should be collected
     * @param collection the collection in which to accumulate the providers
     * @param tree       the tree into which to descend
     */
    private static void collectDescendantProviders(Class<? extends Service> type,
                                                   ServiceProviderFilter filter,
                                                   List<Service> collection,
                                                   ProviderTreeNode tree) {
        // Pre-order: a child's provider is added before anything from that child's own subtree.
        // For children X (with child Y) and Z, the order is X, Y, Z.
        for (Iterator<ProviderTreeNode> itor = tree.childIterator(); itor.hasNext(); ) {
            ProviderTreeNode child = (ProviderTreeNode) itor.next();
            Service provider = child.getProvider(type);
            if ((provider != null) && ((filter == null) || filter.accept(provider))) {
                // The child has an accepted provider of the requested type
                collection.add(provider);
                }
            collectDescendantProviders(type, filter, collection, child);
            if (0 != loopGuard) {
                break;
                }
            }
        }

    }

package vue.exam.driver.control.providers;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.init.BeanType;

public final class ProviderFactoryImpl implements NodeResolver {
    private final SecondaryBeanFactory factory;
    private final Set<String> pendingNames;

    // Messages are kept XOR-encoded and decoded once when the class is loaded
    private static final String[] MESSAGES = decode("", "", "", "");

    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    public ProviderFactoryImpl(SecondaryBeanFactory factory) {
        pendingNames = new HashSet<String>();
        if (null == factory) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        this.factory = factory;
    }

    private ProviderTreeNode findChildByName(ProviderTreeNode parent, ContentNode node) {
        if (null == parent) {
            // Without a parent there are no children to search
            return null;
        }
        ProviderTreeNode result = null;
        String name = node.getContentName();
        for (Iterator<ProviderTreeNode> itor = parent.childIterator();
                itor.hasNext(); ) {
            ProviderTreeNode tmpNode = itor.next();
            if (name.equals(tmpNode.getName())) {
                result = tmpNode;
                break;
            }
        }
        return result;
    }

    @Override
    public <T> T createBean(String name) {
        if (null == name) {
            throw new IllegalArgumentException(MESSAGES[3]);
        }
        return (T) factory.create(name);
    }

    @Override
    public ProviderTreeNode provideNode(ProviderTreeNode parent, ContentNode node) {
        return buildNode(parent, node, false);
    }

    private ProviderTreeNode buildNode(ProviderTreeNode parent, ContentNode node, boolean forceAllowed) {
        Service applicationStore;
        Service metadataStore;
        Service childContentFilter;
        Service evaluationProvider;
        Service sectionControl;
        Service auditProvider;
        Service printingProvider;
        Service timingProvider;
        ProviderTreeNode ptNode;
        Service loftContextProvider;
        Service selectionProvider;

        if (null == node) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        if ((node.getParent() != null) && !node.getParent().getType().traverseOnLoad()) {
            // Resolve this subordinate node, if at all, via its parent
            return null;
        }
        if (!node.getType().translateOnLoad()) {
            // A node that is not translated on load gets no provider node of its own, and it
            // may not be the root
            if (null == parent) {
                throw new IllegalArgumentException(MESSAGES[1]);
            }
            return null;
        }
        // If there is a matching provider node already, just return that; otherwise create one
        ptNode = findChildByName(parent, node);
        if (ptNode != null) {
            if (!forceAllowed && pendingNames.contains(ptNode.getName())) {
                // This node was created by a forced build that skipped its selection provider,
                // so engage that provider now
                pendingNames.remove(ptNode.getName());
                ptNode.getProvider(SelectionProvider.class).engage(ptNode).run();
            }
            return ptNode;
        }
        ptNode = new ProviderTreeNode(node);
        // See if the current node is being created under a forced advancement operation
        if (forceAllowed) {
            // Remember that this node's selection provider has not been engaged yet
            pendingNames.add(ptNode.getName());
        }
        // Create each of the required service providers
        applicationStore = (Service) factory.create(BeanType.APPLICATION_STORE.getName());
        metadataStore = (Service) factory.create(BeanType.METADATA_STORE.getName());
        childContentFilter = (Service) factory.create((null == parent ?
                BeanType.ROOT_CONTENT_FILTER.getName() :
                BeanType.BRANCH_CONTENT_FILTER.getName()));
        evaluationProvider = (Service) factory.create(BeanType.EVALUATION_PROVIDER.getName());
        sectionControl = (Service) factory.create(BeanType.SECTION_CONTROL.getName());
        selectionProvider = (Service) factory.create(BeanType.SELECTION_PROVIDER.getName());
        timingProvider = (Service) factory.create(BeanType.TIMING_PROVIDER.getName());
        printingProvider = (Service) factory.create(BeanType.PRINTING_PROVIDER.getName());
        auditProvider = (Service) factory.create(BeanType.AUDIT_PROVIDER.getName());
        loftContextProvider = (Service) factory.create(BeanType.LOFT_CONTEXT_PROVIDER.getName());
        // Register each provider on the node
        ptNode.putProvider(applicationStore);
        ptNode.putProvider(metadataStore);
        ptNode.putProvider(childContentFilter);
        ptNode.putProvider(evaluationProvider);
        ptNode.putProvider(sectionControl);
        ptNode.putProvider(loftContextProvider);
        ptNode.putProvider(selectionProvider);
        ptNode.putProvider(timingProvider);
        ptNode.putProvider(printingProvider);
        ptNode.putProvider(auditProvider);
        // Link the new node into the tree
        if (null != parent) {
            ptNode.setParent(parent);
            parent.addChild(ptNode);
        }
        // Engage the providers in a fixed order
        applicationStore.engage(ptNode).run();
        metadataStore.engage(ptNode).run();
        timingProvider.engage(ptNode).run();
        childContentFilter.engage(ptNode).run();
        evaluationProvider.engage(ptNode).run();
        sectionControl.engage(ptNode).run();
        loftContextProvider.engage(ptNode).run();
        if (!forceAllowed) {
            // A forced build defers the selection provider until the node is next provided
            // normally
            selectionProvider.engage(ptNode).run();
        }
        printingProvider.engage(ptNode).run();
        auditProvider.engage(ptNode).run();
        return ptNode;
    }

    @Override
    public ProviderTreeNode forceNode(ProviderTreeNode parent, ContentNode node) {
        return buildNode(parent, node, true);
    }
}

package vue.exam.driver.control.providers;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;
import vue.exam.driver.control.sequencing.SequencerAction;

final class SequenceProvider implements ItemBehavior {
    private ItemBehavior current;
    private final Collection<ItemBehavior> childProviders;
    private boolean ended;
    private final SelectionProviderImpl selectionProvider;
    private ItemBehavior lastProvider;
    private ContentNode lastNode;
    private final NodeCursor navigator;
    private final ProviderTreeNode root;
    private int visitedCount;
    private final int limit;

    // Messages are kept XOR-encoded and decoded once when the class is loaded
    private static final String[] MESSAGES = decode("", "", "");

    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    SequenceProvider(ProviderTreeNode root,
                     SelectionProviderImpl selectionProvider,
                     NodeCursor navigator,
                     Integer limit) {
        this.childProviders = new ArrayList<ItemBehavior>();
        this.root = root;
        this.selectionProvider = selectionProvider;
        this.navigator = navigator;
        this.limit = (null == limit ? Integer.MAX_VALUE : limit.intValue());
        current = null;
        ended = false;
        lastProvider = null;
        lastNode = null;
        visitedCount = 0;
    }

    @Override
    public AttemptState currentItem() {
        if (null == current) {
            throw new IllegalStateException(MESSAGES[1]);
        }
        return current.currentItem();
    }

    private ItemDefinition advanceFrom(ItemBehavior provider, boolean advance) {
        ContentNode item;
        if (ended) {
            // End already reached
            return new ItemDefinition(root, SequencerAction.END_SEQUENCE);
        } else if (provider != null) {
            // There is a current provider; see if it knows of a next item
            ItemDefinition definition = (advance ? provider.moveNext() : provider.peekNext());
            if (definition.getAction() != SequencerAction.END_SEQUENCE) {
                return definition;
                }
            }
        
        // There was no next item found in the current provider (or there was no current provider
        // to begin with)
        item = navigator.nextNode();
        if (item == null || visitedCount >= limit) {
            // The end of our own navigation was reached; that's it
            if (item != null || navigator.isCurrentEnd()) {
                ended = advance;
                return new ItemDefinition(root, SequencerAction.END_SEQUENCE);
            }
            // The navigator reports no node but has not exhausted its search
            return new ItemDefinition(root, SequencerAction.UNDETERMINED);
        }
        // Find or allocate a provider for the item that is next in our navigation
        if (advance) {
            // Move the navigator past that item
            ++visitedCount;
            navigator.advance();
            current = (item == lastNode ? lastProvider : providerFor(item));
            childProviders.add(current);
            return advanceFrom(current, advance);
        }
        // Just peek ahead in the navigation rather that moving forward; return a definition based
        // on the next item but without updating our internal pointer
        if (item != lastNode) {
            lastNode = item;
            lastProvider = providerFor(item);
        }
        return advanceFrom(lastProvider, advance);
    }

    @Override
    public ReviewQuery getItemState() {
        if (null == current) {
            throw new IllegalStateException(MESSAGES[2]);
        }
        return current.getItemState();
    }

    @Override
    public ItemDefinition peekNext() {
        return advanceFrom(current, false);
    }

    private ItemBehavior providerFor(ContentNode node) {
        if (null == node) {
            throw new IllegalArgumentException(MESSAGES[0]);
            }
        if (node.getType().traverseOnLoad()) {
            // The node's children are traversed on load, so the selection provider supplies
            // the sequence for it
            return selectionProvider.getChildSequence(node);
            }
        // Otherwise the node itself represents an item to present
        return new LeafProvider(root, node,
                (Boolean) node.getAttribute(AttributeKey.ENUMERATE_ITEM));
    }

    @Override
    public ItemDefinition moveNext() {
        return advanceFrom(current, true);
        }

    @Override
    public ItemLayout applyTo(ItemLayout layout) {
        layout.reset();
        for (ItemBehavior provider : childProviders) {
            provider.applyTo(layout);
            }
        return layout;
        }
    
    }

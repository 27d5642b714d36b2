/*
 * Presents a review step as a one-item sequence over the root node. The first move yields a
 * begin-review definition, timed or untimed, and afterwards the sequence reports its end. The
 * current action is the only changing state. It steps from a begin action to END_SEQUENCE and then
 * to null, after which peekNext and moveNext throw. The item state becomes available only once the
 * begin step has been taken, and currentItem always throws.
 */
package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;
import vue.exam.driver.control.sequencing.SequencerAction;

public final class ReviewProvider implements ItemBehavior {
    private SequencerAction currentAction;
    private final ProviderTreeNode root;
    private final ReviewQuery state;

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
                        mask = 41;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    public ReviewProvider(ProviderTreeNode root, ReviewQuery resolver) {
        this.root = root;
        this.state = resolver;
        // A time limit of exactly 0 selects the untimed review, and any other value, negative
        // included, selects the timed one. A null resolver fails here.
        this.currentAction = (0 == state.getTimeLimit()) ?
                SequencerAction.BEGIN_UNTIMED_REVIEW :
                SequencerAction.BEGIN_TIMED_REVIEW;
        }

    @Override
    public AttemptState currentItem() {
        throw new IllegalStateException(MESSAGES[2]);
        }

    @Override
    public ReviewQuery getItemState() {
        // The state is returned only after moveNext has consumed the begin action.
        if (currentAction != SequencerAction.END_SEQUENCE) {
            throw new IllegalStateException(MESSAGES[1]);
            }
        return state;
        }

    @Override
    public ItemDefinition peekNext() {
        if (null == currentAction) {
            throw new IllegalStateException(MESSAGES[0]);
            }
        return new ItemDefinition(root, currentAction);
        }

    @Override
    public ItemDefinition moveNext() {
        ItemDefinition action = peekNext();
        // With a time limit of 0, the first call returns BEGIN_UNTIMED_REVIEW and stores
        // END_SEQUENCE. The second returns END_SEQUENCE and stores null, and the third throws from
        // peekNext.
        currentAction = ((currentAction == SequencerAction.BEGIN_UNTIMED_REVIEW) ||
                (currentAction == SequencerAction.BEGIN_TIMED_REVIEW)) ?
                SequencerAction.END_SEQUENCE :
                null;
        return action;
        }

    @Override
    public ItemLayout applyTo(ItemLayout handler) {
        // Review adds nothing to the layout, so it is returned untouched.
        return handler;
        }
    }

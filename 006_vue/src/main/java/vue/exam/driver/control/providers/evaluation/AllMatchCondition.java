/*
 * Combines a non-empty array of journal entry conditions into one condition that tests an entry
 * against each in turn and fails on the first that does not match. The package-visible constructor
 * takes an extra access argument and delegates to the private one. The exception message is built
 * once in the static initializer.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * <p/>
 * Aggregates multiple {@link JournalEntryCondition} objects as a single
 * condition which only matches successfully when all contained conditions match.
 */
final class AllMatchCondition implements JournalEntryCondition {

    private final JournalEntryCondition[] conditions;

    private AllMatchCondition(JournalEntryCondition[] conditions) {
        // An empty array is rejected here. Without this check, matches would return true for every
        // entry, because its loop would never run.
        if (conditions.length == 0) {
            throw new IllegalArgumentException(message);
        }
        this.conditions = conditions;
    }

    @Override
    public boolean matches(ItemJournalEntry entry) {
        // Conditions are checked in array order, and checking stops at the first failure, so later
        // conditions are not evaluated for that entry.
        for (JournalEntryCondition condition : conditions) {
            if (!condition.matches(entry)) return false;
        }
        return true;
    }

    AllMatchCondition(JournalEntryCondition[] conditions, AllMatchConditionAccess access) {
        this(conditions);
    }

    private static final String message;

    static {
        message = decode("");
    }

    /**
     * Reverses the XOR masking applied to the string constant.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five masks chosen by its index modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

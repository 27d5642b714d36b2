package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The filter of an engine whose content sets objects conditions: an entry takes part in the
 * evaluation when it meets every filter condition of every objects condition. The compiler gives three
 * kinds of filter condition: a metadata condition (the item's metadata value under
 * {@code METADATA_KEY} compared by {@code OPERATOR} with {@code METADATA_VALUE}), an item-state
 * condition ({@code ITEM_STATE} names the entry's complete status) and a scored condition. The
 * operator names are not in the sources; the plain ones are taken: {@code =}, {@code !=}, {@code <},
 * {@code <=}, {@code >}, {@code >=} and their letter forms {@code eq}, {@code ne}, {@code lt},
 * {@code le}, {@code gt}, {@code ge}; none means equal.
 */
final class ObjectsConditionFilter implements EntryFilter {

    private final JournalEntryCondition condition;

    ObjectsConditionFilter(final ContentNode[] objectsConditions) {
        final List<JournalEntryCondition> conditions = new ArrayList<JournalEntryCondition>();
        for (final ContentNode objectsCondition : objectsConditions) {
            final ContentNode[] filters = objectsCondition.getAttribute(AttributeKey.FILTER_CONDITIONS);
            if (filters == null) {
                continue;
            }
            for (final ContentNode filter : filters) {
                conditions.add(makeCondition(filter));
            }
        }
        condition = conditions.isEmpty() ? null
                : new AllMatchCondition(conditions.toArray(new JournalEntryCondition[conditions.size()]), null);
    }

    @Override
    public boolean isExcluded(final ItemJournalEntry entry) {
        return condition != null && !condition.matches(entry);
    }

    private static JournalEntryCondition makeCondition(final ContentNode filter) {
        if (NodeType.OUTCOMES_SCORED.equals(filter.getType())) {
            return new JournalEntryCondition() {
                @Override
                public boolean matches(final ItemJournalEntry entry) {
                    return entry.isScored();
                }
            };
        }
        if (NodeType.OUTCOMES_ITEMSTATE.equals(filter.getType())) {
            final Object state = filter.getAttribute(AttributeKey.ITEM_STATE);
            return new JournalEntryCondition() {
                @Override
                public boolean matches(final ItemJournalEntry entry) {
                    return state == null || entry.getCompleteStatus().name().equalsIgnoreCase(state.toString());
                }
            };
        }
        if (NodeType.OUTCOMES_METADATA.equals(filter.getType())) {
            final String key = filter.getAttribute(AttributeKey.METADATA_KEY);
            final Object operator = filter.getAttribute(AttributeKey.OPERATOR);
            final Object expected = filter.getAttribute(AttributeKey.METADATA_VALUE);
            return new JournalEntryCondition() {
                @Override
                public boolean matches(final ItemJournalEntry entry) {
                    final Map<String, Object> metadata = entry.getProviderNode().getProvider(MetadataStore.class)
                            .getAllMetadata(entry.getItem().getTarget());
                    return compare(metadata == null ? null : metadata.get(key), operator, expected);
                }
            };
        }
        throw new IllegalArgumentException("Unknown filter condition " + filter.getType());
    }

    static boolean compare(final Object actual, final Object operator, final Object expected) {
        final String op = operator == null ? "=" : operator.toString().trim().toLowerCase();
        if (actual == null || expected == null) {
            return (op.equals("!=") || op.equals("ne")) ? actual != expected : actual == expected;
        }
        int order;
        try {
            order = new BigDecimal(actual.toString().trim()).compareTo(new BigDecimal(expected.toString().trim()));
        } catch (final NumberFormatException e) {
            order = actual.toString().compareToIgnoreCase(expected.toString());
        }
        if (op.equals("!=") || op.equals("ne")) {
            return order != 0;
        } else if (op.equals("<") || op.equals("lt")) {
            return order < 0;
        } else if (op.equals("<=") || op.equals("le")) {
            return order <= 0;
        } else if (op.equals(">") || op.equals("gt")) {
            return order > 0;
        } else if (op.equals(">=") || op.equals("ge")) {
            return order >= 0;
        }
        return order == 0;
    }
}

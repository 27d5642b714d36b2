package vue.exam.driver.control.providers.evaluation;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.evaluators.Variable;
import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

public abstract class BaseEvaluationEngine implements EvaluationEngine
{
    /** Control flag; it stays false. */
    static boolean flag;

    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };
    private Map<String, Evaluator> evaluators;

    private EvaluationHost journal;

    // The EntryFilter that trims out ineligible entries.
    private EntryFilter entryFilter;

    private boolean ready;

    // Reverses the XOR mask applied to the stored strings.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Default subclass constructor.
     */
    protected BaseEvaluationEngine()
    {
    }

    /**
     *
     * @throws IllegalStateException if this engine has not been initialized.
     */
    protected void checkInitialized()
    {
        if (!isInitialized()) {
            throw new IllegalStateException(messages[3]);
        }
    }

    @Override
    public final void initialize(ContentNode moduleContent, EvaluationHost journal)
    {
        if (moduleContent == null) {
            throw new IllegalArgumentException(messages[6]);
        }

        if (journal == null) {
            throw new IllegalArgumentException(messages[7]);
        }

        if (ready) {
            throw new IllegalStateException(messages[4]);
        }

        this.journal = journal;

        // Initialize the entry filter.
        ContentNode[] nodes = moduleContent.getAttribute(AttributeKey.OBJECTS_CONDITION);

        // First, get the EntryFilter that will validate all of the entries
        // that we use for score evaluation.
        entryFilter = (nodes == null) ? new EmptyEvaluationCondition() : new ObjectsConditionFilter(nodes);

        Evaluator[] evaluatorArray = createEvaluators(moduleContent);
        if (evaluatorArray == null || evaluatorArray.length == 0) {
            throw new IllegalStateException(messages[5]);
        }

        // Ensure that we can look up our evaluators by name.
        evaluators = new HashMap<String,Evaluator>(evaluatorArray.length);

        // Add the evaluators to the table by their variable name.
        for (Evaluator evaluator : evaluatorArray) {
            evaluators.put(evaluator.getName(), evaluator);
        }

        ready = true;
    }

    private Evaluator getEvaluator(String varName) {
        if (varName == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        Evaluator evaluator = evaluators.get(varName);
        if (evaluator == null) {
            throw new IllegalArgumentException(
                    messages[0] + getEngineType()
                            + messages[2] + varName + "");
        }
        return evaluator;
    }

    @Override
    public final Variable evaluate(String varName, EvaluationContext context) {
        checkInitialized();

        // Get the Evaluator.  Will throw an IAE if there is no such Evaluator.
        Evaluator e = getEvaluator(varName);

        // Evaluate everything.
        return e.evaluate(context);
    }

    @Override
    public final Set<Variable> evaluateAll() {
        checkInitialized();

        // Evaluate all of the members to get the results.
        Set<Variable> result = new HashSet<Variable>(evaluators.size());

        for (Evaluator evaluator : evaluators.values()) {
            result.add(evaluator.evaluate(null));
        }

        return result;
    }


    /**
     * Obtain those filtered entries that are "active", that is,
     * not inactive and answered.
     *
     * @return the entries to consider for the scoring process.
     */
    protected ItemJournalEntry[] getActiveEntries() {
        final ItemJournalEntry[] allEntries = getFilteredEntries();
        List<ItemJournalEntry> activeEntries = new ArrayList<ItemJournalEntry>();

        for (ItemJournalEntry entry : allEntries) {
            // Only consider entries that are active and answered.
            if (!entry.isAllSkipped() && entry.isAnswered()) {
                activeEntries.add(entry);
            }
        }

        return activeEntries.toArray(new ItemJournalEntry[activeEntries.size()]);
    }

    /**
     * Gets all the filtered ItemJournalEntry instances that have been answered.
     *
     * @return an array containing all of the answered entries.
     *
     */
    protected ItemJournalEntry[] getAnsweredEntries() {
        ItemJournalEntry[] allEntries = getFilteredEntries();
        List<ItemJournalEntry> answeredEntries = new ArrayList<ItemJournalEntry>();
        for (ItemJournalEntry entry : allEntries) {
            // Only consider entries that have received a response.
            if (entry.isAnswered()) {
                answeredEntries.add(entry);
            }
        }

        return answeredEntries.toArray(new ItemJournalEntry[answeredEntries.size()]);
    }

    protected final EvaluationHost getJournal() {
        return journal;
    }

    /**
     * Obtains the list of entries that satisfy the filtering conditions for this
     * evaluation run.
     *
     * @return the filtered Item Journal entries.
     */
    protected final ItemJournalEntry[] getFilteredEntries() {
        ItemJournalEntry[] journalArray = journal.getJournalEntries(true);
        List<ItemJournalEntry> selectedEntries = new ArrayList<ItemJournalEntry>(journalArray.length);
        for (ItemJournalEntry entry : journalArray) {
            if (!entryFilter.isExcluded(entry)) {
                selectedEntries.add(entry);
            }
        }

        return selectedEntries.toArray(new ItemJournalEntry[selectedEntries.size()]);
    }

    /**
     * Helper method to generate a MathContext for a given precision and
     * a given rounding mode.
     *
     * @param aRoundingMode a valid value for java.math.RoundingMode.
     * @param aPrecision the precision of the MathContext to generate.
     *
     * @return a MathContext instance.
     *
     * @see RoundingMode
     */
    protected static MathContext createMathContext(String aRoundingMode, int aPrecision) {
        RoundingMode roundingMode = parseRoundingMode(aRoundingMode);
        return new MathContext(aPrecision, roundingMode);
    }

    /**
     * Helper method to extract a RoundingMode instance from a String.
     *
     * @param aRoundingMode a valid value for java.math.RoundingMode.
     *
     * @return a RoundingMode instance.
     *
     * @see RoundingMode
     */
    protected static RoundingMode parseRoundingMode(String aRoundingMode) {
        if ((aRoundingMode == null) || (aRoundingMode.length() == 0)) {
            return RoundingMode.HALF_UP;
        } else {
            return RoundingMode.valueOf(aRoundingMode.trim().toUpperCase().replace(messages[8], ""));
        }
    }

    @Override
    public final Set<String> getVariableNames2() {
        checkInitialized();

        // Get all the variable names from the engine type.
        // If there are none, then return a Set with the names of
        // the Evaluator's named in the map.
        Set<String> names = getEngineType().getVariableNames();
        return names.isEmpty() ? new HashSet<String>(evaluators.keySet()) : names;
    }

    @Override
    public boolean isInitialized()
    {
        return ready;
    }

    /**
     * Concrete subclasses should return a new array of the Evaluator instances
     * for the given module content.
     *
     * @param moduleContent the content of the module.
     *
     * @return an array of the Evaluator instances that compute each of the results variables.
     */
    protected abstract Evaluator[] createEvaluators(ContentNode moduleContent);
}

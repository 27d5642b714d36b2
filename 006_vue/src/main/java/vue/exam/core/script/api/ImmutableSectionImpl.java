/*
 * Presents a read-only view of one section node's runtime state by wrapping a ProviderTreeNode
 * together with the ProviderSource it belongs to. Every item count is derived from getItems, which
 * asks the sequencer's active action for this node's journal entries and wraps each one in an
 * ImmutableItemImpl. Scores and variables come from the node's EvaluationProvider, and timing
 * comes from its TimingProvider; the totals methods dispatch a TimingTotals over the node.
 * Identity rests on the runtime node alone, so equals, hashCode and the parent-chain walk in
 * isAncestor all compare nodes.
 */
package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.util.Duration;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.providers.EvaluationDispatcherFactory;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.TimingTotals;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * This implementation of <code>ImmutableSection</code> provides immutable access
 * to the runtime state of a <code>Section</code> node.
 */
public final class ImmutableSectionImpl implements ImmutableSection {
    /**
     * Evaluation variable names read through getVariableValue; MAX and MIN are instead subvariable
     * names looked up under the SCORE variable.
     */
    private static final String CUTSCORE;
    private static final String GRADE;
    private static final String MAX;
    private static final String MIN;
    private static final String RAWSCORE;
    private static final String SCORE;
    /**
     * Index 0 is the placeholder value used in getVariables; indices 1 to 3 are the messages for
     * the argument checks, and index 4 names the metadata key for Validator.notEmpty.
     */
    private static final String[] decodedStrings;
    private final ProviderSource assessment;
    private final ProviderTreeNode runtimeNode;
    /**
     * Both arguments are checked here so that every other method can dereference the two fields
     * without a null check.
     */
    public ImmutableSectionImpl(final ProviderTreeNode runtimeNode, final ProviderSource assessment) {
        if (runtimeNode == null) {
            throw new IllegalArgumentException(decodedStrings[2]);
        }
        if (assessment == null) {
            throw new IllegalArgumentException(decodedStrings[1]);
        }
        this.runtimeNode = runtimeNode;
        this.assessment = assessment;
    }

    @Override
    public boolean equals(final Object o) {
        // Equality ignores the assessment field, so two wrappers over the same node are equal even
        // if they were built with different sources; hashCode follows the same rule.
        return (o instanceof ImmutableSectionImpl) && (this.runtimeNode.equals(((ImmutableSectionImpl)o).runtimeNode));
    }

    @Override
    public int getAnswerableCount() {
        // Counts items that have at least one response; getDisplayCount counts the rest, so for 5
        // items where 3 have responses this returns 3 and that returns 2. Each count rebuilds the
        // full item list through getItems.
        int n = 0;
        for (final ImmutableItem immutableItem : this.getItems()) {
            if (((ImmutableItem)immutableItem).getResponses().length > 0) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public int getAnsweredCount() {
        int n = 0;
        for (final ImmutableItem immutableItem : this.getItems()) {
            if (immutableItem.isAnswered()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public LinkedList<ImmutableSection> getChildSections() {
        final LinkedList<ImmutableSection> list = new LinkedList<ImmutableSection>();
        final Iterator<?> childIterator = this.runtimeNode.childIterator();
        while (childIterator.hasNext()) {
            // Each child shares this section's assessment; the cast requires the node's children
            // to be ProviderTreeNode instances.
            list.add(new ImmutableSectionImpl((ProviderTreeNode)childIterator.next(), this.assessment));
        }
        return list;
    }

    @Override
    public int getCorrectCount() {
        int n = 0;
        for (final ImmutableItem ImmutableItem : this.getItems()) {
            // Among responded, scored items, correct, incorrect and skipped form a partition:
            // skipped items are excluded here and in the incorrect count. So with 4 scored items,
            // 1 skipped and 2 correct, getIncorrectCount gives 1.
            if (ImmutableItem.getResponses().length > 0 && ImmutableItem.isScored() && !ImmutableItem.isSkipped() && ImmutableItem.isCorrect()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public String getCutScore() {
        return this.getVariableValue(ImmutableSectionImpl.CUTSCORE);
    }

    @Override
    public int getDeliveredCount() {
        int n = 0;
        for (final ImmutableItem immutableItem : this.getItems()) {
            if (immutableItem.isPresented()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public int getDisplayCount() {
        int n = 0;
        for (final ImmutableItem immutableItem : this.getItems()) {
            if (((ImmutableItem)immutableItem).getResponses().length == 0) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public long getDuration() {
        // Any null checks on the provider are left to getProvider; the value is also the base that
        // getTimeUsed subtracts from.
        return this.runtimeNode.getProvider(TimingProvider.class).getDuration();
    }

    @Override
    public String getGrade() {
        return this.getVariableValue(ImmutableSectionImpl.GRADE);
    }

    @Override
    public int getIncorrectCount() {
        int n = 0;
        for (final ImmutableItem immutableItem : this.getItems()) {
            if (((ImmutableItem)immutableItem).getResponses().length > 0 && ((ImmutableItem)immutableItem).isScored() && !((ImmutableItem)immutableItem).isSkipped() && !((ImmutableItem)immutableItem).isCorrect()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public ImmutableItem getItem(final String name) {
        // Returns null when the sequencer has not started or when no entry matches. With duplicate
        // names the first entry in array order wins; getItems, by contrast, queries the active
        // action without this started check.
        if (this.assessment.getSequencer().isStarted()) {
            final ItemJournalEntry[] array = this.assessment.getSequencer().getActiveAction().getItems(this.runtimeNode);
            for (int length = array.length, i = 0; i < length; ++i) {
                if (array[i].getItemName().equals(name)) {
                    // The item's section wrapper is built from the entry's own section node, not
                    // from this runtime node.
                    return new ImmutableItemImpl(array[i], new ImmutableSectionImpl(array[i].getSectionNode(), this.assessment));
                }
            }
        }
        return null;
    }

    @Override
    public LinkedList<ImmutableItem> getItems() {
        final LinkedList<ImmutableItem> list = new LinkedList<ImmutableItem>();
        final ItemJournalEntry[] array = this.assessment.getSequencer().getActiveAction().getItems(this.runtimeNode);
        for (int length = array.length, i = 0; i < length; ++i) {
            list.add(new ImmutableItemImpl(array[i], new ImmutableSectionImpl(array[i].getSectionNode(), this.assessment)));
        }
        return list;
    }

    @Override
    public Map<String, Object> getMetadata() {
        // Metadata is keyed by the underlying content node's key, so it reflects the static
        // content rather than the runtime node's name.
        return this.runtimeNode.getProvider(MetadataStore.class).getAllMetadata(this.runtimeNode.getNode().getContentKey());
    }

    @Override
    public String getMetadataValue(final String key) {
        // The key must be non-empty and is lower-cased before lookup, so "Level" reads the entry
        // stored as "level". A missing entry yields an empty string rather than null, and a
        // non-String value fails the cast.
        Validator.notEmpty(ImmutableSectionImpl.decodedStrings[4], key);
        final Object value = this.getMetadata().get(key.toLowerCase());
        return (value == null) ? "" : ((String) value);
    }

    @Override
    public String getName() {
        return this.runtimeNode.getName();
    }

    @Override
    public LinkedList<ImmutablePageEntry> getPageEntries() {
        final LinkedList<ImmutablePageEntry> list = new LinkedList<ImmutablePageEntry>();
        final ItemJournalEntry[] array = this.assessment.getSequencer().getActiveAction().getItems(this.runtimeNode);
        for (int length = array.length, i = 0; i < length; ++i) {
            list.add(new ImmutablePageEntry(array[i]));
        }
        return list;
    }

    @Override
    public ImmutablePageEntry getPageEntry(final String name) {
        if (this.assessment.getSequencer().isStarted()) {
            final ItemJournalEntry[] array = this.assessment.getSequencer().getActiveAction().getItems(this.runtimeNode);
            for (int length = array.length, i = 0; i < length; ++i) {
                if (array[i].getItemName().equals(name)) {
                    return new ImmutablePageEntry(array[i]);
                }
            }
        }
        return null;
    }

    @Override
    public ImmutableSection getParent() {
        final ProviderTreeNode parent = this.runtimeNode.getParent();
        // A root section has no parent and yields null, which ends the recursion in the private
        // isAncestor.
        return (parent == null) ? null : new ImmutableSectionImpl(parent, this.assessment);
    }

    @Override
    public String getRawScore() {
        return this.getVariableValue(ImmutableSectionImpl.RAWSCORE);
    }

    @Override
    public String getScore() {
        return this.getVariableValue(ImmutableSectionImpl.SCORE);
    }

    @Override
    public String getScore(final String s) {
        // Unlike getVariableValue, this does not check hasVariable first, so an unknown name
        // depends on how getVariable handles it.
        return this.runtimeNode.getProvider(EvaluationProvider.class).getVariable(s).valueAsString();
    }

    @Override
    public String getScoreMax() {
        // Returns null when either the SCORE variable or its MAX subvariable is absent;
        // getScoreMin behaves the same with MIN.
        return this.getSubvariableValue(ImmutableSectionImpl.SCORE, ImmutableSectionImpl.MAX);
    }

    @Override
    public String getScoreMin() {
        return this.getSubvariableValue(ImmutableSectionImpl.SCORE, ImmutableSectionImpl.MIN);
    }

    @Override
    public int getScoredCount() {
        int n = 0;
        for (final ImmutableItem ImmutableItem : this.getItems()) {
            if (ImmutableItem.getResponses().length > 0 && ImmutableItem.isScored()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public Duration getSegmentedDuration() {
        return new Duration(this.getDuration());
    }

    @Override
    public Integer getSelectedCount() {
        // May be null, and hasSelectedCount reports exactly that case.
        return this.runtimeNode.getProvider(SelectionProvider.class).getCardinal();
    }

    @Override
    public int getSkippedCount() {
        int n = 0;
        for (final ImmutableItem immutableItem : this.getItems()) {
            if (((ImmutableItem)immutableItem).getResponses().length > 0 && ((ImmutableItem)immutableItem).isScored() && ((ImmutableItem)immutableItem).isSkipped()) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Shared by getScoreMax and getScoreMin; the two nested null checks give null rather than
     * throwing at either missing level.
     */
    String getSubvariableValue(final String name, final String s) {
        ImmutableVariable immutableVariable = this.getVariable(name);
        if (immutableVariable != null) {
            immutableVariable = immutableVariable.getSubVariable(s);
            if (immutableVariable == null) {
                return null;
            }
            return immutableVariable.valueAsString();
        }
        else {
            return null;
        }
    }

    @Override
    public Long getTimeRemaining() {
        return this.runtimeNode.getProvider(TimingProvider.class).getTimeRemaining();
    }

    @Override
    public Long getTimeUsed() {
        // A null remaining time is passed through as null. Otherwise, a duration of 3600 with 1200
        // remaining gives 2400 used.
        final Long timeRemaining = this.getTimeRemaining();
        if (timeRemaining == null) {
            return null;
        }
        return this.getDuration() - timeRemaining;
    }

    @Override
    public String getTitle() {
        return this.runtimeNode.getTitle();
    }

    @Override
    public Long getTotalDuration() {
        // Each total call builds a fresh TimingTotals and dispatches over this node, so asking for
        // all three totals walks the node three separate times.
        final Dispatcher simpleId = new EvaluationDispatcherFactory();
        final TimingTotals timingTotals = new TimingTotals();
        simpleId.dispatch(this.runtimeNode, timingTotals);
        return timingTotals.getTotalDuration();
    }

    @Override
    public Long getTotalTimeRemaining() {
        final Dispatcher simpleId = new EvaluationDispatcherFactory();
        final TimingTotals timingTotals = new TimingTotals();
        simpleId.dispatch(this.runtimeNode, timingTotals);
        return timingTotals.getTotalTimeRemaining();
    }

    @Override
    public Long getTotalTimeUsed() {
        final Dispatcher simpleId = new EvaluationDispatcherFactory();
        final TimingTotals timingTotals = new TimingTotals();
        simpleId.dispatch(this.runtimeNode, timingTotals);
        return timingTotals.getTotalTimeUsed();
    }

    @Override
    public int getUnscoredCount() {
        int n = 0;
        for (final ImmutableItem immutableItem : this.getItems()) {
            if (((ImmutableItem)immutableItem).getResponses().length > 0 && !((ImmutableItem)immutableItem).isScored()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public ImmutableVariable getVariable(final String s) {
        final EvaluationProvider evaluationProvider = this.runtimeNode.getProvider(EvaluationProvider.class);
        // Checking hasVariable first means an unknown name returns null here instead of reaching
        // getVariable.
        if (evaluationProvider.hasVariable(s)) {
            final Variable variable = evaluationProvider.getVariable(s);
            return (variable == null) ? null : new ImmutableVariableImpl(variable);
        }
        return null;
    }

    @Override
    public Set<String> getVariableNames() {
        return this.runtimeNode.getProvider(EvaluationProvider.class).getVariableNames();
    }

    @Override
    public String getVariableTitle(final String s) {
        return this.runtimeNode.getProvider(EvaluationProvider.class).getDisplayName(s);
    }

    @Override
    public String getVariableValue(final String s) {
        final EvaluationProvider evaluationProvider = this.runtimeNode.getProvider(EvaluationProvider.class);
        if (evaluationProvider.hasVariable(s)) {
            final Variable variable = evaluationProvider.getVariable(s);
            return (variable == null) ? null : variable.valueAsString();
        }
        return null;
    }

    @Override
    public Set<ImmutableVariable> getVariables() {
        final EvaluationProvider evaluationProvider = this.runtimeNode.getProvider(EvaluationProvider.class);
        final HashSet<ImmutableVariable> set = new HashSet<ImmutableVariable>();
        // If any engine cannot support scripting, only the names are exposed, each paired with the
        // same fixed string constant instead of its real value. Otherwise every live variable is
        // wrapped.
        if (doesNotProvideDebugInfo(evaluationProvider.getEngineTypes())) {
            final Iterator<String> iterator = evaluationProvider.getVariableNames().iterator();
            while (iterator.hasNext()) {
                set.add(new ImmutableVariableImpl(new StringVariable(iterator.next(), ImmutableSectionImpl.decodedStrings[0])));
            }
            return set;
        }
        final Iterator<Variable> iterator2 = evaluationProvider.getAllVariables().iterator();
        while (iterator2.hasNext()) {
            set.add(new ImmutableVariableImpl(iterator2.next()));
        }
        return set;
    }

    /**
     * Returns true at the first engine type that cannot support scripting; an empty list returns
     * false, so every variable is then exposed with its value.
     */
    private static boolean doesNotProvideDebugInfo(final List<EvaluationEngineType> list) {
        final Iterator<EvaluationEngineType> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().canSupportScripting()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasSelectedCount() {
        return this.getSelectedCount() != null;
    }
    @Override
    public int hashCode() {
        return this.runtimeNode.hashCode();
    }

    @Override
    public boolean isAncestor(final ImmutableSection immutableSection) {
        if (immutableSection == null) {
            throw new IllegalArgumentException(ImmutableSectionImpl.decodedStrings[3]);
        }
        // A section is never its own ancestor, and the helper then checks whether the argument
        // lies on this section's parent chain.
        return !this.equals(immutableSection) && isAncestor(this, immutableSection);
    }
    private static boolean isAncestor(final ImmutableSection immutableSection, final ImmutableSection immutableSection2) {
        // Walks from the first section up through getParent until it reaches a section equal to
        // the second one or runs out of parents. For R > A > B, B.isAncestor(R) checks B, then A,
        // then matches R and returns true.
        return immutableSection != null && (immutableSection.equals(immutableSection2) || isAncestor(immutableSection.getParent(), immutableSection2));
    }

    @Override
    public boolean isEvaluated() {
        // A section counts as evaluated as soon as its provider defines any variable at all.
        return !this.runtimeNode.getProvider(EvaluationProvider.class).getVariableNames().isEmpty();
    }

    @Override
    public boolean isScored() {
        // Only the presence of the SCORE variable matters here, not its value.
        return this.runtimeNode.getProvider(EvaluationProvider.class).hasVariable(ImmutableSectionImpl.SCORE);
    }

    /**
     * Decodes an obfuscated string constant by XOR-ing each character with a rotating key.
     */
    private static String decode(final String encoded) {
        // The key cycles with period five over the character index, so the characters at indices
        // 0, 5 and 10 share one key. The result is interned, so equal constants share one
        // instance.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0: {
                    key = 59;
                    break;
                }
                case 1: {
                    key = 29;
                    break;
                }
                case 2: {
                    key = 126;
                    break;
                }
                case 3: {
                    key = 43;
                    break;
                }
                default: {
                    key = 125;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once at class load, before any constructor can reach decodedStrings; each call is
        // independent, so the order of the assignments does not matter.
        CUTSCORE = decode("");
        GRADE = decode("");
        MAX = decode("");
        RAWSCORE = decode("");
        MIN = decode("");
        SCORE = decode("");
        final String[] array = new String[5];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        array[4] = decode("");
        decodedStrings = array;
    }
}

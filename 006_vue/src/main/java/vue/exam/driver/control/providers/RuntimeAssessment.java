package vue.exam.driver.control.providers;

import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.Collections;
import java.util.Random;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.JournalProvider;
import vue.exam.driver.info.ExamInformation;

/**
 * The exam being delivered: the assessment the exam names, read from the exam store and made into the
 * root of the provider tree the first time it is asked for, with the duration settings of the
 * delivery and the sequencers that deliver it. Reporting groups are not evaluated, so the exam gives
 * no variable groups.
 */
public class RuntimeAssessment implements ProviderSource {

    private final ExamInformation exam;
    private final long durationOverride;
    private final long durationAdjustment;
    private final ExamStore store;
    private final NodeResolver loader;
    private final JournalProvider sequencer;
    private final TransactionalSystem transactions;
    private final Random random;
    private final Object accommodations;
    private ProviderTreeNode root;

    public RuntimeAssessment(final ExamInformation exam, final long durationOverride, final long durationAdjustment,
            final ExamStore store, final NodeResolver loader, final JournalProvider sequencer,
            final TransactionalSystem transactions, final Random random, final Object accommodations) {
        Validator.notNull("exam", exam);
        Validator.notNull("store", store);
        Validator.notNull("loader", loader);
        this.exam = exam;
        this.durationOverride = durationOverride;
        this.durationAdjustment = durationAdjustment;
        this.store = store;
        this.loader = loader;
        this.sequencer = sequencer;
        this.transactions = transactions;
        this.random = random;
        this.accommodations = accommodations;
    }

    @Override
    public ExamInformation getExamInfo() {
        return exam;
    }

    @Override
    public String getTitle() {
        return getRootNode().getTitle();
    }

    @Override
    public String getVersion() {
        return getRootNode().getVersion();
    }

    /**
     * @throws IllegalStateException if the store does not hold the assessment
     */
    @Override
    public synchronized ProviderTreeNode getRootNode() {
        if (root == null) {
            try {
                final ContentKey key = store.getContentKey(NodeType.ASSESSMENT, exam.getExamName());
                if (key == null) {
                    throw new IllegalStateException("No assessment " + exam.getExamName() + " in " + store.getURI());
                }
                root = loader.forceNode(null, store.readContent(key, true));
            } catch (final ExamStoreException e) {
                throw new IllegalStateException("Cannot read the assessment " + exam.getExamName(), e);
            }
        }
        return root;
    }

    @Override
    public Collection<VariableProvider> getProviders() {
        return Collections.emptyList();
    }

    @Override
    public VariableProvider getVariableProvider(final String referenceId) {
        return null;
    }

    @Override
    public JournalProvider getSequencer() {
        return sequencer;
    }

    /** Returns the duration the delivery sets for the assessment, 0 when the content's holds. */
    public long getDurationOverride() {
        return durationOverride;
    }

    /** Returns the time added to (or taken from) the assessment's duration. */
    public long getDurationAdjustment() {
        return durationAdjustment;
    }

    public TransactionalSystem getTransactions() {
        return transactions;
    }

    public Random getRandom() {
        return random;
    }

    /** Returns the accommodations of the candidate, as the delivery's accommodation controller gives them. */
    public Object getAccommodations() {
        return accommodations;
    }
}

package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.JournalProvider;

import java.util.Collection;

import vue.exam.driver.info.ExamInformation;

/**
 * The exam being delivered, as its providers see it: its information, the root of its provider
 * tree and the groups that evaluate variables.
 */
public interface ProviderSource {

    ExamInformation getExamInfo();

    String getTitle();

    String getVersion();

    ProviderTreeNode getRootNode();

    /** Returns the groups of the exam that evaluate variables. */
    Collection<VariableProvider> getProviders();

    /** Same as {@link #getProviders()}. */
    default Collection<VariableProvider> getVariableProviders() {
        return getProviders();
    }

    /**
     * Returns the group with the given reference id.
     *
     * @return the group, {@code null} if there is none
     */
    VariableProvider getVariableProvider(String referenceId);

    /** Returns the sequencers that deliver the exam. */
    JournalProvider getSequencer();
}

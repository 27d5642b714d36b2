package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import java.util.List;
import java.util.Map;
import java.util.Set;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.Service;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemLayout;

/**
 * Evaluates the variables (scores, grades) of a node of the provider tree.
 */
public interface EvaluationProvider extends Service {

    /** Checks whether the provider evaluates the named variable. */
    default boolean supports(final String name) {
        return hasVariable(name);
    }

    Variable getVariable(String name);

    Variable getVariable(String name, EvaluationContext context);

    Set<Variable> getAllVariables();

    Variable getVariableValue(String name);

    List<? extends Service> getServiceProviders(Class<? extends Service> providerClass, ServiceProviderFilter filter);

    List<EvaluationEngineType> getEngineTypes();

    ItemLayout getSelection(ItemJournalEntry entry);

    ItemJournalEntry[] getJournalEntries(boolean sequenceAll);

    Map<String, Object> getMetadata(ItemJournalEntry entry);

    String getName();

    ProviderTreeNode getProvider();

    String getAdaptiveValue();

    Set<String> getVariableNames();

    String getDisplayName(String variableName);

    boolean hasVariable(String name);

}

package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;

/**
 * The percentage content balancer an adaptive ordering uses when its content names none: it is set up
 * from the content areas and the item count of the ordering.
 */
public interface ColorSettings extends Strategy {

    void initialize(ProviderTreeNode context, ContentNode[] areas, int itemCount, List<EligibilityCandidate> candidates);
}

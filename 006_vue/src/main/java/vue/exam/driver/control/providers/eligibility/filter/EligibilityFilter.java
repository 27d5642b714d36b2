package vue.exam.driver.control.providers.eligibility.filter;

import vue.exam.core.content.ContentNode;

/**
 * A node an ordering may select, with the priority its eligibility gives it: a higher priority
 * comes first.
 */
public interface EligibilityFilter extends Comparable<EligibilityFilter> {

    ContentNode getNode();

    int getPriority();
}

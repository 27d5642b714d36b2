package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Adjusts the rank of nodes while the provider tree is walked.
 */
public interface RankAdjuster {

    void enter(ContentNode contentNode);

    void exit(ContentNode contentNode);

    int getRank(ContentNode node);
}

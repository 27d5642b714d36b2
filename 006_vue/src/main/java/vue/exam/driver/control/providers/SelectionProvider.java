package vue.exam.driver.control.providers;

import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemLayout;

/**
 * Selects the children of a section node that the candidate is given.
 */
public interface SelectionProvider extends Service {

    Integer getCardinal();

    ItemBehavior getSequenceItem();

    ItemLayout select(AttemptState attemptState);

    int getExperimentalValue();

    Integer getMaximum();

    Integer getMinimum();

    Integer computeCardinal();

    Integer computeTotal();

    String getLabel();

    NodeType getNodeType();
}

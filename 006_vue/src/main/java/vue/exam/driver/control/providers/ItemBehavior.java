package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;

/**
 * Decides how the items of a provider are taken in turn.
 */
public interface ItemBehavior {

    AttemptState currentItem();

    ReviewQuery getItemState();

    ItemDefinition peekNext();

    ItemDefinition moveNext();

    ItemLayout applyTo(ItemLayout layout);
}

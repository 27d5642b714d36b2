package vue.exam.driver.ui.markup;

import com.dorlera.exam.module.ui.markup.MarkupComponent;
import com.dorlera.exam.module.ui.markup.MarkupRegion;

import java.io.Serializable;

/**
 * A kind of markup that the candidate applies to a region of text.
 */
public interface MarkupAction extends Serializable {

    /**
     * Returns a new action of the same kind.
     */
    MarkupAction newInstance();

    /**
     * Returns whether the regions of this action are kept, to be applied again.
     */
    boolean addToCache();

    /**
     * Returns whether this action replaces the other where their regions overlap.
     */
    boolean collidesWithMarkupAction(MarkupAction markupAction);

    String getMarkupActionName();

    void performMarkupAction(MarkupComponent markupComponent, MarkupRegion region);

    void performModifyMarkup(MarkupComponent markupComponent, MarkupRegion oldRegion, MarkupRegion newRegion);

    void performRemoveMarkup(MarkupComponent markupComponent, MarkupRegion region);
}

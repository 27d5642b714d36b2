package vue.exam.driver.ui.components.legacyexternalitem.flash;

/**
 * Tells whether the display of an item has been viewed completely.
 */
public interface ViewTracker {

	boolean isCompletelyViewed();
}

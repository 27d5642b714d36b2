package vue.exam.driver.ui.components.legacyexternalitem.flash;

/**
 * Told by a Flash player when its control is ready for the movie of an item.
 */
public interface FlashCallback {

	/** Opens and starts the movie. */
	void commit();
}

package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Image;

/**
 * Source of the scanned page images that the image viewer steps through.
 */
public interface ImageProvider {

	Image getSelectedImage();

	int getPageCount();

	int getSelectedPageNumber();

	boolean isPreviousEnabled();

	boolean isNextEnabled();

	boolean isInputEnabled();

	Image showNextPage();

	Image showPreviousPage();
}

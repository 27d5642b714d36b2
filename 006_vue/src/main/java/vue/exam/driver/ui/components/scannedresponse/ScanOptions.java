/*
 * Declares the settings of a scanned response: where its image is stored, its size, resolution,
 * quality and paper size, and its color and duplex flags. It also declares loading thumbnail and
 * preview images from a path and setting a title and control item.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Image;

import vue.exam.driver.control.items.ScannedResponseItem;

public interface ScanOptions
{
	String getPath();

	void setPath(String path);

	int getWidth();

	int getHeight();

	/**
	 * 
	 * @return the resolution, in DPI
	 */
	int getDpi();

	int getQuality();

	long getSizeBytes();

	PaperSize getPaperSize();

	Image loadThumbnail(String path);

	Image loadPreview(String path);

	boolean isDuplex();

	boolean isColor();
	
	void setQuality(int newQulity);
	
	void setWidth(int newWidth);
	
	void setHeight(int newHeight);
	
	void setPaperSize(PaperSize newPaperSize);

	void setTitle(String newTitle);

	void setControlItem(ScannedResponseItem newItem);
}

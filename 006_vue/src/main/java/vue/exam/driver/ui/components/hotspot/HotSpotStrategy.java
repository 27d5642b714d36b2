/*
 * Pairs point queries (what a point selects, which cursor it shows) with painting through a
 * Graphics2D and font metrics, plus get and set pairs for pointer, background image, icon, regions
 * and zoom; selected regions and marker points have setters only.
 */
package vue.exam.driver.ui.components.hotspot;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;

import vue.exam.driver.control.items.HotSpotArea;

/**
 * How a {@link HotSpotPanel} shows its regions and the candidate's selection, and finds what a
 * point selects.
 */
public interface HotSpotStrategy {

	/**
	 * The selection comes back as a Point, not as a HotSpotArea.
	 */
	Point findSelection(Point point);

	Cursor getCursorFor(Point point);

	void paint(Graphics2D g, FontMetrics metrics);

	Point getPointer();

	void setPointer(Point pointer);

	ImageIcon getBackgroundImage();

	void setBackgroundImage(ImageIcon background);

	ImageIcon getIcon();

	void setIcon(ImageIcon icon);

	List<HotSpotArea> getRegions();

	void setRegions(List<HotSpotArea> regions);

	double getZoom();

	void setZoom(double zoom);

	void setSelectedRegions(List<HotSpotArea> selectedRegions);

	void setMarkerPoints(List<Point> markerPoints);
}

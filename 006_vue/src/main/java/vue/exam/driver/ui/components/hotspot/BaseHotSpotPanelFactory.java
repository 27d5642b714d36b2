package vue.exam.driver.ui.components.hotspot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Border;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.swing.text.ImageUtils;

/**
 * Base of the hot-spot panel factories: the resources, the images of graphic nodes, and the
 * colour, alpha and borders the regions are painted with (set as bean properties).
 */
public abstract class BaseHotSpotPanelFactory implements HotSpotPanelFactory2 {

	/** The borders of a region: idle, and highlighted under the pointer. */
	public enum BorderName {
		Region, Highlight
	}

	private final ResourceContainer resources;
	private final Map<BorderName, Border> borders = new EnumMap<BorderName, Border>(BorderName.class);
	private Color color;
	private int alpha;

	protected BaseHotSpotPanelFactory(ResourceContainer resources) {
		this.resources = resources;
	}

	/** @return the location of the default images in the resources */
	protected abstract String getImageDirectory();

	protected ResourceContainer getResources() {
		return resources;
	}

	/**
	 * @return the image of a graphic node, or null for no node or a node without image data
	 */
	protected ImageIcon readImage(ContentNode node) throws IOException {
		byte[] data = node == null ? null : (byte[]) node.getAttribute(AttributeKey.GRAPHIC_DATA);
		return data == null ? null : new ImageIcon(ImageUtils.readImage(data));
	}

	protected Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	protected int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	protected Border getBorder(BorderName name) {
		return borders.get(name);
	}

	public void setRegionBorder(Border border) {
		borders.put(BorderName.Region, border);
	}

	public void setHighlightBorder(Border border) {
		borders.put(BorderName.Highlight, border);
	}

	/**
	 * @return a style filling with the colour at the alpha, stroked with the inner line of the border
	 */
	protected HotspotStyle createStyle(Border border, Color fill, int alphaValue) {
		javax.swing.border.Border line = border.getInnerBorderLine().getBorder();
		Color stroke = line instanceof LineBorder ? ((LineBorder) line).getLineColor() : fill;
		int width = line instanceof LineBorder ? ((LineBorder) line).getThickness() : 1;
		return new HotspotStyle(fill, alphaValue, stroke, Integer.valueOf(width), new BasicStroke(width));
	}

	/** Lets a factory set up a made panel further; the base leaves it as it is. */
	protected void configurePanel(HotSpotPanel panel) {
	}
}

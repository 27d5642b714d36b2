/*
 * Block view that draws its content magnified by a factor stored as a document property, with 1.0
 * when the property is absent. The inherited layout runs in unscaled units: layout divides the
 * given size by the factor, while the span methods multiply the inherited spans by it, so parents
 * see scaled sizes. paint applies the factor to the graphics transform around the inherited
 * painting. modelToView and viewToModel convert between scaled screen coordinates and the
 * inherited unscaled ones.
 */
package vue.exam.driver.ui.swing.text;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.html.BlockView;

class ScaledBlockView extends BlockView {

	/**
	 * Document property key whose Double value is the scale factor.
	 */
	private static final String SCALE_PROPERTY;

	/**
	 * @param elem
	 *            Element,
	 * @param axis
	 *            int
	 */
	ScaledBlockView(Element elem, int axis) {
		super(elem, axis);
	}

	/**
	 * Method getScale.
	 * 
	 * @return double
	 */
	public double getScale() {
		// Read on every call, so a changed property takes effect at the next layout or paint; the
		// stored value must be a Double.
		Double value = (Double) getDocument().getProperty(SCALE_PROPERTY);
		return value != null ? value.doubleValue() : 1.0D;
	}

	/**
	 * @param g
	 *            Graphics,
	 * @param allocation
	 *            Shape,
	 */
	@Override
	public void paint(Graphics g, Shape allocation) {
		Graphics2D g2 = (Graphics2D) g;
		// The rendering hint stays set on g after painting; only the transform is restored.
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		double scale = getScale();
		AffineTransform transformBefore = g2.getTransform();
		// Scaling the graphics lets the inherited painting work in unscaled coordinates.
		g2.scale(scale, scale);
		super.paint(g2, allocation);
		// Restoring the saved transform keeps the scale from leaking into sibling and parent
		// painting.
		g2.setTransform(transformBefore);
	}

	/**
	 * @param axis
	 *            int
	 * @return float
	 */
	@Override
	public float getMinimumSpan(int axis) {
		// The same scaling applies to the maximum and preferred spans, so parents allocate space
		// for the magnified content.
		return (float) (super.getMinimumSpan(axis) * getScale());
	}

	/**
	 * @param axis
	 *            int
	 * @return float
	 */
	@Override
	public float getMaximumSpan(int axis) {
		return (float) (super.getMaximumSpan(axis) * getScale());
	}

	/**
	 * @param axis
	 *            int
	 * @return float
	 */
	@Override
	public float getPreferredSpan(int axis) {
		return (float) (super.getPreferredSpan(axis) * getScale());
	}

	/**
	 * @param width
	 *            int,
	 * @param height
	 *            int
	 */
	@Override
	protected void layout(int width, int height) {
		// Example: width 300 at scale 1.5 lays children out in 200 units; fractions are truncated.
		super.layout(new Double(width / getScale()).intValue(),
				new Double(height / getScale()).intValue());
	}

	/**
	 * @param pos
	 *            int,
	 * @param a
	 *            Shape,
	 * @param b
	 *            Position.Bias
	 * @return Shape
	 * @throws BadLocationException
	 *             when BadLocationException
	 */
	@Override
	public Shape modelToView(int pos, Shape a, Position.Bias b)
			throws BadLocationException {
		double scale = getScale();
		// The allocation passes through unscaled, and only the resulting rectangle is multiplied
		// by the factor.
		Rectangle view = super.modelToView(pos, a.getBounds(), b).getBounds();
		view.x = (int) (view.x * scale);
		view.y = (int) (view.y * scale);
		view.width = (int) (view.width * scale);
		view.height = (int) (view.height * scale);
		return view;

	}

	/**
	 * @param x
	 *            float,
	 * @param y
	 *            float,
	 * @param a
	 *            Shape,
	 * @param bias
	 *            Position.Bias[]
	 * @return int
	 */
	@Override
	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
		double scale = getScale();
		Rectangle rectangle = a.getBounds();
		// Example: at scale 2 the point (100, 40) becomes (50, 20), and the allocation is halved
		// the same way.
		float scaledX = (float) (x / scale);
		float scaledY = (float) (y / scale);
		rectangle.x = (int) (rectangle.x / scale);
		rectangle.y = (int) (rectangle.y / scale);
		rectangle.width = (int) (rectangle.width / scale);
		rectangle.height = (int) (rectangle.height / scale);
		return super.viewToModel(scaledX, scaledY, rectangle, bias);
	}

	static {
		// Builds the property key by XORing each character with a key that repeats every five
		// positions.
		char[] ac = "".toCharArray();
		int length = ac.length;
		int index = 0;
		boolean decode = length <= 1;
		while (true) {
			if (decode) {
				int key;
				switch (index % 5) {
				case 0:
					key = 79;
					break;

				case 1:
					key = 69;
					break;

				case 2:
					key = 49;
					break;

				case 3:
					key = 63;
					break;

				default:
					key = 44;
					break;
				}
				ac[index] = (char) (ac[index] ^ key);
				index++;
			}
			if (length <= index) {
				break;
			}
			decode = true;
		}
		SCALE_PROPERTY = new String(ac).intern();
	}
}

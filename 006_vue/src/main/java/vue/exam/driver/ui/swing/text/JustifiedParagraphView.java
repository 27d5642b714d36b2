/*
 * Paragraph view that places tabs with its own per-alignment tab calculators unless the
 * justification is 0 or 2, and reports a zero minimum span when images are not to be rendered.
 * setJustification keeps a local copy of the justification so nextTabStop can check it. The
 * calculators are created lazily for the first tab that needs one. The class also holds the public
 * static paintCount that other views in this package read and that IconView.paint increments.
 */
package vue.exam.driver.ui.swing.text;

import com.dorlera.exam.driver.ui.swing.text.StyledTextConstants;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class JustifiedParagraphView extends PVParagraphView {

	/**
	 * Name of the system property that enables the zero minimum span.
	 */
	private static final String DISABLE_RENDER_PROPERTY;

	/**
	 * Global and unsynchronised; every view reading it shares one value.
	 */
	public static int paintCount = 0;

	public JustifiedParagraphView(Element element) {
		super(element);
	}

	/**
	 * @param type
	 *            int
	 * @return TabHandler
	 */
	private TabHandler getTabHandler(int type) {
		// Built once per view: codes 0 and 5 use the left calculator, 2 the center, 1 the decimal
		// and 4 the right. Any other code has no entry, so the lookup returns null.
		if (tabHandlers == null) {
			tabHandlers = new HashMap(5);
			tabHandlers.put(0, new LeftTabCalculator(this));
			tabHandlers.put(5, new LeftTabCalculator(this));
			tabHandlers.put(2, new CenterTabCalculator(this));
			tabHandlers.put(1, new DecimalTabCalculator(this));
			tabHandlers.put(4, new RightTabCalculator(this));
		}
		return (TabHandler) tabHandlers.get(new Integer(type));
	}

	/**
	 * @param x
	 *            float,
	 * @param tabOffset
	 *            int
	 * @return float
	 */
	@Override
	public float nextTabStop(float x, int tabOffset) {
		// Justification 0 or 2 uses the inherited tab logic, including the default 0 before
		// setJustification is ever called.
		if (0 == justification || 2 == justification)
			return super.nextTabStop(x, tabOffset);
		TabSet tabSet = getTabSet();
		if (tabSet == null) {
			// With no tab set, stops fall every 72 units from the tab base.
			return computeTabPosition(x, getTabBase(), 72F);
		}
		// From here on x is relative to the tab base, and the 0.01 nudge skips a stop lying
		// exactly at x.
		x -= getTabBase();
		TabStop tab = tabSet.getTabAfter(x + 0.01F);
		if (tab == null) {
			// When no stop follows, the next position is just 5 units past the current one.
			return getTabBase() + x + 5F;
		} else {
			int align = tab.getAlignment();
			TabHandler tabHandler = getTabHandler(align);
			return tabHandler.computePosition(x, tabOffset, tab);
		}
	}

	/**
	 * @param x
	 *            float,
	 * @param tabOffset
	 *            float,
	 * @param stepSize
	 *            float
	 * @return float
	 */
	private static float computeTabPosition(float x, float tabOffset,
			float stepSize) {
		// Always moves strictly forward. Example: base 10 and x 100 give an offset of 90,
		// floor(90/72)+1 = 2, and a result of 154; x 82 gives an offset of exactly 72 and also
		// 154.
		float offsetX = x - tabOffset;
		return tabOffset
				+ ((float) Math.floor((double) offsetX / stepSize) + 1.0F) * stepSize;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.FlowView#setJustification(int)
	 */
	/**
	 * Method setJustification.
	 * 
	 * @param j
	 *            int
	 * 
	 * @see javax.swing.text.FlowView#setJustification(int)
	 */
	/*
	 * (non-Javadoc)
	 * @see javax.swing.text.FlowView#setJustification(int)
	 */
	@Override
	protected void setJustification(int j) {
		super.setJustification(j);
		// Kept here because nextTabStop needs the value and reads this field.
		justification = j;
	}

	/**
	 * @param buffer
	 *            char[],
	 * @param offset
	 *            int
	 * @return float
	 */
	final float getPartialSpan(char buffer[], int offset) {
		// Measures the text from just after offset up to the next occurrence of any character in
		// buffer, or to the paragraph end when none is found.
		int end = findOffsetToCharactersInString(buffer, offset + 1);
		return end == -1 ? getPartialSize(offset + 1, getEndOffset())
				: getPartialSize(offset + 1, end);
	}

	/**
	 * @param axis
	 *            int
	 * @return float
	 */
	@Override
	public float getMinimumSpan(int axis) {
		// A zero minimum span lets the paragraph collapse while its images are not rendered.
		if (isImageNotRendered())
			return 0.0F;
		return super.getMinimumSpan(axis);
	}

	/**
	 * Method isImageNotRendered.
	 * 
	 * @return boolean
	 */
	private boolean isImageNotRendered() {
		// True only when the system property parses as true and the document's non-rendered marker
		// is an Integer equal to the current document length.
		boolean isImageNotRendered = false;
		if (Boolean.valueOf(System.getProperty(DISABLE_RENDER_PROPERTY))
				.booleanValue()) {
			Integer value = (Integer) getDocument().getProperty(
					StyledTextConstants.IMAGE_NON_RENDERED_KEY);
			if (value != null && value.intValue() == getDocument().getLength())
				isImageNotRendered = true;
		}
		return isImageNotRendered;
	}

	/**
	 * Defaults to 0, which routes nextTabStop to the inherited logic.
	 */
	private int justification;
	/**
	 * Null until getTabHandler first runs.
	 */
	private Map<Integer, TabHandler> tabHandlers;

	static {
		// Builds the property name by XORing each character with a key that repeats every five
		// positions.
		char[] c = "".toCharArray();
		int length = c.length;
		int index = 0;
		boolean decode = length <= 1;
		while (true) {
			if (decode) {
				int key;
				switch (index % 5) {
				case 0:
					key = 32;
					break;

				case 1:
					key = 38;
					break;

				case 2:
					key = 29;
					break;

				case 3:
					key = 119;
					break;

				default:
					key = 65;
					break;
				}
				c[index] = (char) (c[index] ^ key);
				index++;
			}
			if (length <= index) {
				break;
			}
			decode = true;
		}
		DISABLE_RENDER_PROPERTY = new String(c).intern();
	}
}

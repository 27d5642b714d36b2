package vue.exam.driver.ui.markup;

import com.dorlera.exam.module.ui.markup.MarkupComponent;
import com.dorlera.exam.module.ui.markup.MarkupRegion;
import com.dorlera.util.Validator;

import java.awt.Color;

/**
 * A markup action that highlights text. 
 *
 */
public final class HighlightMarkupAction implements MarkupAction {

	/**
	 * The name of the markup action.
	 */
	private static final String MARKUP_ACTION_NAME = decode("");
	
	private static final long serialVersionUID = 1L;

	private final Color color;

	/**
	 * Argument names passed to the validator: the color, then the markup component.
	 */
	private static final String[] LABELS = { decode(""), decode("") };
	
	/**
	 * Creates a new instance of this class.  The color parameter cannot be null.
	 * @param color the color for this markup action.
	 */
	public HighlightMarkupAction(Color color) {
		Validator.notNull(LABELS[0], color);
		
		this.color = color;
	}

	/**
	 * Reverses the XOR masking applied to this class's string constants.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 36; break;
				case 1: mask = 127; break;
				case 2: mask = 46; break;
				case 3: mask = 99; break;
				default: mask = 70; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public MarkupAction newInstance() {
		return new HighlightMarkupAction(getColor());
	}
	
	/**
	 * Markup for highlights must be added to cache. 
	 */
	@Override
	public boolean addToCache() {
		return true;
	}
	
	@Override
	public boolean collidesWithMarkupAction(MarkupAction markupAction) {
		return !(markupAction instanceof StrikethroughMarkupAction);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if(!(obj instanceof HighlightMarkupAction)) { return false; } 
		
		final HighlightMarkupAction markup = (HighlightMarkupAction) obj;
		
		return color.equals(markup.color);
	}
	
	/**
	 * Returns the color of this markup.
	 * @return the color of this markup.
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * The name of the markup. 
	 */
	@Override
	public String getMarkupActionName() {
		return MARKUP_ACTION_NAME;
	}

	
	@Override
	public int hashCode() {
		return color.hashCode();
	}	
	
	/**
	 * Highlights the text at the markup region in the given markup component.
	 * @param markupComponent the markup component.
	 * @param region the region that is highlighted in the given markup component.
	 */
	@Override
	public void performMarkupAction(MarkupComponent markupComponent, MarkupRegion region) {
		Validator.notNull(LABELS[1], markupComponent);
		markupComponent.addHighlight(getColor(), region);
	}

	@Override
	public void performModifyMarkup(MarkupComponent markupComponent, MarkupRegion oldRegion,
			MarkupRegion newRegion) {
		Validator.notNull(LABELS[1], markupComponent);
		markupComponent.changeHighlight(getColor(), oldRegion, newRegion);
	}

	/**
	 * Updates the markup component to remove the highlight.
	 * @param markupComponent the markup component whose highlight is removed.
	 * @param region the region where the markup and its highlight is removed.
	 */
	@Override
	public void performRemoveMarkup(MarkupComponent markupComponent, MarkupRegion region) {
		Validator.notNull(LABELS[1], markupComponent);
		markupComponent.removeHighlight(getColor(), region);
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append(getMarkupActionName())
			.append('(')
			.append(color.toString())
			.append(')')
			.toString();
	}
}

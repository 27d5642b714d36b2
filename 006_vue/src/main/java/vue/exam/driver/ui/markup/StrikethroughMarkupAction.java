/*
 * Adds, moves and removes strikethrough marks over a region of a markup component, and each
 * perform method checks that the component is not null before passing the region on. It reports a
 * collision with every markup action that is not a highlight, including another strikethrough. Its
 * marks are reported as needing to be cached.
 */
package vue.exam.driver.ui.markup;

import com.dorlera.exam.module.ui.markup.MarkupComponent;
import com.dorlera.exam.module.ui.markup.MarkupRegion;
import com.dorlera.util.Validator;

/**
 * A markup action that draws strikethroughs in text.
 *
 */
public final class StrikethroughMarkupAction implements MarkupAction {
	
	/**
	 * The name of the markup.
	 */
	private static final String MARKUP_ACTION_NAME = decode("");
	
	private static final long serialVersionUID = 1L;

	/**
	 * Argument name passed to the validator for the markup component.
	 */
	private static final String COMPONENT_LABEL = decode("");

	/**
	 * Reverses the XOR masking applied to this class's string constants.
	 */
	private static String decode(String masked) {
		// Each character is XORed with one of five masks chosen by its position modulo 5, so
		// running the routine twice gives back the input. The result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 63; break;
				case 1: mask = 37; break;
				case 2: mask = 123; break;
				case 3: mask = 10; break;
				default: mask = 53; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public boolean addToCache() {
		return true;
	}
	
	@Override
	public boolean collidesWithMarkupAction(MarkupAction markupAction) {
		// A null argument also counts as colliding, since instanceof is false for null.
		return !(markupAction instanceof HighlightMarkupAction);
	}
	
	@Override
	public MarkupAction newInstance() {
		return new StrikethroughMarkupAction();
	}

	@Override
	public String getMarkupActionName() {
		return MARKUP_ACTION_NAME;
	}

	@Override
	public void performMarkupAction(MarkupComponent markupComponent, MarkupRegion region) {
		Validator.notNull(COMPONENT_LABEL, markupComponent);
		markupComponent.addStrikethrough(region);
	}
	
	@Override
	public void performModifyMarkup(MarkupComponent markupComponent, MarkupRegion oldRegion,
			MarkupRegion newRegion) {
		Validator.notNull(COMPONENT_LABEL, markupComponent);
		markupComponent.changeStrikethrough(oldRegion, newRegion);
	}

	@Override
	public void performRemoveMarkup(MarkupComponent markupComponent, MarkupRegion region) {
		Validator.notNull(COMPONENT_LABEL, markupComponent);
		markupComponent.removeStrikethrough(region);
	}
	
	@Override
	public String toString() {
		return getMarkupActionName();
	}
	
}

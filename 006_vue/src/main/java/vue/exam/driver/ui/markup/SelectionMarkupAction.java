package vue.exam.driver.ui.markup;

import com.dorlera.exam.module.ui.markup.MarkupComponent;
import com.dorlera.exam.module.ui.markup.MarkupRegion;

/**
 * This markup action is basically a transient region.  This markup action
 * does not affect any markup.
 *
 */
public final class SelectionMarkupAction implements MarkupAction {
	/**
	 * The name of the markup action.
	 */
	private static final String MARKUP_ACTION_NAME = decode("");
	
	static final long serialVersionUID = -5571816397818677374L;

	/**
	 * Reverses the XOR masking applied to this class's string constants.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 125; break;
				case 1: mask = 126; break;
				case 2: mask = 23; break;
				case 3: mask = 58; break;
				default: mask = 16; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public boolean addToCache() {
		return false;
	}
	
	@Override
	public MarkupAction newInstance() {
		return new SelectionMarkupAction();
	}

	@Override
	public boolean collidesWithMarkupAction(MarkupAction markupAction) {
		return false;
	}

	@Override
	public String getMarkupActionName() {
		return MARKUP_ACTION_NAME;
	}

	@Override
	public void performMarkupAction(MarkupComponent markupComponent, MarkupRegion region) { }

	@Override
	public void performModifyMarkup(MarkupComponent markupComponent, MarkupRegion oldRegion, MarkupRegion newRegion) {  }



	@Override
	public void performRemoveMarkup(MarkupComponent markupComponent, MarkupRegion region) { }

	@Override
	public String toString() {
		return getMarkupActionName();
	}

}

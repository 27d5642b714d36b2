package vue.exam.driver.ui.markup;

import com.dorlera.exam.module.ui.markup.MarkupComponent;
import com.dorlera.exam.module.ui.markup.MarkupRegion;

/**
 * A markup action that performs nothing itself, but is used 
 * in resolving region chunks whose markup of the given type 
 * is to be removed.
 *
 */
public final class RemoveMarkupAction implements MarkupAction {
	/**
	 * The name of the markup action.
	 */
	private static final String MARKUP_ACTION_NAME = decode("");
	
	private static final long serialVersionUID = 1L;

	private Class<? extends MarkupAction> removeType;
	
	public RemoveMarkupAction(Class<? extends MarkupAction> removeType) {
		this.removeType = removeType;
	}

	/**
	 * Reverses the XOR masking applied to this class's string constants.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 88; break;
				case 1: mask = 4; break;
				case 2: mask = 16; break;
				case 3: mask = 99; break;
				default: mask = 55; break;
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
		return new RemoveMarkupAction(removeType);
	}
	
	@Override
	public boolean collidesWithMarkupAction(MarkupAction markupAction) {
		return markupAction.getClass() == removeType;
	}

	@Override
	public String getMarkupActionName() {
		return MARKUP_ACTION_NAME;
	}

	@Override
	public void performMarkupAction(MarkupComponent markupComponent, MarkupRegion region) { }

	@Override
	public void performModifyMarkup(MarkupComponent markupComponent, MarkupRegion oldRegion, MarkupRegion newRegion) { }

	@Override
	public void performRemoveMarkup(MarkupComponent markupComponent, MarkupRegion region) { }

	@Override
	public String toString() {
		return getMarkupActionName();
	}

}

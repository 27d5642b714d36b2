package vue.exam.driver.ui.frame.component;

import com.dorlera.util.Validator;

import vue.exam.driver.ui.generation.templating.model.review.ReviewButtonDisplayPolicy;

/**
 * A {@code PanelButton} that carries the display policy of a review button.
 */
public class ReviewItemsPanelButton extends PanelButton {

	private ReviewButtonDisplayPolicy displayPolicy = ReviewButtonDisplayPolicy.NO_ITEMS_REQUIRED;

	/**
	 * Version ID for serialization.
	 */
	static final long serialVersionUID = -5443828089196584311L;

	private static final String lookupStrings;
	static {
		// Decodes the obfuscated lookup string.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		boolean decode = length <= 1;
		String decoded;
		while (true) {
			if (decode) {
				int key;
				switch (index % 5) {
					case 0:
						key = 63;
						break;
					case 1:
						key = 56;
						break;
					case 2:
						key = 36;
						break;
					case 3:
						key = 45;
						break;
					default:
						key = 38;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
				decode = false;
				continue;
			}
			if (length <= index) {
				decoded = new String(chars).intern();
				break;
			}
			decode = true;
		}

		lookupStrings = decoded;
	}

	/**
	 * Sets the {@code DisplayPolicy} on the button.
	 * 
	 * @param type
	 *            The desired {@code DisplayPolicy}.
	 */
	public void setDisplayPolicy(ReviewButtonDisplayPolicy type) {
		Validator.notNull(lookupStrings, type);
		this.displayPolicy = type;
	}

	/**
	 * @return Returns the current {@code DisplayPolicy}.
	 */
	public ReviewButtonDisplayPolicy getDisplayPolicy() {
		return this.displayPolicy;
	}
}

/*
 * Holds one review request: the tree node whose subtree is reviewed, the review type, a display
 * name, an enabled flag and a non-negative time limit. All fields are final and set only in the
 * constructor. Equality and hashing rest on the item node alone, so two queries for the same node
 * are equal whatever their type, name or limit. getTimingMode turns the review type into a timing
 * mode through a static table that is filled once when the class loads.
 */
package vue.exam.driver.control.sequencing;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.ProviderTreeNode;

public final class ReviewQuery {
	@Override
	public boolean equals(Object obj) {
		boolean flag = SequencerAction.controlFlag;
		if (obj == this) {
			if (! flag)
				return true;
		}
		
		// The classes must match exactly, so a subclass instance never equals a ReviewQuery. Items
		// are compared by reference first, then by equals.
		if ((obj != null) && (obj.getClass() == getClass())) {
			final ReviewQuery other = (ReviewQuery) obj;
			return ((item == other.item) || ((item != null) &&
						item.equals(other.item)));
		}
		
		return false;
	}

	public ReviewQuery(ProviderTreeNode item, ReviewType reviewType,
			String name, boolean enabled, long timeLimit) {
		// All checks run before any field is set, so a rejected call builds nothing; name is not
		// checked and may be null.
		Validator.notNull(strings[0], item);
		Validator.notNull(strings[2], reviewType);
		Validator.notNegative(strings[1], timeLimit);

		this.item = item;
		this.reviewType = reviewType;
		this.name = name;
		this.enabled = enabled;
		this.timeLimit = timeLimit;
	}

	public ReviewType getReviewType() {
		return reviewType;
	}

	@Override
	public int hashCode() {
		int hash = 17;
		// Uses only item, matching equals; item is never null because the constructor rejects it.
		hash = 37 * hash + item.hashCode();

		return hash;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public TimingMode getTimingMode() {
		// Only PRESCORE, POSTSCORE and COMMENT have entries, so any other review type throws here
		// with its value appended to the message.
		final TimingMode mode = timingModes.get(reviewType);
		if (mode == null)
			throw new IllegalStateException(strings[3] + reviewType);
		return mode;
	}

	private final ReviewType reviewType;
	private final ProviderTreeNode item;
	private final boolean enabled;
	private final long timeLimit;
	
	private final String name;
	
	static private final String[] strings = {
			decode(""), decode(""), decode(""), decode("")
	};

	// Decodes the XOR-obfuscated string constants.
	static private String decode(String s) {
		// Each character is XORed with one of five keys, chosen by its index modulo 5; for
		// example, index 7 gives 7 % 5 = 2 and so the key 1. Applying it twice restores the input.
		final char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i ++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	static final private Map<ReviewType, TimingMode> timingModes =
			new HashMap<ReviewType, TimingMode>(10);
	static {
		timingModes.put(ReviewType.PRESCORE, TimingMode.PRE_SCORE_REVIEW_TIMING);
		timingModes.put(ReviewType.POSTSCORE, TimingMode.POST_SCORE_REVIEW_TIMING);
		timingModes.put(ReviewType.COMMENT, TimingMode.COMMENT_REVIEW_TIMING);
	}

	public long getTimeLimit() {
		return timeLimit;
	}

	public ProviderTreeNode getItem() {
		return item;
	}

	public String getName() {
		return name;
	}
}

package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.IntRange;

/**
 * A class that stores all data related to frame markers, and provides several
 * convenience methods for comparison.
 */
public final class Milestone {

	private final int endFrame;

	private final IntRange item;
	private final int startFrame;

	/**
	 * Instantiates a new {@link Milestone}
	 *
	 * @param startFrame starting frame
	 * @param endFrame   ending frame
	 * @param item       {@link IntRange} item associated with the milestone, or
	 *                   null if no item
	 */
	public Milestone(final int startFrame, final int endFrame, final IntRange item) {
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		this.item = item;
	}

	public boolean containsFrame(final int frame) {
		return startFrame <= frame && endFrame >= frame;
	}

	public int getEndFrame() {
		return endFrame;
	}

	public IntRange getItem() {
		return item;
	}

	public int getStartFrame() {
		return startFrame;
	}

	public boolean startsAfter(final int frame) {
		return startFrame > frame;
	}

	public boolean endsBefore(final int frame) {
		return endFrame < frame;
	}
}

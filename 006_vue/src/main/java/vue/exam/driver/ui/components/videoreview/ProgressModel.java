package vue.exam.driver.ui.components.videoreview;

import com.dorlera.mediaplayer.MediaPlayer;
import com.dorlera.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.items.ItemGroup;
import vue.exam.driver.control.items.IntRange;

public class ProgressModel {

	private static final int DEFAULT_INDEX = 0;

	private static final String EMPTY = "";

	private int endFrame;
	private final List<ItemGroup> groups;
	private final Map<String, String> translations;

	private final Map<String, TextProvider> providers = new HashMap<>();

	private String frameRate;

	private String format;

	private MediaPlayer player;
	private List<Milestone> milestones = new ArrayList<>();
	private int startFrame;
	private int totalFrames;
	static int branchCounter;
	// stored masked, unmasked when the class loads
	private static final String[] STRINGS = { unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask("") };

	public ProgressModel(final List<ItemGroup> groups, final Map<String, String> translations, final String format) {
		this.groups = groups;
		this.translations = translations;
		this.format = format;
		registerProviders();
	}

	/**
	 * Removes the XOR mask from a stored string.
	 */
	private static String unmask(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int mask;
			switch (index % 5) {
			case 0:
				mask = 42;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 47;
				break;
			case 3:
				mask = 77;
				break;
			default:
				mask = 44;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	private void registerProviders() {
		providers.put(STRINGS[8], new GroupTextProvider(this));
		providers.put(STRINGS[6], new ItemIdProvider(this));
		providers.put(STRINGS[9], new ItemTextProvider(this));
		providers.put(STRINGS[7], new ItemStartProvider(this));
		providers.put(STRINGS[5], new ItemEndProvider(this));
		providers.put(STRINGS[4], new ItemNameProvider(this));
	}

	/**
	 * Assembles the list of milestones from the player's start frame, the items
	 * of every group, and the player's end frame.
	 */
	public void buildMilestones() {
		final int firstNormal = player.getStartFrame();
		milestones.add(new Milestone(0, firstNormal, null));
		for (final Iterator<ItemGroup> iterator = groups.iterator(); iterator.hasNext();) {
			final ItemGroup group = iterator.next();
			for (final IntRange range : group.getItems()) {
				milestones.add(new Milestone(range.getMin(), range.getMax(), range));
			}
		}

		final int secondNormal = player.getEndFrame();
		milestones.add(new Milestone(secondNormal, player.getTotalFrames() - 1, null));
	}

	public String formatText(final int currentFrame, final String format) {
		if (getItemAt(currentFrame) == null)
			return EMPTY;
		int lastIndex = 0;
		final int formatLength = format.length();
		final StringBuilder output = new StringBuilder();
		while (lastIndex < formatLength) {
			final int tokenStart = format.indexOf(STRINGS[3], lastIndex);
			if (tokenStart < 0) {
				output.append(format.substring(lastIndex));
				lastIndex = formatLength;
			} else {
				output.append(format.substring(lastIndex, tokenStart));
				final int tokenEnd = format.indexOf("", lastIndex);
				if (tokenEnd < 0) {
					throw new RuntimeException(STRINGS[1] + format + "");
				}
				final String token = format.substring(tokenStart, tokenEnd + 1);
				final TextProvider provider = providers.get(token);
				if (provider == null) {
					throw new RuntimeException(STRINGS[2] + token + STRINGS[0] + format + "");
				}
				output.append(provider.getText(currentFrame));
				lastIndex = tokenEnd + 1;
			}
		}
		return output.toString();
	}

	public int getEndFrame() {
		return endFrame;
	}

	public IntRange getItemAt(final int frame) {
		final ItemGroup group = getGroupAt(frame);
		return group == null ? null : group.findItem(frame);
	}

	public String getFrameRate() {
		return frameRate;
	}

	public String getFormat() {
		return format;
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public MediaPlayer getMediaPlayer() {
		return player;
	}

	/**
	 * @return the label of the code the model was made with
	 */
	public String getDisplayName() {
		return translations.get(format);
	}

	/**
	 * Returns the {@link Milestone} containing the given frame.
	 *
	 * @param frame The frame for which a Milestone is sought.
	 * @return The {@link Milestone} containing the given frame, or {@code null} if
	 *         none does.
	 */
	public Milestone getMilestoneAt(final int frame) {
		for (final Milestone milestone : milestones) {
			if (milestone.containsFrame(frame)) {
				return milestone;
			}
		}
		return null;
	}

	/**
	 * @return The list of all {@link Milestone}s in the current player.
	 */
	public List<Milestone> getMilestones() {
		return milestones;
	}

	/**
	 * Finds the next {@link Milestone} after the current frame and returns its
	 * start frame. While the current frame lies in the first Milestone before the
	 * default start frame, the default start frame is returned; past the last
	 * Milestone's start, the last frame of the player is returned.
	 *
	 * @return The start frame for the next {@link Milestone}.
	 */
	public int getNextMilestoneFrame() {
		final int currentFrame = player.getCurrentFrame();
		final int milestonesLastIndex = milestones.size() - 1;
		int currentMilestonesIndex = 0;
		int targetIndex = 0;
		if (milestones.get(0).containsFrame(currentFrame) && currentFrame != startFrame) {
			return startFrame;
		}
		if (milestones.size() == 2 && currentFrame < milestones.get(1).getStartFrame()) {
			return milestones.get(1).getStartFrame();
		}
		while (milestones.get(currentMilestonesIndex).endsBefore(currentFrame)) {
			currentMilestonesIndex++;
			if (currentMilestonesIndex >= milestonesLastIndex) {
				targetIndex = milestones.get(milestonesLastIndex).startsAfter(currentFrame) ? milestonesLastIndex - 1
						: milestonesLastIndex;
				break;
			}
			if (milestones.get(currentMilestonesIndex).containsFrame(currentFrame)) {
				targetIndex = currentMilestonesIndex;
				break;
			}
			targetIndex = currentMilestonesIndex - 1;
		}
		if (targetIndex == milestonesLastIndex) {
			return player.getTotalFrames() - 1;
		}
		return milestones.get(++targetIndex).getStartFrame();
	}

	/**
	 * Finds the previous {@link Milestone} from the current frame and returns its
	 * start frame. If the current frame is part of a Milestone and the Milestone's
	 * start frame is not its current frame, returns its start frame.
	 *
	 * @return The start frame for the previous {@link Milestone}.
	 */
	public int getPreviousMilestoneFrame() {
		final int currentFrame = player.getCurrentFrame();
		if (milestones.get(0).containsFrame(currentFrame)) {
			return 0;
		}
		if (currentFrame > milestones.get(0).getEndFrame()
				&& currentFrame <= milestones.get(1).getStartFrame()) {
			return startFrame;
		}
		int index = 0;
		int diff = 0;
		while (index < milestones.size()) {
			index++;
			if ((milestones.get(index).getStartFrame() == currentFrame
					|| milestones.get(index).startsAfter(currentFrame))) {
				diff = index - 1;
				break;
			}
			if (milestones.get(index).containsFrame(currentFrame)) {
				diff = index;
				break;
			}
		}
		return milestones.get(diff).getStartFrame();

	}

	/**
	 * @return The player's start frame.
	 */
	public int getStartFrame() {
		return startFrame;
	}

	public int getTotalFrames() {
		return totalFrames;
	}

	public ItemGroup getGroupAt(final int frame) {
		for (final ItemGroup group : groups) {
			if (group.findItem(frame) != null) {
				return group;
			}
		}
		return null;

	}

	public void setFormat(final String newFormat) {
		format = newFormat;
	}

	public void setPlayer(final MediaPlayer player) {
		this.player = player;
	}

	public void loadMediaInfo() {
		totalFrames = player.getTotalFrames();
		frameRate = NumberUtil.formatDouble(player.getVideoFrameRate(), 2);
		startFrame = player.getStartFrame();
		endFrame = player.getEndFrame();
	}

	public String translate(final IntRange item) {
		return item == null ? EMPTY : translations.get(item.getHint());
	}
}

package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

public final class ImageLabel extends JLabel {

	private final String thumbnailIconFileName;
	private final String imageFileName;
	private final LookAndFeelController lookAndFeelController;
	private final ResourceContainer resourceContainer;
	// Border thickness in pixels
	private static final int BORDER_SIZE = 5;
	private boolean isSelected;

	static final long serialVersionUID = 3_198_413_804_550_771_252L;
	public static int loopFlag = 0;

	// Strings stored in encoded form and decoded when the class is loaded.
	private static final String[] STRINGS = { decode(""), decode("") };

	public ImageLabel(
		final String thumbnailIconFileName,
		final String imageFileName,
		final LookAndFeelController lookAndFeelController,
		final ResourceContainer resourceContainer) {
		super();

		this.thumbnailIconFileName = thumbnailIconFileName;
		this.imageFileName = imageFileName;
		this.lookAndFeelController = lookAndFeelController;
		this.resourceContainer = resourceContainer;
		final ImageIcon thumbnailIcon = new ImageIcon(thumbnailIconFileName);
		setIcon(thumbnailIcon);
	}

	/**
	 * Reverses the character-wise XOR encoding of a stored string.
	 *
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 9;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * This method creates a border for a selected
	 * ImageLabel that is focused.
	 *
	 * @return the border for a selected ImageLabel that is focused
	 */
	private Border createSelectedBorder() {
		final Border a = BorderFactory.createLineBorder(lookAndFeelController.getBorderColor(
			LookAndFeelController.ColorCategory.BACKGROUND), 1);
		final Border b = BorderFactory.createLineBorder(lookAndFeelController
			.getSelectionColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND),
			BORDER_SIZE - 1);

		return BorderFactory.createCompoundBorder(a, b);
	}

	/**
	 * This method creates a border for a selected
	 * ImageLabel that is not focused.
	 *
	 * @return the border for a selected ImageLabel that is not focused
	 */
	private Border createdSelectedUnfocusedBorder() {
		final Color borderColor = resourceContainer.getColorResource(STRINGS[0],
			STRINGS[1], false);
		final Border a = BorderFactory.createLineBorder(lookAndFeelController.getBorderColor(
			LookAndFeelController.ColorCategory.BACKGROUND), 1);
		final Border b = BorderFactory.createLineBorder(borderColor, BORDER_SIZE - 1);

		return BorderFactory.createCompoundBorder(a, b);
	}

	/**
	 * This method creates the border for a
	 * non-selected ImageLabel.
	 *
	 * @return the border for a non-selected ImageLabel
	 */
	private static Border createUnselectedBorder() {
		return BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
	}

	/**
	 * This method is used to get the file name
	 * of the image.
	 *
	 * @return the filename of the image
	 */
	public String getImageFileName() {
		return imageFileName;
	}

	/**
	 * This method is used to get the file
	 * name of the thumbnail icon.
	 *
	 * @return the filename of the thumbnail icon
	 */
	public String getThumbnailIconFileName() {
		return thumbnailIconFileName;
	}

	/**
	 * This method sets the isSelected variable.
	 *
	 * @param isSelected a new boolean
	 */
	public void setSelected(final boolean isSelected) {
		final int flag = loopFlag;
		this.isSelected = isSelected;
		if (isSelected) {
			setFocusable(isSelected);
			requestFocus();
			if (hasFocus()) {
				setBorder(createSelectedBorder());
				if (flag == 0) {
					return;
				}
			}
			setBorder(createdSelectedUnfocusedBorder());
			if (flag == 0) {
				return;
			}
		}
		setFocusable(false);
		setBorder(createUnselectedBorder());
	}

	/**
	 * Sets the border according to the focus and selection state.
	 *
	 * @param FocusGained FocusGained
	 */
	public void setFocusGained(final boolean FocusGained) {
		final int flag = loopFlag;
		if (FocusGained) {
			setBorder(createSelectedBorder());
			if (flag == 0) {
				return;
			}
		}
		if (isSelected) {
			setBorder(createdSelectedUnfocusedBorder());
			if (flag == 0) {
				return;
			}
		}
		setBorder(createUnselectedBorder());
	}

	/**
	 * Updates the border of a selected label to the current colors.
	 */
	public void updateColor() {
		if (isSelected) {
			if (hasFocus()) {
				setBorder(createSelectedBorder());
				if (loopFlag == 0) {
					return;
				}
			}
			setBorder(createdSelectedUnfocusedBorder());
		}
	}

}

/*
 * Builds a horizontal toolbar of add, delete and view buttons, styled and labelled from the
 * look-and-feel controller and the resource container. A caller passes an identifier-to-Action map
 * to configure, which stores the actions, creates the buttons (each constructor looks its Action
 * up in that map), applies colours, loads text and icons from button resources and lays the
 * buttons out left-aligned. Delete and view start disabled. The setEnabled methods rely on
 * configure having run first, because the button fields are null until then.
 */
package vue.exam.driver.ui.components.scannedresponse;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class ScannedResponseButtonPanel extends JPanel {

	public static final int TAB_SIZE = 5;
	/**
	 * No top or bottom margin, with TAB_SIZE pixels on the left and right of each button's
	 * content.
	 */
	private static final Insets DEFAULT_INSETS = new Insets(0, TAB_SIZE, 0, TAB_SIZE);
	private static final String UI_BUTTONS = decode("");
	public static final String IDENT_VIEW = decode("");
	public static final String IDENT_ADD = decode("");
	public static final String IDENT_DELETE = decode("");

	// Strings stored in encoded form and decoded when the class is loaded.
	private static final String[] STRINGS = { decode(""), decode("") };

	/**
	 * Filled by configure and read by the ActionButton constructor, so it must hold an entry for
	 * every identifier before createButtons runs. Later configure calls merge into it, and a
	 * repeated key takes the newer Action.
	 */
	private final Map<String, Action> identToActionMap = new HashMap<String, Action>();

	private final LookAndFeelController lookAndFeel;
	private final ResourceContainer resourceContainer;

	private List<ActionButton> buttons = new ArrayList<ActionButton>();
	/**
	 * Read from the rollover foreground colour whenever configureColor runs.
	 */
	Color mouseOverButtonTextColor;
	private ActionButton addButton;
	private ActionButton deleteButton;
	private ActionButton viewButton;

	static final long serialVersionUID = 6_325_150_883_855_060_223L;

	public ScannedResponseButtonPanel(final LookAndFeelController lookAndFeel,
		final ResourceContainer resourceContainer) {

		Validator.notNull(STRINGS[1], lookAndFeel);
		Validator.notNull(STRINGS[0], resourceContainer);
		this.lookAndFeel = lookAndFeel;
		this.resourceContainer = resourceContainer;
	}

	/**
	 * Reverses the character-wise XOR encoding of a string stored by this class.
	 *
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(final String encoded) {
		// XOR is its own inverse, so the same key cycle both encodes and decodes. The key depends
		// only on the character position modulo 5: for example, index 7 gives 7 % 5 = 2, so that
		// character is XORed with 102. An empty input returns the interned empty string.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 12;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Reverses the character-wise XOR encoding of a string stored by the buttons.
	 *
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decodeButtonString(final String encoded) {
		// Works like decode but with a different five-key cycle; index 3, for instance, is XORed
		// with 39.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 72;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Apply the zoom level passed in to the buttons (both the fonts and the icons).
	 *
	 * @param zoomLevel the zoom level
	 */
	public void apply(final ZoomLevel zoomLevel) {
		final int flag = ImageLabel.loopFlag;

		for (final ActionButton button : buttons) {
			button.apply(zoomLevel);
			if (flag != 0) {
				break;
			}
		}
	}

	public void configure(final Map<String, Action> actionMap) {
		final int flag = ImageLabel.loopFlag;

		// This has to happen before createButtons, because each ActionButton constructor fetches
		// its Action from this map.
		identToActionMap.putAll(actionMap);

		// Colours are applied after the buttons exist, so configureColor can restyle them.
		createButtons();

		configureColor();

		for (final ActionButton button : buttons) {
			button.configure();
			if (flag != 0) {
				return;
			}
		}

		layoutGui();
	}

	public void configureColor() {
		final int flag = ImageLabel.loopFlag;

		// Re-reading these colours here lets a theme change be applied to an already configured
		// panel by calling this method again.
		mouseOverButtonTextColor = lookAndFeel.getColor(
			LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);


		setBackground(lookAndFeel.getBackgroundColor());

		// Draws a 2-pixel line along the bottom edge only, which sets the toolbar apart from the
		// content below it.
		setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, lookAndFeel
			.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER)));


		for (final ActionButton button : buttons) {
			button.configure();
			if (flag != 0) {
				break;
			}
		}
	}

	private void createButtons() {
		final int flag = ImageLabel.loopFlag;

		// A fresh list is built, so buttons from an earlier call are no longer reached by apply or
		// configureColor.
		buttons = new ArrayList<ActionButton>();

		addButton = new ActionButton(IDENT_ADD);
		deleteButton = new ActionButton(IDENT_DELETE);
		// Delete and view stay disabled until the caller enables them with setEnabledDelete and
		// setEnabledView.
		deleteButton.setEnabled(false);
		viewButton = new ActionButton(IDENT_VIEW);
		viewButton.setEnabled(false);

		buttons.add(addButton);
		buttons.add(deleteButton);
		buttons.add(viewButton);

		// A single listener instance is shared by all three buttons.
		final ButtonMouseListener buttonMouseListener = new ButtonMouseListener();
		for (final ActionButton button : buttons) {
			button.addMouseListener(buttonMouseListener);
			if (flag != 0) {
				break;
			}
		}
	}

	private void layoutGui() {
		// The buttons go in columns 0 to 2 with WEST anchoring.
		setLayout(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;

		// Add the add, delete and view buttons
		add(addButton, constraints);

		constraints.gridx = 1;
		add(deleteButton, constraints);

		constraints.gridx = 2;
		add(viewButton, constraints);

		//The GLUE SEPARATOR JUST HERE TO SPACE AND KEEP BUTTONS LEFT ALIGNED.
		constraints.weightx = 1;
		// The glue lands in column 3. Its weightx of 1 takes up all the extra width, which keeps
		// the buttons pinned to the left.
		constraints.gridx++;
		add(Box.createGlue(), constraints);
	}

	public void setEnabledAdd(final boolean isEnabled) {

		// This throws a NullPointerException if configure has not yet created the buttons, and the
		// same holds for the other setters.
		addButton.setEnabled(isEnabled);
	}

	public void setEnabledDelete(final boolean isEnabled) {

		deleteButton.setEnabled(isEnabled);
	}

	public void setEnabledView(final boolean isEnabled) {

		viewButton.setEnabled(isEnabled);
	}

	/**
	 * Switches all three buttons together, and overrides any individual state set earlier.
	 */
	public void setInputEnabled(final boolean isEnabled) {
		addButton.setEnabled(isEnabled);
		deleteButton.setEnabled(isEnabled);
		viewButton.setEnabled(isEnabled);
	}

	/**
	 * Extension of the JButtonExtended class to contain icons for
	 * clicking the button and hovering over the button.
	 */
	private class ActionButton extends JButtonExtended {

		private String ident;
		private ImageIcon defaultIcon;
		private ImageIcon disabledIcon;
		private ImageIcon rolloverIcon;

		static final long serialVersionUID = -3_393_030_793_205_786_603L;

		// Strings stored in encoded form and decoded when the class is loaded.
		private static final String[] BUTTON_STRINGS = {
			decodeButtonString(""),
			decodeButtonString(""),
			decodeButtonString(""),
			decodeButtonString("") };

		private ActionButton(final String ident) {

			Validator.notEmpty(BUTTON_STRINGS[3], ident);

			this.ident = ident;
			// The identifier must already be present in identToActionMap, so the outer class's
			// configure order matters here.
			final Action action = identToActionMap.get(ident);

			Validator.notNull(BUTTON_STRINGS[2], action);
			// setAction installs the Action's behaviour. configure later replaces the text,
			// mnemonic and icons with values from the button resource.
			setAction(action);
		}

		/**
		 * Apply the zoom level passed in to the button (both the font and the icons).
		 *
		 * @param zoomLevel the zoom level
		 */
		public void apply(final ZoomLevel zoomLevel) {

			// Each call scales from the unscaled icons kept in the fields, so repeated zoom
			// changes do not compound the scaling. A missing image gives a null icon.
			setIcon(defaultIcon == null ? null : lookAndFeel.getScaledIcon(defaultIcon));
			setDisabledIcon(disabledIcon == null ? null : lookAndFeel.getScaledIcon(disabledIcon));
			// The pressed state reuses the rollover image, because there is no separate pressed
			// image.
			setPressedIcon(rolloverIcon == null ? null : lookAndFeel.getScaledIcon(rolloverIcon));
			setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.getScaledIcon(rolloverIcon));
			setFont(getButtonFont());
		}

		public void configure() {
			final int flag = ImageLabel.loopFlag;

			// The resource is looked up by the button's identifier, the same key that selected its
			// Action.
			final Button buttonResource = resourceContainer
				.getButtonResource(BUTTON_STRINGS[0], ident);

			setOpaque(false);
			setContentAreaFilled(false);
			setForeground(lookAndFeel
				.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
			setBackground(lookAndFeel
				.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
			setBorderPainted(false);
			setFocusPainted(true);
			setFont(getButtonFont());
			setHorizontalAlignment(SwingConstants.LEFT);
			setMargin(DEFAULT_INSETS);
			// Text has to be prepared before the icons, and both before the set calls below, which
			// read the icon fields that prepareIcons fills.
			prepareText(buttonResource);
			prepareIcons(buttonResource);
			// This repeats the scaling done in apply, so a freshly configured button matches the
			// current scale.
			setIcon(defaultIcon == null ? null : lookAndFeel.getScaledIcon(defaultIcon));
			setDisabledIcon(disabledIcon == null ? null : lookAndFeel.getScaledIcon(disabledIcon));
			setPressedIcon(rolloverIcon == null ? null : lookAndFeel.getScaledIcon(rolloverIcon));
			setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.getScaledIcon(rolloverIcon));

			updateUI();
			if (flag != 0) {
				Event.loopFlag++;
			}
		}

		protected Font getButtonFont() {

			// Calling this in both configure and apply means the font follows any change the
			// controller reports for the SMALL category.
			return lookAndFeel.getFont(
				LookAndFeelController.FontCategory.SMALL,
				96);
		}

		protected void prepareIcons(final Button buttonResource) {

			Validator.notNull(BUTTON_STRINGS[1], buttonResource);
			// The raw images are stored unscaled, and apply and configure scale them on every use.
			defaultIcon = buttonResource.getImage();
			rolloverIcon = buttonResource.getRolloverImage();
			disabledIcon = buttonResource.getDisabledImage();
		}

		protected void prepareText(final Button buttonResource) {

			setText(buttonResource.getText());

			// The mnemonic is set only when the resource defines one. Otherwise any mnemonic that
			// came from the Action stays.
			if (buttonResource.getMnemonic() != null) {
				setMnemonic(buttonResource.getMnemonic().charValue());
			}

			final String toolTipText = buttonResource.getToolTips();

			// A null tooltip leaves the existing tooltip unchanged instead of clearing it.
			if (toolTipText != null) {
				setToolTipText(toolTipText);
			}
		}
	}
}

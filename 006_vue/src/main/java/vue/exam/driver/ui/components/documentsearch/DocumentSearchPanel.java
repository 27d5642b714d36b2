/*
 * Builds a toolbar strip with a find label, a pattern field, next and previous buttons and two
 * status labels, and runs searches through the injected search controller. The next button, Enter
 * in the field and perform() all reach notifySearch. notifySearch copies the field text into the
 * shared searchInfo, keeps the returned status, and lets updateUIForSearchStatus pick which label
 * and field colours to show. Editing the field, removing the panel or entering the item state
 * calls notifyClear, which resets the controller and both indices to -1. Ctrl+F anywhere in the
 * window moves focus into the field and selects its text.
 */
package vue.exam.driver.ui.components.documentsearch;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.core.ui.component.JFormattedTextFieldExtended;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalButtonUI;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.DriverStateConstants;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.frame.component.FrameComponent;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;

/**
 * Swing UI component for finding text in a document.
 */
public final class DocumentSearchPanel extends JPanel
	implements MouseListener, FrameComponent, LookAndFeelListener
{
	/**
	 * Serial Version UID
	 */
	static final long serialVersionUID = 7264264294197427084L;
	
	/**
	 * Supplies the name returned by both getComponentName and getTagName.
	 */
	private static final FrameComponentTag TAG =
			FrameComponentTag.DOCUMENT_SEARCH_PANEL;
	static final Category LOG = Logger.getLogger(DocumentSearchPanel.class);

	/**
	 * Passed with every font lookup so that sizes are resolved for a fixed 96 DPI.
	 */
	private static final int TARGET_DPI = 96;
	private static final int SEARCH_PATTERN_FIELD_COLUMNS = 8;
	/**
	 * Two pixels of margin on the left and right of each button, none above or below.
	 */
	private static final Insets DEFAULT_INSETS = new Insets(0, 2, 0, 2);
	/**
	 * Serves both as the button's constructor argument and as the name configureButton uses to
	 * look up the Button resource.
	 */
	private static final String NEXT_BUTTON_KEY = decode("");
	private static final String PREVIOUS_BUTTON_KEY = decode("");

	private String name;
	private LookAndFeelController lookAndFeelController;
	private vue.exam.driver.ui.components.documentsearch.DocumentSearchController searchController;
	private ResourceContainer resourceContainer;
	private Sequencer sequencer;
	private FrameComponentMediator frameMediator;

	private final JButtonExtended nextButton =
			new JButtonExtended(NEXT_BUTTON_KEY);
	private final JButtonExtended previousButton =
			new JButtonExtended(PREVIOUS_BUTTON_KEY);

	/**
	 * Passed to the controller on every search; notifyClear resets its item and hit indices to -1
	 * so the next search starts afresh.
	 */
	final vue.exam.driver.ui.components.documentsearch.DocumentSearchInfo searchInfo =
			new DocumentSearchInfo();
	final JFormattedTextFieldExtended searchPatternField =
			new JFormattedTextFieldExtended();

	private Color mouseOverButtonTextColor;

	private final JLabel findLabel = new JLabel();
	private final JLabel reachedEndLabel = new JLabel();
	private final JLabel noHitsLabel = new JLabel();
	/**
	 * Sent with each search call; filled only through addSearchItemName, and being a list it keeps
	 * duplicates in insertion order.
	 */
	private List<String> searchItemNames = new ArrayList<String>();

	/**
	 * Last status seen; null until the first clear or search, and read by notifySearch to restart
	 * after END_OF_DOCUMENT.
	 */
	private vue.exam.driver.ui.components.documentsearch.DocumentSearchController.SearchStatus searchStatus;

	/**
	 * Creates a new instance of DocumentSearchPanel
	 *
	 * @param lookAndFeelController Controller for look and feel functionality
	 * @param resourceContainer Resource container
	 * @param sequencer Sequencer
	 * @param searchController Controller for search functionality
	 * @param frameMediator Mediator for communication with other components
	 *            in main frame ui framework
	 */
	public DocumentSearchPanel(LookAndFeelController lookAndFeelController,
			ResourceContainer resourceContainer, Sequencer sequencer,
			vue.exam.driver.ui.components.documentsearch.DocumentSearchController searchController,
			FrameComponentMediator frameMediator)
	{
		int flag = controlFlag;
		// Only these two arguments are checked here; a null searchController surfaces later as an
		// IllegalStateException from any clear or search, and isEnabled dereferences sequencer
		// directly.
		Validator.notNull(STRINGS[11], lookAndFeelController);
		Validator.notNull(STRINGS[10], resourceContainer);

		this.lookAndFeelController = lookAndFeelController;
		this.resourceContainer = resourceContainer;
		this.sequencer = sequencer;
		this.searchController = searchController;
		this.frameMediator = frameMediator;
		
		// The Metal UI delegate is installed before layoutPanel, so the icons, colours and borders
		// set by configureButton are applied to these delegates.
		nextButton.setUI(new MetalButtonUI());
		previousButton.setUI(new MetalButtonUI());
		
		// Must run after the fields above are assigned, because layout reads the look-and-feel
		// controller and resource container.
		layoutPanel();

		if (flag != 0) {
			int counter = Event.controlCounter;
			counter++;
			Event.controlCounter = counter;
		}
	}
	
	public void addSearchItemName(String searchItemName) {
		searchItemNames.add(searchItemName);
	}

	/**
	 * Clears the current search when the panel is removed.
	 */
	@Override
	public void removeNotify()
	{
		// clear goes through checkDocumentSearch, so removing a panel built without a search
		// controller throws.
		super.removeNotify();
		clear();
	}

	/**
	 * Registration only happens for true; passing false does not undo an earlier registration.
	 */
	public void setIsItem(boolean i) {
		if (i) {
			lookAndFeelController.addLookAndFeelListener(this);
			frameMediator.connect(this);
		}
	}
	
	/**
	 * Clears current search info.
	 */
	public void clear()
	{
		notifyClear();
	}

	/**
	 * Takes the small toolbar font at 96 DPI and shrinks it by the floored scale factor, keeping
	 * its style; for example, size 12 with factor 1.5 gives 12 - 1 = 11.
	 */
	private Font getToolbarFont()
	{
		int transform =
				(int) Math.floor(lookAndFeelController.getScale().getFactor());
		Font origin = lookAndFeelController.getFont(FontCategory.SMALL,
				TARGET_DPI);
		return new Font(origin.getName(), origin.getStyle(),
			origin.getSize() - transform);
	}

	/**
	 * Same size rule as the other overload, but the style argument replaces the font's own style.
	 */
	private Font getToolbarFont(int style)
	{
		int transform =
				(int) Math.floor(lookAndFeelController.getScale().getFactor());
		Font origin = lookAndFeelController.getFont(FontCategory.SMALL,
				TARGET_DPI);
		return new Font(origin.getName(), style, origin.getSize() - transform);
	}

	/**
	 * Guard shared by notifyClear and notifySearch, which both call into searchController.
	 */
	private void checkDocumentSearch() {
		if (searchController == null) {
			throw new IllegalStateException(STRINGS[0]);
		}
	}
	
	/**
	 * Loads the named Button resource for icons and, only when hasText is true, its text; the rest
	 * is toolbar styling. The border keeps a copy of the button's current insets, so adding the
	 * line does not change the padding.
	 */
	private void configureButton(JButtonExtended button, String name,
							     boolean hasText)
	{
		Button buttonResource = resourceContainer.getButtonResource(
				STRINGS[17], name);
		button.setIcon(lookAndFeelController.createIcon(
				buttonResource.getImage()));
		button.setRolloverIcon(lookAndFeelController.createIcon(
				buttonResource.getRolloverImage()));

		button.setMargin(DEFAULT_INSETS);
		String buttonText = hasText ? buttonResource.getText() : null;
		button.setText(buttonText);

		button.setFont(getToolbarFont());

		button.setBackground(lookAndFeelController.getButtonColor(
				ColorCategory.BACKGROUND));
		button.setForeground(lookAndFeelController.getToolbarColor(
				ColorCategory.FOREGROUND));
		button.setBorder(new Border((Insets) button.getInsets().clone(),
				lookAndFeelController.getButtonColor(ColorCategory.BORDER), 1));
		button.setBorderPainted(true);
		button.setContentAreaFilled(true);
	}

	
	/**
	 * Update the user interface according to changes in the look and feel
	 * settings.
	 *
	 * @param lookAndFeelController
	 *            The controller responsible for changes in the look and feel.
	 * 
	 */
	@Override
	public void lookAndFeelChanged(LookAndFeelController lookAndFeelController)
	{
		// The controller argument is ignored; only visibility is re-evaluated, and fonts and
		// colours set during layout are not reapplied.
		setVisible(isEnabled());
	}

	/**
	 * A line border whose reported insets are fixed at construction instead of LineBorder's
	 * thickness-based insets. The component keeps its earlier padding while a 1-pixel line is
	 * drawn.
	 */
	private static final class Border extends LineBorder
	{
		private static final long serialVersionUID = -7039555556464563362L;
		private final Insets borderInsets;

		Border(Insets borderInsets, Color color, int thickness)
		{
			super(color, thickness);
			this.borderInsets = borderInsets;
		}

		@Override
		public Insets getBorderInsets(Component c)
		{
			return this.borderInsets;
		}
	}

	/**
	 * Applies the general foreground and background colours to the labels, panel and field. It
	 * also caches the toolbar rollover colour that mouseEntered later assigns to buttons.
	 */
	private void configureColor()
	{
		Color regularBackground =
				lookAndFeelController.getColor(ColorCategory.BACKGROUND);
		Color regularText =
				lookAndFeelController.getColor(ColorCategory.FOREGROUND);
		this.mouseOverButtonTextColor =
				lookAndFeelController.getToolbarColor(ColorCategory.ROLLOVER_FOREGROUND);

		findLabel.setForeground(regularText);
		reachedEndLabel.setForeground(regularText);
		noHitsLabel.setForeground(regularText);

		setBackground(regularBackground);
		searchPatternField.setBackground(regularBackground);
		searchPatternField.setCaretColor(regularText);
		searchPatternField.setForeground(regularText);
		searchPatternField.setSelectedTextColor(regularText);
		searchPatternField.setSelectionColor(
				lookAndFeelController.getButtonColor(
						ColorCategory.HIGHLIGHT_BACKGROUND));
		// Runs after the earlier setSelectedTextColor, so this button highlight colour is the one
		// the field keeps.
		searchPatternField.setSelectedTextColor(
				lookAndFeelController.getButtonColor(
						ColorCategory.HIGHLIGHT_FOREGROUND));
		// Same fixed-inset border as the buttons, drawn in the general foreground colour.
		searchPatternField.setBorder(
				new Border((Insets) searchPatternField.getInsets().clone(),
						lookAndFeelController.getColor(ColorCategory.FOREGROUND),
					1));
	}

	/**
	 * Order matters: buttons are styled before listeners are added, labels get texts and icons
	 * before fonts, and the field font comes from a property resource. Colours are applied last,
	 * before the components are added.
	 */
	private void layoutPanel()
	{
		setBorder(
			BorderFactory.createMatteBorder(1, 0, 0, 0,
				this.lookAndFeelController.getToolbarColor(
						ColorCategory.BORDER)));
		name = TAG.getTagName();

		// The next and previous buttons both get text, icons and toolbar styling.
		configureButton(nextButton, NEXT_BUTTON_KEY, true);
		configureButton(previousButton, PREVIOUS_BUTTON_KEY, true);

		nextButton.addActionListener(nextActionListener);
		previousButton.addActionListener(previousActionListener);
		// Pressing Enter in the field fires the same listener as the next button.
		searchPatternField.addActionListener(nextActionListener);
		searchPatternField.addMouseListener(new SearchFieldMouseListener(this));

		findLabel.setText(resourceContainer.getPropertyResource(
			STRINGS[5], STRINGS[6]));
		noHitsLabel.setText(resourceContainer.getPropertyResource(
			STRINGS[5], STRINGS[4]));
		reachedEndLabel.setText(resourceContainer.getPropertyResource(
			STRINGS[5], STRINGS[7]));
		noHitsLabel.setIcon(resourceContainer.getImageResource(
			STRINGS[8], STRINGS[2]));
		reachedEndLabel.setIcon(resourceContainer.getImageResource(
			STRINGS[8], STRINGS[2]));

		configureHotKeys();

		findLabel.setFont(getToolbarFont());
		reachedEndLabel.setFont(getToolbarFont(Font.BOLD));
		noHitsLabel.setFont(getToolbarFont(Font.BOLD));

		// Both status labels start hidden; only updateUIForSearchStatus shows them.
		reachedEndLabel.setVisible(false);
		noHitsLabel.setVisible(false);

		searchPatternField.setColumns(SEARCH_PATTERN_FIELD_COLUMNS);
		searchPatternField.setAntiAliasingEnabled(
				lookAndFeelController.isAntiAliasingEnabled());
		String font = resourceContainer.getPropertyResource(
				STRINGS[9], STRINGS[3]);

		FontCategory category = FontCategory.forName(font);

		// An unrecognised font name makes forName return null, and the exception then aborts the
		// constructor.
		if (category == null) {
			throw new IllegalArgumentException(STRINGS[1]
				+ font);
		}

		Font rawFont = lookAndFeelController.getBaseFont(category, TARGET_DPI);

		// The field uses the base font of the named category passed through deriveFont, not the
		// scaled toolbar font.
		searchPatternField.setFont(lookAndFeelController.deriveFont(rawFont));

		configureColor();

		// JPanel's default FlowLayout places these left to right in this order.
		add(findLabel);
		add(searchPatternField);
		add(nextButton);
		add(previousButton);
		add(reachedEndLabel);
		add(noHitsLabel);


		// Only the two buttons get the rollover colour handlers below.
		nextButton.addMouseListener(this);
		previousButton.addMouseListener(this);

		searchPatternField.addFocusListener(new java.awt.event.FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			public void focusLost(FocusEvent e) {
			}
		});
		// Any change to the text, including setText("") in updateAvailability, clears the search,
		// so a new pattern never continues the old hit position.
		searchPatternField.getDocument().addDocumentListener(new
				DocumentListener() {
			
			public void insertUpdate(DocumentEvent e) {
				notifyClear();
			}
			public void removeUpdate(DocumentEvent e) {
				notifyClear();
			}
			public void changedUpdate(DocumentEvent e) {
				notifyClear();
			}
		});
	}

	private void configureHotKeys()
	{
		// Registered on the label with WHEN_IN_FOCUSED_WINDOW, so Ctrl+F works wherever focus sits
		// in the window.
		KeyStroke setSearchFocusActionKey = KeyStroke.getKeyStroke(KeyEvent.VK_F,
				KeyEvent.CTRL_MASK);
		findLabel.registerKeyboardAction(setSearchFocusListener,
			setSearchFocusActionKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Enter and Shift+Enter are bound only while the field itself has focus.
		KeyStroke iterateForwardActionKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		searchPatternField.registerKeyboardAction(nextActionListener,
			iterateForwardActionKey, JComponent.WHEN_FOCUSED);

		KeyStroke iterateBackActionKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
				InputEvent.SHIFT_DOWN_MASK);
		searchPatternField.registerKeyboardAction(previousActionListener,
			iterateBackActionKey, JComponent.WHEN_FOCUSED);
	}

	/**
	 * Invoked when the mouse button has been clicked (pressed and released) on
	 * the component which corresponds to an enabled/disabled registered
	 * component.
	 *
	 * @param e
	 *            Event fired by a mouse action.
	 */
	@Override
	public void mouseClicked(final MouseEvent e)
	{
	}

	/**
	 * Invoked when the mouse enters the component which corresponds to an
	 * enabled/disabled registered component. This will cause the font color of
	 * the component to change.
	 *
	 * @param e
	 *            Event fired by a mouse action.
	 * 
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
		// Recolours whichever component fired the event, which here is only the next or previous
		// button.
		e.getComponent().setForeground(mouseOverButtonTextColor);
	}

	/**
	 * Invoked when the mouse exits the component which corresponds to an
	 * enabled/disabled registered component. This will cause to change the font
	 * color back to normal.
	 *
	 * @param e
	 *            Event fired by a mouse action.
	 */
	@Override
	public void mouseExited(MouseEvent e)
	{
		// Restores the same toolbar foreground that configureButton set initially.
		e.getComponent()
				.setForeground(lookAndFeelController
						.getToolbarColor(ColorCategory.FOREGROUND));
	}

	/**
	 * Invoked when the mouse button has been pressed on the component which
	 * corresponds to an enabled/disabled registered component.
	 *
	 * @param e
	 *            Event fired by a mouse action.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * Invoked when the mouse button has been clicked on the component which
	 * corresponds to an enabled/disabled registered component.
	 *
	 * @param e
	 *            Event fired by a mouse action.
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	
	/**
	 * Notify this component that it should clear current search info.
	 */
	final void notifyClear()
	{
		// Besides resetting the controller and indices, this marks the status OK, so the status
		// labels are hidden and the field gets its normal colours again.
		checkDocumentSearch();
		searchController.resetSearch();
		searchInfo.setItemIndex(-1);
		searchInfo.setHitIndex(-1);
		searchStatus = vue.exam.driver.ui.components.documentsearch.DocumentSearchController.SearchStatus.OK;
		updateUIForSearchStatus(DocumentSearchController.SearchStatus.OK);
	}
	
	/**
	 * Notify this component that it should search.
	 */
	final void notifySearch()
	{
		checkDocumentSearch();
		// After the end was reached, the next search first clears, so it restarts from indices -1
		// instead of stopping at the end again.
		if (searchStatus == DocumentSearchController.SearchStatus.END_OF_DOCUMENT) {
			notifyClear();
		}

		// The pattern is read fresh from the field on every search.
		searchInfo.setPattern(searchPatternField.getText());
		searchStatus = searchController.search(searchInfo, searchItemNames);
		
		updateUIForSearchStatus(searchStatus);
	}
	
	/**
	 * NO_HITS shows its label and colours the field from colour resources, and END_OF_DOCUMENT
	 * shows the reached-end label with normal colours. Any other status hides both labels. With
	 * controlFlag zero, a matched case returns after setting its own state; otherwise control
	 * falls through to the final block.
	 */
	private void updateUIForSearchStatus(DocumentSearchController.SearchStatus searchStatus) {
		int flag = controlFlag;
		if (DocumentSearchController.SearchStatus.NO_HITS.equals(searchStatus)) {
			// Logs the status description together with the current pattern through a format
			// string.
			LOG.info(String.format(STRINGS[16], DocumentSearchController.SearchStatus.NO_HITS.description, searchPatternField.getText()));
			noHitsLabel.setVisible(true);
			reachedEndLabel.setVisible(false);
			searchPatternField.setBackground(resourceContainer.getColorResource(STRINGS[15], STRINGS[13], false));
			searchPatternField.setForeground(resourceContainer.getColorResource(STRINGS[15], STRINGS[14], false));

			if (flag == 0) {
				return;
			}
		}
		
		if (DocumentSearchController.SearchStatus.END_OF_DOCUMENT.equals(searchStatus)) {
			LOG.info(String.format(STRINGS[16], DocumentSearchController.SearchStatus.END_OF_DOCUMENT.description, searchPatternField.getText()));
			reachedEndLabel.setVisible(true);
			noHitsLabel.setVisible(false);
			searchPatternField.setBackground(lookAndFeelController.getColor(
				ColorCategory.BACKGROUND));
			searchPatternField.setForeground(lookAndFeelController.getColor(
				ColorCategory.FOREGROUND));

			if (flag == 0) {
				return;
			}
		}

		reachedEndLabel.setVisible(false);
		noHitsLabel.setVisible(false);
		searchPatternField.setBackground(lookAndFeelController.getColor(
			ColorCategory.BACKGROUND));
		searchPatternField.setForeground(lookAndFeelController.getColor(
			ColorCategory.FOREGROUND));
	}
	
	/**
	 * Shared by the next button, the field's action event and the Enter keystroke.
	 */
	private final ActionListener nextActionListener =
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					perform();
				}
			};

	private final ActionListener previousActionListener =
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
				}
			};

	/**
	 * Bound to Ctrl+F in configureHotKeys.
	 */
	private final ActionListener setSearchFocusListener =
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					takeFocus();
				}
			};

	/**
	 * Sets focus to search pattern text field.
	 */
	public void takeFocus()
	{
		LOG.info(STRINGS[12]);
		// Deferred to run after the current event. Placing the caret at 0 and then moving it to
		// the end selects the whole pattern, so typing replaces it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				searchPatternField.requestFocusInWindow();
				searchPatternField.setCaretPosition(0);
				searchPatternField.moveCaretPosition(
						searchPatternField.getDocument().getLength());

			}
		});
	}

	@Override
	public String getComponentName() {
		return name;
	}
	
	@Override
	public boolean isAccommodationComponent() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		// Overrides Component.isEnabled, so the result depends only on the sequencer's current
		// item and is false when there is none; setEnabled has no effect on it.
		if (sequencer.getCurrentItem() != null)
			return sequencer.getCurrentItem().isTextFindEnabled();
		return false;
	}

	@Override
	public void perform() {
		notifySearch();
	}

	@Override
	public void updateAvailability(StateMachine asked, StateMachine current)
	{
		// Acts only on the item state: it updates visibility, clears, empties the field (whose
		// listener clears again), and revalidates so the layout reflects the change.
		if (DriverStateConstants.ITEM_STATE.equals(current.getCurrentState())) {
			setVisible(isEnabled());
			clear();
			searchPatternField.setText("");
			revalidate();
		}
	}
	
	@Override
	public String getTagName() {
		return TAG.getTagName();
	}
	
	@Override
	public JComponent getView() {
		return this;
	}

	/**
	 * When non-zero, status updates also apply the default display state.
	 */
	public static int controlFlag;

	// Texts are kept XOR-encoded in the class file and decoded on class load.
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5 and returns the
	 * interned result; XOR is its own inverse, so applying it twice restores the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 14;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

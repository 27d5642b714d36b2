/*
 * Provides a Swing input component that collects scanned pages as a row of clickable thumbnails
 * and reports them as one text value. Each scanned or restored page becomes an ImageLabel that is
 * added to both thumbnailRow and the labels list. The list drives selection, page numbering and
 * navigation, while the row drives what is displayed. Scans come from a ScanController built in
 * the constructor, kept pages are stored in the response archive, and the selected image is pushed
 * into the ScannedImageModel used by the viewing dialog. Every page add or delete ends by
 * refreshing the page count, the buttons and the emitted StringInput. onConfigure must run before
 * zoom, colors or descriptors are applied, because it creates thumbnailScroll and sets paperSize.
 */
package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ResponseFileArchive;
import vue.exam.driver.ui.components.scannedresponse.ImageLabel;
import vue.exam.driver.ui.components.scannedresponse.ImageProvider;
import vue.exam.driver.ui.components.scannedresponse.PaperSize;
import vue.exam.driver.ui.components.scannedresponse.ScanController;
import vue.exam.driver.ui.components.scannedresponse.ScanManager;
import vue.exam.driver.ui.components.scannedresponse.ScanOptions;
import vue.exam.driver.ui.components.scannedresponse.ScanStatusListener;
import vue.exam.driver.ui.components.scannedresponse.ScannedResponseButtonPanel;
import vue.exam.driver.ui.components.scannedresponse.ScannedResponseStatusPanel;
import vue.exam.driver.ui.components.scannedresponse.ScannerStatus;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ProfileContext;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.generation.templating.model.ScannedImageModel;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Serves two roles: it listens for scanner status, registered with the ScanManager in the
 * constructor and removed in onRelease, and it is the image source that the viewer model pages
 * through.
 */
public final class ScannedResponseComponent extends BaseInputComponent
		implements ScanStatusListener, ImageProvider {

	public static final String label = decode("");
	private static final String dialogTitleKey = decode("");
	private static final int maxPages = 5;
	/**
	 * archiveFolder and archiveSuffix are passed to fileArchive.store each time a scanned page is
	 * kept.
	 */
	private static final String archiveFolder = decode("");
	private static final String archiveSuffix = decode("");
	static final Category logger = Logger.getLogger(ScannedResponseComponent.class);

	/**
	 * Kept so that onRelease can unregister this listener from the same ScanManager it was added
	 * to.
	 */
	private ScanManager registry;
	/**
	 * Supplies new scan paths through getPath, and its getHeight value is the page limit for both
	 * scanning and restoring.
	 */
	private final ScanOptions scannerSession;
	private final Map<String, Action> actions = new HashMap<>();
	private final ResponseFileArchive fileArchive;
	private final JComponent root;
	private PaperSize paperSize;
	/**
	 * Gates the Add and Delete buttons in updateButtons and is set in applyState.
	 */
	private boolean inputEnabled = true;
	/**
	 * hasPrevious and hasNext are recomputed by updateNavigationFlags after every selection
	 * change.
	 */
	private boolean hasPrevious;
	private boolean hasNext;
	/**
	 * The scroll pane reports this fixed height as its minimum, preferred and maximum height;
	 * updateThumbnailHeight sets it.
	 */
	int thumbnailHeight;
	private JPanel gluePanel;
	/**
	 * A one-row GridLayout that gains a column per thumbnail and is kept in step with labels.
	 */
	JPanel thumbnailRow; // <ImageLabel>
	private JPanel spacerPanel;
	private JScrollPane thumbnailScroll;

	private ScannedResponseButtonPanel buttonPanel;
	private ScannedResponseStatusPanel statusPanel;
	private JPanel bottomPanel;
	/**
	 * Null when no page is selected; otherwise it is an element of labels.
	 */
	ImageLabel selectedLabel;
	private DialogManager scanDialogs;
	private MessageDialogFactory messageDialogs;
	private ScannedImageModel imageModel;
	/**
	 * Holds the pages in order, and a page's index plus one is the page number this component
	 * reports.
	 */
	LinkedList<ImageLabel> labels = new LinkedList<>();
	private JPanel thumbnailHolder;

	private final LookAndFeelController lookAndFeel;
	private final ResourceContainer resources;
	private final Installation installation;

	public ScannedResponseComponent(LookAndFeelController lookAndFeelController,
			ResourceContainer resourceContainer, Installation installation,
			DialogManager scanDialogs, ScannedImageModel scannedImageModel,
			ResponseFileArchive fileArchive, ImmutableSystem immutableSystem,
			ScanManager scanManager, ScannedResponseButtonPanel buttonPanel,
			ScannedResponseStatusPanel statusPanel, MessageDialogFactory messageDialogs,
			ProfileContext profileContext) {

		super(false);

		// Every dependency goes through Validator.notNull before any of them is stored.
		Validator.notNull(strings[12], lookAndFeelController);
		Validator.notNull(strings[0], resourceContainer);
		Validator.notNull(strings[6], installation);
		Validator.notNull(strings[4], scanDialogs);
		Validator.notNull(strings[9], scannedImageModel);
		Validator.notNull(strings[11], fileArchive);
		Validator.notNull(strings[10], immutableSystem);
		Validator.notNull(strings[2], scanManager);
		Validator.notNull(strings[3], buttonPanel);
		Validator.notNull(strings[8], statusPanel);
		Validator.notNull(strings[7], messageDialogs);
		Validator.notNull(strings[1], profileContext);

		this.lookAndFeel = lookAndFeelController;
		this.resources = resourceContainer;
		this.installation = installation;
		this.scanDialogs = scanDialogs;
		this.imageModel = scannedImageModel;
		this.fileArchive = fileArchive;
		this.registry = scanManager;
		this.buttonPanel = buttonPanel;
		this.statusPanel = statusPanel;
		this.messageDialogs = messageDialogs;

		// root is created before the ScanController because the controller receives it as an
		// argument.
		root = new JPanel();

		String registrationID = immutableSystem.getDeliveryInformation().getRegistrationID();
		scannerSession = new ScanController(installation, lookAndFeelController,
				resourceContainer, scanDialogs.getOwner(), messageDialogs, scanManager, registrationID,
				root,
				profileContext);
		// This registration is undone in onRelease through the stored registry reference.
		scanManager.addListener(this);

		// Zero columns with one row lets the grid add a new column for each label.
		thumbnailRow = new JPanel(new GridLayout(1, 0, 0, 0));
		spacerPanel = new JPanel();
		bottomPanel = new JPanel(new BorderLayout());
		thumbnailHolder = new JPanel(new BorderLayout());

		gluePanel = new JPanel();
		gluePanel.add(Box.createVerticalGlue());
		gluePanel.setName(strings[5]);
	}

	@Override
	public boolean acceptsInitialFocus() {
		return true;
	}

	/**
	 * Derives the thumbnail file name by replacing one substring of the image name with another.
	 * The new label is selected at once, so adding a page always moves the selection to the end.
	 * For example, adding a third page selects index 2 and the status panel shows 3.
	 */
	private void addImagePage(String fileName) {
		String thumbnailFileName = fileName.replace(strings[33], strings[34]);
		ImageLabel label = new ImageLabel(thumbnailFileName, fileName, lookAndFeel, resources);
		label.addMouseListener(new ThumbnailMouseListener(this));
		label.addFocusListener(new ThumbnailFocusListener());
		label.addKeyListener(new ThumbnailKeyListener(this));
		thumbnailRow.add(label);
		labels.add(label);
		selectPageLabel(label);
		logger.info(withPrefix(strings[21] + labels.size()));
		statusPanel.updatePageCount(labels.size());
		updateButtons();
		fireInputChanged();
	}

	/**
	 * Registers three actions keyed by their own names: scan, delete after confirmation, and
	 * reopen the viewer. This must run before buttonPanel.configure(actions) in onConfigure.
	 */
	private void registerActions() {
		actions.put(strings[23], new AbstractAction(strings[23]) {
			static final long serialVersionUID = 8790890785642338495L;

			@Override
			public void actionPerformed(ActionEvent e) {
				scanPage();
			}

		});
		actions.put(strings[24],
				new DeleteAction(this, strings[24]));

		actions.put(strings[25], new AbstractAction(strings[25]) {
			static final long serialVersionUID = 6573737588738792918L;

			@Override
			public void actionPerformed(ActionEvent e) {
				reloadSelection();
			}
		});
	}

	/**
	 * Reads thumbnailScroll, so it can only run after onConfigure has created it.
	 */
	private void updateColors() {
		Color bg = lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
		thumbnailHolder.setBackground(bg);
		thumbnailRow.setBackground(bg);
		gluePanel.setBackground(bg);
		thumbnailScroll.setBackground(bg);
		spacerPanel.setBackground(bg);
		Border innerBorder = BorderFactory.createLineBorder(
				lookAndFeel.getBorderColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER), 2);
		// The outer 1-pixel line in the background color surrounds the inner 2-pixel border line,
		// which sets the frame off from neighbouring content.
		Border outerBorder = BorderFactory.createLineBorder(bg, 1);
		root.setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));
		root.setBackground(lookAndFeel.getPanelBackground());
		if (selectedLabel != null) {
			selectedLabel.updateColor();
		}
	}

	/**
	 * Requires a non-null selectedLabel. Toolkit.createImage loads the file named by the label's
	 * image path.
	 */
	private Image createSelectedImage() {
		return Toolkit.getDefaultToolkit().createImage(selectedLabel.getImageFileName());
	}

	/**
	 * Keeps the superclass widths but pins every height to thumbnailHeight, so layout cannot
	 * stretch or shrink the strip vertically. Scrolling is horizontal only.
	 */
	private JScrollPane createScrollPane(JPanel thumbnailHolder) {
		JScrollPane result = new JScrollPane(thumbnailHolder) {
			static final long serialVersionUID = -5400206164371893258L;

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(
						super.getMinimumSize().width,
						thumbnailHeight);
			}

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(
						super.getPreferredSize().width,
						thumbnailHeight);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(
						super.getMaximumSize().width,
						thumbnailHeight);
			}
		};
		result.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		result.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Scroll bars are made unfocusable so keyboard focus moves between thumbnails instead of
		// landing on the bars.
		result.getHorizontalScrollBar().setFocusable(false);
		result.getVerticalScrollBar().setFocusable(false);
		return result;
	}

	/**
	 * Picks the next selection from neighbours before removing the label, because the lookup needs
	 * the old indices. With [A,B,C], deleting C selects B; deleting B selects C; deleting the only
	 * label leaves newLabel null. The file is also removed from the archive under its bare name,
	 * and its full path is handed to scannerSession.setPath.
	 */
	public void deleteSelectedPage() {
		if (selectedLabel != null) {
			thumbnailRow.remove(selectedLabel);
			String imageFileName = selectedLabel.getImageFileName();
			File file = new File(imageFileName);
			fileArchive.remove(file.getName());
			scannerSession.setPath(imageFileName);
			ImageLabel newLabel = null;
			// if we delete the last labelView, then the labelView
			// before it needs to be selected
			if (selectedLabel.equals(labels.getLast()) && labels.size() > 1) {
				int i = labels.indexOf(selectedLabel);
				newLabel = labels.get(i - 1);
			}
			if (labels.size() == 1) {
				newLabel = null;
			}
			int index = labels.indexOf(selectedLabel);
			// if we delete a labelView then the next labelView needs
			// to be selected, but not after the last one
			if (index < labels.size() - 1) {
				newLabel = labels.get(index + 1);
			}
			labels.remove(selectedLabel);
			// A null newLabel resolves to index -1, which clears the selection.
			selectPageLabel(newLabel);
			// After the call, selectedLabel must be null whenever newLabel is null; any other
			// outcome raises IllegalStateException.
			if (selectedLabel != null && newLabel == null) {
				throw new IllegalStateException(strings[20]);
			}
		}
		// Runs even when nothing was selected, so the count, buttons and input event are refreshed
		// in every case.
		logger.info(withPrefix(strings[21] + labels.size()));
		statusPanel.updatePageCount(labels.size());
		updateButtons();
		fireInputChanged();
	}

	/**
	 * Opens the dialog on the model, then gives the model this provider, the selected image and
	 * this component. Requires a selected page.
	 */
	private void registerWithModel() {
		scanDialogs.open(imageModel);
		imageModel.setImageProvider((ImageProvider) this);
		imageModel.setImage(createSelectedImage());
		imageModel.setComponent(this);
	}

	@Override
	public Image getSelectedImage() {
		return createSelectedImage();
	}

	@Override
	public int getPageCount() {
		return labels.size();
	}

	@Override
	public int getSelectedPageNumber() {
		// Returns a one-based number, or 0 when nothing is selected, because indexOf then yields
		// -1.
		return labels.indexOf(selectedLabel) + 1;
	}

	@Override
	public Class getInputClass() {
		return StringInput.class;
	}

	public ScanOptions getScannerSession() {
		return scannerSession;
	}

	@Override
	public boolean isPreviousEnabled() {
		return hasPrevious;
	}

	@Override
	public boolean isNextEnabled() {
		return hasNext;
	}

	@Override
	public boolean isInputEnabled() {
		return inputEnabled;
	}

	@Override
	public boolean isFixedHeight() {
		return true;
	}

	@Override
	public boolean isFixedWidth() {
		return false;
	}

	@Override
	public boolean isTimeoutAllowed() {
		return scannerSession.isColor();
	}

	@Override
	public Image showNextPage() {
		int selectedIndex = labels.indexOf(selectedLabel);
		// On the last page the selection stays put and the same image is returned again.
		if (selectedIndex < labels.size() - 1) {
			int next = selectedIndex + 1;
			selectPage(next);
		}
		return createSelectedImage();
	}

	@Override
	public Image showPreviousPage() {
		int selectedIndex = labels.indexOf(selectedLabel);
		// Moves back only when the selected index is above zero, so the first page stays selected.
		if (selectedIndex <= labels.size() - 1 && selectedIndex > 0) {
			int prev = selectedIndex - 1;
			selectPage(prev);
		}
		return createSelectedImage();
	}

	public void scanPage() {
		logger.info(withPrefix(strings[31]));
		// A scan is requested only while fewer pages exist than getHeight allows. A null path adds
		// nothing. When the limit is already reached, control falls through to the warning.
		if (labels.size() < scannerSession.getHeight()) {
			String fileName = scannerSession.getPath();
			if (fileName != null) {
				addImagePage(fileName);
				registerWithModel();
				File file = new File(fileName);
				// The page is archived by its bare file name only after it has been added and
				// shown in the viewer.
				fileArchive.store(file.getName(), archiveFolder, archiveSuffix);
				logger.info(String.format(strings[32],
						file.getName()));
			}
			if (!BaseInputComponent.checked) {
				return;
			}
		}
		showLimitWarning();
	}

	/**
	 * Reopens the viewer on the current page and does nothing when no page is selected.
	 */
	final void reloadSelection() {
		logger.info(withPrefix(strings[29]));
		if (selectedLabel != null) {
			registerWithModel();
		}
	}

	/*
	 * BaseInputComponent overrides
	 */
	@Override
	protected void onApply(ColorSchemeHolder colorSchemeHolder) {
		// Recolors this component's own panels first, then lets the button and status panels
		// recolor themselves.
		updateColors();
		buttonPanel.configureColor();
		statusPanel.configureColor();
	}

	@Override
	protected void onApply(ZoomLevel zoomLevel) {
		buttonPanel.apply(zoomLevel);
		statusPanel.apply(zoomLevel);
		// Recomputes the strip height for the new zoom while keeping the current visibility of the
		// horizontal scroll bar.
		updateThumbnailHeight(thumbnailScroll.getHorizontalScrollBar()
				.isVisible());
	}

	@Override
	protected void onConfigure(ContentNode contentNode) {
		// The paper size read from the content node decides thumbnail height, so it must be set
		// before updateThumbnailHeight runs below.
		scannerSession.setQuality(150);
		paperSize = PaperSize.fromString((String) contentNode.getAttribute(AttributeKey.PAPER_SIZE));
		scannerSession.setPaperSize(paperSize);
		// Actions must exist before buttonPanel.configure receives the map.
		registerActions();
		buttonPanel.configure(actions);
		statusPanel.configure();
		root.setLayout(new BorderLayout());
		root.add(buttonPanel, strings[27]);
		thumbnailHolder.add(thumbnailRow, strings[28]);
		thumbnailScroll = createScrollPane(thumbnailHolder);
		// Starts from the layout without a horizontal scroll bar.
		updateThumbnailHeight(false);
		// ScrollBarListener is attached to the horizontal bar itself and receives component events
		// from it.
		thumbnailScroll.getHorizontalScrollBar().addComponentListener(
				new ScrollBarListener(this));
		bottomPanel.add(thumbnailScroll, strings[27]);
		bottomPanel.add(spacerPanel, strings[22]);
		root.add(bottomPanel, strings[26]);
		root.add(statusPanel, strings[22]);
		updateColors();
	}

	@Override
	protected JComponent createComponent() {
		return root;
	}

	@Override
	protected InputDescriptor createDescriptor() {
		// none passed to users of this component
		return null;
	}

	@Override
	public void onRelease() {
		super.onRelease();
		registry.removeListener(this);
	}

	@Override
	protected void applyDescriptor(InputDescriptor inputDescriptor, boolean readOnly) {
		// Restores pages from a stored text value. The text is split into names, and more names
		// than getHeight raises IllegalArgumentException before any page is added; for example,
		// six names against a limit of 5 fails.
		StringInput descriptor = (StringInput) inputDescriptor;
		String filenames = descriptor.getText();
		if (filenames != null && !filenames.isEmpty()) {
			String[] fenames = filenames.split(strings[14]);
			if (fenames.length > scannerSession.getHeight()) {
				throw new IllegalArgumentException(strings[16] + scannerSession.getHeight() + strings[15] +
						fenames.length + strings[18] + filenames);
			}
			boolean visible;
			pages: {
				for (String name : fenames) {
					// Each name is resolved inside the installation's temp directory. A missing
					// file raises IllegalArgumentException, and pages before it in the list have
					// already been added by then.
					File file = new File(installation.getTempDirectory(), name);
					boolean exists = file.exists();
					if (BaseInputComponent.checked) {
						visible = exists;
						break pages;
					}
					if (!exists) {
						throw new IllegalArgumentException(strings[17] + name);
					}
					try {
						addImagePage(file.getCanonicalPath());
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
				// After the restore loop, a visible scroll bar grows the strip so the bar does not
				// cover the thumbnails.
				visible = thumbnailScroll.getHorizontalScrollBar().isVisible();
			}
			if (visible) {
				updateThumbnailHeight(true);
			}
		}
	}

	@Override
	protected void applyState(boolean readOnly) {
		inputEnabled = readOnly;
		updateButtons();
		// Maps isDuplex to AVAILABLE when true and to UNAVAILABLE otherwise for the status panel.
		ScannerStatus scannerStatus = scannerSession.isDuplex() ? ScannerStatus.AVAILABLE :
				ScannerStatus.UNAVAILABLE;
		statusPanel.setInputEnabled(readOnly, scannerStatus);
	}

	@Override
	protected void applyValue(ComponentMarker3 value) {
		// ignore, not used.
	}

	@Override
	protected void applyViewMode(ViewMode viewMode) {
		// ignore, not used.
	}

	/**
	 * Gives every log line from this component the same prefix.
	 */
	private static String withPrefix(String message) {
		return strings[13] + message;
	}

	/*
	 * ScanStatusListener implementation
	 */
	@Override
	public void statusChanged(ScannerStatus scannerStatus) {
		statusPanel.setScannerStatus(scannerStatus);
	}

	@Override
	public void statusCleared() {

	}

	/**
	 * A negative page clears the selection and the model image. Otherwise the old label is
	 * deselected and labels.get(page) is selected, which throws if page is not below the list
	 * size. Navigation flags are recomputed in every case.
	 */
	public void selectPage(int page) {
		if (page >= 0) {
			if (selectedLabel != null) {
				selectedLabel.setSelected(false);
			}
			selectedLabel = labels.get(page);
			selectedLabel.setSelected(true);
			imageModel.setImage(createSelectedImage());
			if (BaseInputComponent.checked) {
				selectedLabel = null;
				imageModel.setImage((Image) null);
			}
		} else {
			selectedLabel = null;
			imageModel.setImage((Image) null);
		}
		updateNavigationFlags();
	}

	/**
	 * A null label, or one not in the list, gives index -1 and clears the selection.
	 */
	private void selectPageLabel(ImageLabel page) {
		selectPage(labels.indexOf(page));
	}

	/**
	 * Returns the button the user pressed; DeleteAction deletes only on YES.
	 */
	final DialogButton showDeleteConfirmation() {
		Message message = resources
				.getMessageResource(dialogTitleKey, strings[19]);
		return messageDialogs.createConfirmation(message).show();
	}

	private void showLimitWarning() {
		Message message = resources
				.getMessageResource(dialogTitleKey, strings[30]);
		messageDialogs.createWarning(message).show();
	}

	/**
	 * Height is 10 plus the paper size's thumbnail height, plus the bar's preferred height when
	 * the bar shows. With a thumbnail height of 100 and a bar of 17, the result is 127 when the
	 * bar is visible and 110 when hidden. The spacer is removed while the bar is visible and added
	 * back otherwise.
	 */
	final void updateThumbnailHeight(boolean scrollBarVisibility) {
		int scrollBarHeight = (int) thumbnailScroll.getHorizontalScrollBar()
				.getPreferredSize().getHeight();
		if (scrollBarVisibility) {
			thumbnailHeight = 10 + scrollBarHeight +
					paperSize.getThumbnailHeight();
			bottomPanel.remove(spacerPanel);
			if (!BaseInputComponent.checked) {
				return;
			}
		}
		thumbnailHeight = 10 + paperSize.getThumbnailHeight();
		bottomPanel.add(spacerPanel, strings[22]);
	}

	/**
	 * Add follows inputEnabled. With no pages, Delete and View are disabled; otherwise Delete
	 * follows inputEnabled and View is on.
	 */
	final void updateButtons() {
		buttonPanel.setEnabledAdd(inputEnabled);
		if (labels.isEmpty()) {
			buttonPanel.setEnabledDelete(false);
			buttonPanel.setEnabledView(false);
			if (!BaseInputComponent.checked) {
				return;
			}
		}
		buttonPanel.setEnabledDelete(inputEnabled);
		buttonPanel.setEnabledView(true);
	}

	private void updateNavigationFlags() {
		// Later checks override earlier ones, so their order decides the result. With three pages
		// and the middle one selected, both flags end true; with one page, both end false.
		int selectedIndex = labels.indexOf(selectedLabel);
		if (labels.isEmpty()) {
			hasPrevious = false;
			hasNext = false;
		}
		if (labels.size() > 1) {
			hasPrevious = true;
			hasNext = true;
		}
		if (labels.size() == 1) {
			hasPrevious = false;
			hasNext = false;
		}
		if (selectedIndex == labels.size() - 1 && labels.size() > 1) {
			hasPrevious = false;
			hasNext = true;
		}
		if (selectedIndex == 0 && labels.size() > 1) {
			hasPrevious = true;
			hasNext = false;
		}
	}

	/**
	 * Joins bare file names with '*' in page order. For example, pages at dir/a.png and dir/b.png
	 * give "a.png*b.png". No pages give an empty text, which is sent as a new StringInput event.
	 */
	private void fireInputChanged() {
		StringBuilder sb = new StringBuilder();
		for (ImageLabel label : labels) {
			if (sb.length() > 0) {
				sb.append('*');
			}
			sb.append(new File(label.getImageFileName()).getName());
			if (BaseInputComponent.checked) {
				break;
			}
		}
		StringInput inputDescriptor = new StringInput(sb.toString());
		fireEvent(new InputEvent(this, inputDescriptor));
	}

	/**
	 * Holds the indexed text used for validator names, log messages, layout constraints and
	 * message keys.
	 */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Restores an obfuscated string constant by XOR-ing each character.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with period five over character positions. Because XOR is its own
			// inverse, running the routine twice returns the input.
			switch (index % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 97;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning lets equal results share one instance.
		return new String(chars).intern();
	}

	/**
	 * Asks for confirmation before deleting the selected page of the component it holds.
	 */
	private static final class DeleteAction extends AbstractAction {
		static final long serialVersionUID = -5093668722237801427L;
		private static final String message = decodeMessage("");

		private final ScannedResponseComponent component;

		DeleteAction(ScannedResponseComponent component, String name) {
			super(name);
			this.component = component;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.debug(withPrefix(message));
			if (component.showDeleteConfirmation() == DialogButton.YES) {
				component.deleteSelectedPage();
			}
		}

		// Restores an obfuscated string constant by XOR-ing each character.
		private static String decodeMessage(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				// Uses the same scheme as decode, with a different five-key cycle.
				switch (index % 5) {
					case 0:
						key = 54;
						break;
					case 1:
						key = 26;
						break;
					case 2:
						key = 25;
						break;
					case 3:
						key = 54;
						break;
					default:
						key = 66;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars).intern();
		}
	}
}

package vue.exam.driver.ui.dialog.scannedresponse;

import com.dorlera.core.ui.component.image.ImageViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.components.ScannedResponseComponent;
import vue.exam.driver.ui.components.scannedresponse.ImageProvider;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.MessageDialogFactory;

/**
 * This panel provides controls necessary for the user to view a scanned response.
 */
public final class ImageViewerControlPanel extends JPanel {

  public static final int TARGET_DPI = 96;

  /** The log. */
  private static final Category LOG;

  private static final String SCANNED_RESPONSE;
  private static final String MESSAGES;
  private static final String UI_BUTTONS;
  private static final String VIEW_OPTIONS;
  static final long serialVersionUID = 277692642250389316L;

  /** The look and feel controller. */
  LookAndFeelController lookAndFeelController;

  /** The UI controller. */
  private UIController uiController;

  /** The message dialog factory. */
  private MessageDialogFactory dialogFactory;

  /** The dialog manager */
  DialogManager dialogManager;

  /** The image provider. */
  private ImageProvider imageProvider;

  /** The component that displays an image. */
  private ImageViewPanel imageViewPanel;

  /** The resource container. */
  private ResourceContainer resourceContainer;

  /** The scanned response component. */
  ScannedResponseComponent scannedResponseComponent;

  /** The view options combo box. */
  private JComboBox viewOptionsComboBox;

  /** The mouse listener shared by the buttons and the combo box. */
  private final RolloverHighlightListener rolloverListener = new RolloverHighlightListener(this);

  /** The panel holding the image navigation controls. */
  private JPanel northCenter;

  /** The image x of y label. */
  private JLabel imageXofYLabel;

  /** The next image button. */
  private JButton nextImageButton;

  /** The previous image button. */
  private JButton previousImageButton;

  /** The delete button. */
  private JButton deleteButton;

  /** the component to the left of north-center field. */
  private JPanel northWest;

  /** the component to the right of north-center field. */
  private JPanel northEast;
  
  public static boolean focusSwapEnabled;

  /** The foreground color. */
  Color foregroundColor;

  /** The fit window label. */
  private String fitWindowLabel;

  /** The actual size label. */
  private String fitActualSizeLabel;

  /** The button text color on mouse over. */
  Color mouseOverButtonTextColor;

  /**
   * Instantiates a new image viewer control panel.
   */
  public ImageViewerControlPanel(LookAndFeelController lookAndFeelController,
      UIController uiController, MessageDialogFactory dialogFactory, DialogManager dialogManager,
      ResourceContainer resourceContainer) {
    super();
    setLayout(new BorderLayout());
    this.lookAndFeelController = lookAndFeelController;
    this.uiController = uiController;
    this.dialogFactory = dialogFactory;
    this.dialogManager = dialogManager;
    this.resourceContainer = resourceContainer;
    if (focusSwapEnabled) {
      Event.counter++;
    }
  }

  /**
   * Builds the gui.
   */
  private void buildGUI() {
    foregroundColor = lookAndFeelController.getForegroundColor();
    mouseOverButtonTextColor = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);
    JPanel northPanel = new JPanel(new GridLayout(1, 0));
    northPanel.setBorder(new MatteBorder(0, 0, 1, 0, lookAndFeelController.getBorderColor()));

    buildViewOptionsComboBox();
    northPanel.add(northWest);

    buildImageNavigationComponent();
    northPanel.add(northCenter);

    // northEast container
    northEast = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    buildImageViewerControls();
    northPanel.add(northEast);

    add(northPanel, stringTable[9]);
  }

  /**
   * Builds GUI to allow user to navigate through images.
   */
  private void buildImageNavigationComponent() {
    northCenter = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

    nextImageButton = createButton(stringTable[1], false, true, false);
    nextImageButton.addActionListener(new NextImageListener(this));

    previousImageButton = createButton(stringTable[0], false, true, false);
    previousImageButton.addActionListener(new PreviousImageListener(this));
    imageXofYLabel = new JLabel();
    imageXofYLabel.setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, TARGET_DPI));
    imageXofYLabel.setForeground(foregroundColor);
    updateImageCountLabel();

    northCenter.add(previousImageButton);
    northCenter.add(imageXofYLabel);
    northCenter.add(nextImageButton);

    updateControlButtons();
  }

  /**
   * Builds GUI for image viewer controls.
   */
  private void buildImageViewerControls() {
    deleteButton = createButton(stringTable[2], true, true, false);
    deleteButton.setEnabled(imageProvider.isInputEnabled());
    deleteButton.addActionListener(new DeleteButtonListener(this));
    northEast.add(deleteButton);
    updateControlButtons();
  }

  /**
   * Builds GUI to list image view options.
   */
  private void buildViewOptionsComboBox() {
    northWest = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    Map messages = resourceContainer.getResources(VIEW_OPTIONS, String.class);
    fitWindowLabel = (String) messages.get(ImageViewPanel.FitOption.FIT_WINDOW
        .getFitOptionName());
    fitActualSizeLabel = (String) messages.get(ImageViewPanel.FitOption.ACTUAL_SIZE
        .getFitOptionName());
    List viewOptions = new ArrayList();
    viewOptions.add(fitWindowLabel);
    viewOptions.add(fitActualSizeLabel);
    viewOptionsComboBox = new JComboBox(viewOptions.toArray());
    viewOptionsComboBox.setSelectedIndex(viewOptions.indexOf(fitWindowLabel));
    viewOptionsComboBox.setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL,
        TARGET_DPI));
    viewOptionsComboBox.setForeground(foregroundColor);
    viewOptionsComboBox.setBackground(lookAndFeelController.getBorderColor());
    viewOptionsComboBox.addMouseListener(rolloverListener);
    viewOptionsComboBox.addActionListener(new ViewOptionListener(this));
    northWest.add(viewOptionsComboBox);
  }

  /**
   * Create and apply defined icon and text to a JButton.
   * @param id class message definition id
   * @param withText whether the button shows its text
   * @param withIcon whether the button shows its icons
   * @param withMnemonic whether the button gets its mnemonic
   * @return JButton a fully built Button
   */
  private JButton createButton(String id, boolean withText, boolean withIcon, 
      boolean withMnemonic) {
    Button btnDef = resourceContainer.getButtonResource(UI_BUTTONS, id);
    JButton btnUi = new JButton();
    btnUi.setBorderPainted(false);
    btnUi.setContentAreaFilled(false);
    btnUi.setMargin(new Insets(0, 5, 0, 5));
    btnUi.addMouseListener(rolloverListener);
    btnUi.setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, TARGET_DPI));
    if (withText) {
      // show text
      btnUi.setText(btnDef.getText());
    }
    if (withIcon) {
      // show icon
      ImageIcon icon = btnDef.getImage();
      ImageIcon rolloverIcon = btnDef.getRolloverImage();
      ImageIcon disabledIcon = btnDef.getDisabledImage();
      btnUi.setIcon(icon == null ? null : lookAndFeelController.scaleIcon(icon));
      btnUi.setDisabledIcon(disabledIcon == null ? null : lookAndFeelController.scaleIcon(disabledIcon));
      btnUi.setPressedIcon(rolloverIcon == null ? null : lookAndFeelController
          .scaleIcon(rolloverIcon));
      btnUi.setRolloverIcon(rolloverIcon == null ? null : lookAndFeelController
          .scaleIcon(rolloverIcon));
    }
    if (withMnemonic) {
      // show mnemonic
      btnUi.setMnemonic(btnDef.getMnemonic().charValue());
    }
    return btnUi;
  }

  /**
   * @see vue.exam.driver.ui.dialog.scannedresponse.DeleteButtonListener
   */
  final void onDeleteAction() {
    scannedResponseComponent.deleteSelectedPage();
    updateImageCountLabel();
    updateView();
    updateControlButtons();
  }

  /**
   * @see vue.exam.driver.ui.dialog.scannedresponse.NextImageListener
   */
  final void moveNext() {
    LOG.info(stringTable[8]);
    if (imageProvider.isPreviousEnabled()) {
      imageProvider.showNextPage();
      updateImageCountLabel();
      updateView();
      updateControlButtons();
      if (imageProvider.isPreviousEnabled()) {
        nextImageButton.requestFocus();
        if (!focusSwapEnabled) {
          return;
        }
      }
      previousImageButton.requestFocus();
    }
  }

  /**
   * @see vue.exam.driver.ui.dialog.scannedresponse.PreviousImageListener
   */
  final void movePrevious() {
    LOG.info(stringTable[7]);
    if (imageProvider.isNextEnabled()) {
      imageProvider.showPreviousPage();
      updateImageCountLabel();
      updateView();
      updateControlButtons();
      if (imageProvider.isNextEnabled()) {
        previousImageButton.requestFocus();
        if (!focusSwapEnabled) {
          return;
        }
      }
      nextImageButton.requestFocus();
    }
  }

  /**
   * Sets the responsibility for providing images.
   * @param imageProvider the new image provider
   */
  public void setImageProvider(ImageProvider imageProvider) {
    this.imageProvider = imageProvider;
    buildGUI();
  }

  /**
   * Sets the image view panel.
   * @param imageViewPanel the new image view panel
   */
  public void setImageViewPanel(ImageViewPanel imageViewPanel) {
    this.imageViewPanel = imageViewPanel;
  }

  /**
   * Sets the scanned response component.
   * @param scannedResponseComponent the new scanned response component
   */
  public void setScannedResponseComponent(ScannedResponseComponent scannedResponseComponent) {
    this.scannedResponseComponent = scannedResponseComponent;
  }

  /**
   * Show delete confirmation dialog.
   * @return DialogButton
   */
  final DialogButton showDeleteConfirmationDialog() {
    Message msg = resourceContainer.getMessageResource(MESSAGES, stringTable[3]);
    MessageDialogFactoryImpl.IconStyle iconStyle = MessageDialogFactoryImpl.IconStyle.QUESTION;
    MessageDialogFactoryImpl.AvailableButtons optionButtons =
        MessageDialogFactoryImpl.AvailableButtons.DELETE_RESCAN_CANCEL;
    return dialogFactory.createStyled(msg, iconStyle, optionButtons).show();
  }

  /**
   * Update control buttons, disable/enable as necessary.
   */
  private void updateControlButtons() {
    nextImageButton.setEnabled(imageProvider.isPreviousEnabled());
    previousImageButton.setEnabled(imageProvider.isNextEnabled());
    if (imageProvider.getPageCount() <= 0) {
      LOG.debug(stringTable[10]);
      if (deleteButton != null) {
        deleteButton.setEnabled(false);
      }
      viewOptionsComboBox.setEnabled(false);
    }
  }

  /**
   * Update image count label.
   */
  private void updateImageCountLabel() {
    String labelPatternDef = resourceContainer.getPropertyResource(SCANNED_RESPONSE, 
        stringTable[5]);
    String labelText = uiController.replaceTokens(labelPatternDef, stringTable[4], 
        Integer.valueOf(imageProvider.getSelectedPageNumber()), 
        stringTable[6], Integer.valueOf(imageProvider.getPageCount()));
    imageXofYLabel.setText(labelText);
  }

  final void updateView() {
    String fitOption = (String) viewOptionsComboBox.getSelectedItem();
    if (fitOption.equalsIgnoreCase(fitActualSizeLabel)) {
      imageViewPanel.setFitOption(ImageViewPanel.FitOption.ACTUAL_SIZE);
    }
    if (fitOption.equalsIgnoreCase(fitWindowLabel)) {
      imageViewPanel.setFitOption(ImageViewPanel.FitOption.FIT_WINDOW);
    }
  }

  private static final String[] stringTable;  
  static {
    VIEW_OPTIONS = decode("");
    SCANNED_RESPONSE = decode("");
    MESSAGES = decode("");
    UI_BUTTONS = decode("");
    stringTable = new String[] {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    LOG = Logger.getLogger(ImageViewerControlPanel.class);
  }

  /**
   * Decodes an encoded string constant.
   */
  private static String decode(String encoded) {
    char chars[] = encoded.toCharArray();
    int len = chars.length;
    int i = 0;
    do {
      int n;
      switch (i % 5) {
      case 0:
        n = 84;
        break;
      case 1:
        n = 57;
        break;
      case 2:
        n = 74;
        break;
      case 3:
        n = 90;
        break;
      default:
        n = 77;
        break;
      }
      chars[i] = (char) (chars[i] ^ n);
      i++;
    } while (i < len);
    return (new String(chars)).intern();
  }
}

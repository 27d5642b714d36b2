package vue.exam.driver.ui.components.scannedresponse;

import com.dorlera.core.ui.component.JLabelExtended;
import com.dorlera.util.Validator;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.controller.UIController;

/**
 * A panel that can update and draw components that show the status of the scanner and the number
 * of pages scanned so far.
 */
public final class ScannedResponseStatusPanel extends JPanel
{
	/**
	 * Serial identifier
	 */
	static final long serialVersionUID = -4366092969116893970L;

	/**
	 * Logging API
	 */
	private static final Category LOG = Logger.getLogger(ScannedResponseStatusPanel.class);

	/**
	 * Padding for the scanner status panel
	 */
	private static final int PADDING = 10;

	/**
	 * The look and feel of the application
	 */
	private final LookAndFeelController lookAndFeel;

	/**
	 * Container for resources
	 */
	private final ResourceContainer resourceContainer;

	/**
	 * Main controller
	 */
	private final UIController uiController;

	/**
	 * If page solicitation is currently working or not
	 */
	private boolean inputEnabled;

	/**
	 * A label that displays the scanner status
	 */
	JLabelExtended statusLabel;

	/**
	 * A label describing the number of scanned pages
	 */
	private JLabelExtended pageCountLabel;

	/**
	 * A formattable string that represents the page counter label for one page
	 */
	private String pageCountTextSingle;

	/**
	 * A formattable string that represents the page counter label for more
	 * than one page
	 */
	private String pageCountTextMultiple;

	/**
	 * Decoded lookup strings
	 */
	private static final String[] lookupStrings = new String[] {
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern()
	};

	/**
	 * Creates a status panel for the scanner.
	 * @param look The main look and feel of the application
	 * @param resources Resource container to use
	 * @param uiCtrl UI controller to use
	 */
	public ScannedResponseStatusPanel(final LookAndFeelController look,
			final ResourceContainer resources, final UIController uiCtrl)
	{
		Validator.notNull(lookupStrings[6], look);
		Validator.notNull(lookupStrings[4], resources);
		Validator.notNull(lookupStrings[7], uiCtrl);

		lookAndFeel = look;
		resourceContainer = resources;
		uiController = uiCtrl;

		pageCountTextSingle = resourceContainer.getPropertyResource(
				lookupStrings[1], lookupStrings[3]);
		pageCountTextMultiple = resourceContainer.getPropertyResource(
				lookupStrings[1], lookupStrings[5]);
	}

	/**
	 * Applies the small font to the labels.
	 *
	 * @param zoom The zoom level (not used)
	 */
	public void apply(final ZoomLevel zoom)
	{
		final Font font = lookAndFeel.getFont(FontCategory.SMALL, 96);
		statusLabel.setFont(font);
		pageCountLabel.setFont(font);
	}

	/**
	 * Configures the components contained within the panel.
	 */
	public void configure()
	{
		pageCountLabel = new JLabelExtended();
		statusLabel = new JLabelExtended();
		apply(null);
		layoutGui();
		configureColor();
		updatePageCount(0);
		setScannerStatus(ScannerStatus.UNAVAILABLE);

	}

	/**
	 * Applies the look and feel colors to the panel and its labels.
	 */
	public void configureColor()
	{
		setBackground(lookAndFeel.getBackgroundColor());
		
		setBorder(BorderFactory.createMatteBorder(
				2, 0, 0, 0,
				lookAndFeel.getColor(
						ColorCategory.TWOCOLORBORDER)));
		statusLabel.setForeground(lookAndFeel.getColor(ColorCategory.FOREGROUND));
        pageCountLabel.setForeground(lookAndFeel.getColor(ColorCategory.FOREGROUND));
	}

	/**
	 * Adds the components to the main panel.
	 */
	private void layoutGui()
	{
		setLayout(new GridBagLayout());

		final GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.FIRST_LINE_START;
		cons.fill = GridBagConstraints.HORIZONTAL;

		cons.gridx = cons.gridy = 0;

		cons.weightx = 0;
		cons.insets = new Insets(0, PADDING, 0, 0);
		add(statusLabel, cons);

		cons.weightx = 1;
		++cons.gridx;
		cons.insets = new Insets(0, 0, 0, 0);
		add(Box.createGlue(), cons);

		++cons.gridx;
		cons.weightx = 0;
		cons.insets = new Insets(0, 0, 0, PADDING);
		add(pageCountLabel, cons);
	}

	/**
	 * Set the interactive state of the scanner. <p>
	 *
	 * Communicates that the conditions for starting a scan solicitation are met.
	 *
	 * @param enabled If scanner is enabled or not
	 * @param status Current status
	 */
	public void setInputEnabled(final boolean enabled, final ScannerStatus status)
	{
		inputEnabled = enabled;
		setScannerStatus(status);
	}

	/**
	 * Sets the scanner status based on messages received from the scanner driver.
	 *
	 * @param status Each value describes a specific step of a solicitation. Can be any value,
	 * does not have to coincide with initial requests.
	 */
	public void setScannerStatus(ScannerStatus status)
	{
		if (!inputEnabled)
		{
			status = ScannerStatus.UNAVAILABLE;
		}
		LOG.info(lookupStrings[0] + status.toString() + ']');
		final String text = resourceContainer.getPropertyResource(
				lookupStrings[1], status.toString());
		
		//Update the label on the event dispatch thread.
		SwingUtilities.invokeLater(new StatusUpdater(this, text));
		
	}

	/**
	 * Sets the number of pages that have been scanned so far.
	 *
	 * @param count The number of pages that have been scanned so far
	 */
	public void updatePageCount(final int count)
	{
		String text = "";
		if (count == 1)
		{
			text = uiController.replaceTokens(pageCountTextSingle,
					lookupStrings[2], Integer.valueOf(count));
			if(ImageLabel.loopFlag!=0){
				text = uiController.replaceTokens(pageCountTextMultiple,
						lookupStrings[2], Integer.valueOf(count));
			}
		}
		else
		{
			text = uiController.replaceTokens(pageCountTextMultiple,
					lookupStrings[2], Integer.valueOf(count));
		}
		pageCountLabel.setText(text);
	}

	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			final int key;
			switch (i % 5)
			{
				case 0:
					key = 27;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}

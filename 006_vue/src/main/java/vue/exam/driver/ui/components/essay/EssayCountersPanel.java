/*
 * Builds a Swing strip that shows live word and character counts for an essay answer, each shown
 * only when the mediator enables it. setMediator must come before every other call except the
 * constructor, since those methods consult the mediator. configure then reads the label templates,
 * creates the enabled labels and lays them out, so it must precede apply, configureColor and
 * updateLabels, which touch those labels. Each updateLabels call substitutes a fresh count into
 * the matching resource template.
 */
package vue.exam.driver.ui.components.essay;

import com.dorlera.core.ui.component.JLabelExtended;
import com.dorlera.util.Validator;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.controllers.validator.ResponseScorer;

public final class EssayCountersPanel extends JPanel {

	/**
	 * Supplies the word count in updateLabels; the character count needs no helper and is taken
	 * straight from the text length.
	 */
	private final ResponseScorer wordCountProvider;
	private final LookAndFeelController lookAndFeel;
	private final ResourceContainer resourceContainer;
	private final UIController uiController;
	/**
	 * Created in configure only when character counting is enabled and otherwise left null, which
	 * is why every use is guarded by the same mediator check.
	 */
	private JLabelExtended characterCountLabel;
	/**
	 * Resource template read once in configure; updateLabels swaps a token in it for the current
	 * count without changing the stored template.
	 */
	private String characterCountText;
	private EssayMediator mediator;
	private JLabelExtended wordCountLabel;
	private String wordCountText;
	static final long serialVersionUID = -7266469410370364273L;
	private final static String[] decodedStrings = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Decodes an obfuscated string constant by XOR-ing each character with a
	 * key that repeats every five characters.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			final int key;
			switch (index % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 77;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Constructs a EssayCountersPanel.
	 */
	public EssayCountersPanel(
			final LookAndFeelController lookAndFeel, 
			final ResourceContainer resourceContainer, 
			final UIController uiController,
			final ResponseScorer wordCountProvider) {
		// Each dependency is rejected when null, with an entry of decodedStrings passed as the
		// name Validator reports.
		Validator.notNull(decodedStrings[2], lookAndFeel);
		Validator.notNull(decodedStrings[3], resourceContainer);
		Validator.notNull(decodedStrings[4], uiController);
		Validator.notNull(decodedStrings[1], wordCountProvider);

		this.lookAndFeel = lookAndFeel;
		this.resourceContainer = resourceContainer;
		this.uiController = uiController;
		this.wordCountProvider = wordCountProvider;
	}

	/**
	 * Applies the zoom level to the labels.
	 */
	public void apply(final ZoomLevel zoomLevel) {
		final Font font = getLabelFont();
		// The word and character labels exist only for enabled counts, so each font update repeats
		// the check used when they were created.
		if (mediator.isWordCountEnabled()) {
			wordCountLabel.setFont(font);
		}
		if (mediator.isCharacterCountEnabled()) {
			characterCountLabel.setFont(font);
		}
	}

	/**
	 * Configures the GUI elements.
	 */
	public void configure() {
		final Font font = getLabelFont();

		if (mediator.isCharacterCountEnabled()) {
			characterCountText = resourceContainer.getPropertyResource(
					decodedStrings[5], decodedStrings[6]);
			characterCountLabel = new JLabelExtended();
			characterCountLabel.setFont(font);
		}

		if (mediator.isWordCountEnabled()) {
			wordCountText = resourceContainer.getPropertyResource(
					decodedStrings[5], decodedStrings[7]);
			wordCountLabel = new JLabelExtended();
			wordCountLabel.setFont(font);
		}

		// Layout needs the labels already built, so it runs after both creation blocks.
		layoutGui();

		// Seeds the labels with an empty answer so they show counts before any typing; the
		// character label reads zero here.
		updateLabels("");
	}

	/**
	 * Configures the color-related elements.
	 */
	public void configureColor() {
		setBackground(lookAndFeel.getBackgroundColor());

		// Draws only a 2-pixel line along the top edge, separating the strip from what sits above
		// it.
		setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0,
				lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER)));

		if (mediator.isWordCountEnabled()) {
			wordCountLabel.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		}
		if (mediator.isCharacterCountEnabled()) {
			characterCountLabel.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		}
	}

	private Font getLabelFont() {
		return lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
	}

	private void layoutGui() {
		/* Use GridBagLayout */
		setLayout(new GridBagLayout());

		/* Constraints: default values */
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Columns fill left to right: with both counts on, the word label is at 0, a blank spacer
		// at 1, the character label at 2 and the filler at 3.
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 10, 2, 2);
		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridx = 0;

		if (mediator.isWordCountEnabled()) {
			add(wordCountLabel, gridBagConstraints);
			gridBagConstraints.weightx = 0;
			gridBagConstraints.gridx++;
			// An empty label whose 10-pixel left inset widens the gap between the two counts.
			add(new JLabel(), gridBagConstraints);
		}

		if (mediator.isCharacterCountEnabled()) {
			gridBagConstraints.weightx = 0;
			gridBagConstraints.gridx++;
			add(characterCountLabel, gridBagConstraints);
		}

		// The only column with nonzero weight takes all spare width, keeping the counts packed
		// against the left edge.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridx++;
		add(new JLabel(), gridBagConstraints);
	}

	/**
	 * Sets the mediator.
	 */
	public void setMediator(final EssayMediator mediator) {
		// Must be set before configure or any other method, all of which read the mediator.
		Validator.notNull(decodedStrings[0], mediator);
		this.mediator = mediator;
	}

	/**
	 * @return whether or not the panel should display.
	 */
	public boolean shouldDisplay() {
		// True when at least one count is enabled; with both off, configure adds only the filler
		// label.
		return mediator.isWordCountEnabled() || mediator.isCharacterCountEnabled();
	}

	/**
	 * Update the labels with the given text.
	 */
	public void updateLabels(final String text) {
		if (mediator.isCharacterCountEnabled()) {
			// Null text counts as zero characters; otherwise the count is the number of Java
			// chars, so a character outside the Basic Multilingual Plane counts as two.
			final int length = text == null ? 0 : text.length();
			final String labelText = uiController.replaceTokens(
					characterCountText, decodedStrings[8], Integer.valueOf(length));
			characterCountLabel.setText(labelText);
		}

		if (mediator.isWordCountEnabled()) {
			// The raw text, possibly null, goes straight to the scorer, so null handling for words
			// is up to countWords.
			final int count = wordCountProvider.countWords(text);
			final String labelText = uiController.replaceTokens(wordCountText, decodedStrings[9], Integer
					.valueOf(count));
			wordCountLabel.setText(labelText);
		}
	}
}

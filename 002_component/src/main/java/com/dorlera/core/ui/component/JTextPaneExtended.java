package com.dorlera.core.ui.component;

import com.dorlera.core.ui.util.UserInterfaceUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * The purpose of this class is to extend the default highlight find text
 * mechanism by highlighting a specific string within a text component. In
 * addition, this class handles normal copy, cut and paste operations. It also
 * has the added ability to paint anti-aliased fonts if this option is enabled.
 * 
 */
public class JTextPaneExtended extends JTextPane {

	private final TextClipboardHandler clipboardHandler;

	private Graphics graphics;

	private Highlighter.HighlightPainter highlightAllPainter;

	private Highlighter.HighlightPainter highlightFindPainter;

	private Highlighter.HighlightPainter highlightBothPainter;

	private boolean antiAliasingEnabled = false;


	/**
	 * Creates new JTextPaneExtended
	 */
	public JTextPaneExtended() {

		super();

		this.setAutoscrolls(false);

		highlightAllPainter = new DefaultHighlighter.DefaultHighlightPainter(
				Color.RED);
		highlightFindPainter = new DefaultHighlighter.DefaultHighlightPainter(
				Color.RED);
		highlightBothPainter = new DefaultHighlighter.DefaultHighlightPainter(
				Color.RED);

		clipboardHandler = TextClipboardHandler.makeHandler(this);
	}


	/**
	 * Adds Find Highlight
	 * 
	 * @param pos Highlighter Position
	 * @param len Highlighter Length
	 * 
	 * @throws javax.swing.text.BadLocationException
	 * If the new Highlighter is an invalid location
	 */
	private void addFindHighlight(int pos, int len) throws BadLocationException {

		// If a highlight-all mark covers exactly the same range, it is replaced by a "both" mark
		// so the current match shows in the combined color; otherwise a find mark is added.
		// Painters are compared by identity, not by color.
		boolean found = false;

		for (Highlighter.Highlight highlight : getHighlighter().getHighlights()) {

			if (highlight.getPainter() == highlightAllPainter
					&& highlight.getStartOffset() == pos
					&& highlight.getEndOffset() == pos + len) {

				found = true;
				getHighlighter().removeHighlight(highlight);
				getHighlighter().addHighlight(pos, pos + len,
						highlightBothPainter);
			}
		}

		if (!found) {
			getHighlighter().addHighlight(pos, pos + len, highlightFindPainter);
		}
	}


	/**
	 * Changes the highlights painted by one painter to another painter
	 * 
	 * @param findFromPainter Highlighter Painter
	 * @param findToPainter   Highlighter Painter
	 * 
	 * @throws javax.swing.text.BadLocationException
	 * If the new Highlighter is an invalid location
	 */
	private void changeHighlights(Highlighter.HighlightPainter findFromPainter,
			Highlighter.HighlightPainter findToPainter) throws BadLocationException {

		// The painter is swapped by removing the mark and re-adding it at the same offsets.
		for (Highlighter.Highlight highlight : getHighlighter().getHighlights()) {

			if (highlight.getPainter() == findFromPainter) {
				getHighlighter().removeHighlight(highlight);
				getHighlighter().addHighlight(highlight.getStartOffset(),
						highlight.getEndOffset(), findToPainter);
			}
		}
	}


	@Override
	public void copy() {
		clipboardHandler.copy();
	}


	@Override
	public void cut() {
		clipboardHandler.cut();
	}


	/**
	 * Finds Next substring within the JTextPaneExtended
	 * 
	 * @param substring Substring
	 * @param match     match Case
	 * 
	 * @throws javax.swing.text.BadLocationException
	 * If the new Highlighter is an invalid location
	 * 
	 * @return true - if found; false - if not found
	 */
	public boolean findNext(String substring, boolean match)
			throws BadLocationException {

		boolean found = false;
		int pos = -1;

		// Order matters: the caret moves past the current find mark before the marks are cleared,
		// because getCurrentHighlight looks for those marks. Then any "both" mark reverts to a
		// plain highlight-all mark, so at most one find mark exists after the call.
		moveCaretToEndOfHighlight();
		highlightNone(highlightFindPainter);
		changeHighlights(highlightBothPainter, highlightAllPainter);

		// Carriage returns are stripped so string indices line up with document offsets, where a
		// line break is a single character.
		String str = getText().replaceAll("\r", "");

		// Case-insensitive matching compares both strings upper-cased.
		if (!match) {
			substring = substring.toUpperCase();
			str = str.toUpperCase();
		}

		pos = getCaretPosition();

		if ((pos = str.indexOf(substring, pos)) >= 0) {
			found = true;
			addFindHighlight(pos, substring.length());
			// The caret ends after the match, so the next call searches beyond it.
			pos += substring.length();
			setCaretPosition(pos);
		}

		return found;
	}


	/**
	 * Finds Previous substring within the JTextPaneExtended
	 * 
	 * @param substring Substring
	 * @param match     Case match
	 * 
	 * @throws javax.swing.text.BadLocationException
	 * If the new Highlighter is an invalid location
	 * 
	 * @return true - if found; false - if not found
	 */
	public boolean findPrevious(String substring, boolean match)
			throws BadLocationException {

		boolean found = false;
		int pos = 0;
		int lastPos = -1;

		// The caret moves to the start of the current match so only text before it is searched.
		moveCaretToStartOfHighlight();
		highlightNone(highlightFindPainter);
		changeHighlights(highlightBothPainter, highlightAllPainter);

		String str = getText().replaceAll("\r", "");

		if (!match) {
			substring = substring.toUpperCase();
			str = str.toUpperCase();
		}
		int currPos = getCaretPosition();
		// Scans forward from 0 and keeps the last non-overlapping match that starts before the
		// caret. Example: text "abab", substring "ab", caret 3: matches at 0 and 2, so lastPos is
		// 2.
		while (pos < currPos && pos != -1 && !substring.isEmpty()) {

			pos = str.indexOf(substring, pos);

			if (pos != -1 && pos < currPos) {
				lastPos = pos;
				pos += substring.length();
				found = true;
			}
		}

		if (found) {
			addFindHighlight(lastPos, substring.length());
			// The caret stays at the match start so the next call finds an earlier match.
			setCaretPosition(lastPos);
		}

		return found;
	}


	/**
	 * Get Current Highlight
	 * 
	 * @return currentSelection
	 */
	private Highlighter.Highlight getCurrentHighlight() {

		Highlighter.Highlight currentSelection = null;
		Highlighter.Highlight[] hilites = getHighlighter().getHighlights();

		// Returns the first find or "both" mark; the find methods leave at most one.
		for (Highlighter.Highlight hilite : hilites) {
			if (hilite.getPainter() == highlightFindPainter
					|| hilite.getPainter() == highlightBothPainter) {
				currentSelection = hilite;
				break;
			}
		}

		return currentSelection;
	}


	@Override
	public FontMetrics getFontMetrics(Font f) {

		// With a Graphics set through setGraphicFontMetrics, text is measured in that context;
		// with none, the default metrics are used.
		return (graphics == null) ? super.getFontMetrics(f) : graphics
				.getFontMetrics(f);
	}


	/**
	 * Highlight All
	 * 
	 * @param substring Substring
	 * @param match     Case match
	 * 
	 * @throws javax.swing.text.BadLocationException
	 * If the new Highlighter is an invalid location
	 */
	public void highlightAll(String substring, boolean match)
			throws BadLocationException {

		// Only earlier highlight-all marks are removed; the current find mark stays.
		highlightNone(highlightAllPainter);

		String str = getText().replaceAll("\r", "");

		if (!match) {
			substring = substring.toUpperCase();
			str = str.toUpperCase();
		}

		Highlighter hilite = getHighlighter();
		int pos = 0;

		while (!substring.isEmpty() && (pos = str.indexOf(substring, pos)) >= 0) {
			hilite.addHighlight(pos, pos + substring.length(),
					highlightAllPainter);
			// Matches do not overlap: "aaa" searched for "aa" marks only 0 to 2.
			pos += substring.length();
		}
	}


	/**
	 * Highlight None
	 * 
	 * @param highlightPainter HighlightPainter to find None
	 */
	private void highlightNone(Highlighter.HighlightPainter highlightPainter) {

		for (Highlighter.Highlight hilite : getHighlighter().getHighlights()) {
			if (hilite.getPainter() == highlightPainter) {
				getHighlighter().removeHighlight(hilite);
			}
		}
	}


	/**
	 * Get antiAliased
	 * 
	 * @return antiAliasingEnabled
	 */
	public boolean isAntiAliasingEnabled() {
		return antiAliasingEnabled;
	}


	/**
	 * Moves the Caret to the end of the current Highlight
	 */
	private void moveCaretToEndOfHighlight() {

		Highlighter.Highlight currentSelection = getCurrentHighlight();

		if (currentSelection != null) {
			setCaretPosition(currentSelection.getEndOffset());
		}
	}


	/**
	 * Moves the Caret to the start of the current Highlight
	 */
	private void moveCaretToStartOfHighlight() {

		Highlighter.Highlight currentSelection = getCurrentHighlight();

		if (currentSelection != null) {
			setCaretPosition(currentSelection.getStartOffset());
		}
	}

	@Override
	public void paste() {
		clipboardHandler.paste();
	}


	@Override
	public void processKeyEvent(KeyEvent e) {
		// Only key presses scroll the enclosing scroll pane, so the typed and released events of
		// one keystroke don't repeat it; every event still reaches super.
		if (KeyEvent.KEY_PRESSED == e.getID()) {
			JScrollPane editorScrollPane = (JScrollPane) SwingUtilities
					.getAncestorOfClass(JScrollPane.class, this);
			UserInterfaceUtilities.scrollToComponent(editorScrollPane);
		}

		super.processKeyEvent(e);
	}


	@Override
	public void paintComponent(Graphics g) {

		if (antiAliasingEnabled) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}

		super.paintComponent(g);
	}


	/**
	 * Set antiAliased
	 * 
	 * @param antiAliasingEnabled Anti-aliased setting
	 */
	public void setAntiAliasingEnabled(boolean antiAliasingEnabled) {
		this.antiAliasingEnabled = antiAliasingEnabled;
	}


	/**
	 * Set Font Graphics
	 * 
	 * @param graphics Graphics
	 */
	public void setGraphicFontMetrics(Graphics graphics) {
		this.graphics = graphics;
	}


	/**
	 * Sets the Highlight All Painter Color
	 * 
	 * @param highlightAllPainterColor Highlight All Painter:
	 * Color
	 */
	public void setHighlightAllPainter(Color highlightAllPainterColor) {

		highlightAllPainter = new DefaultHighlighter.DefaultHighlightPainter(
				highlightAllPainterColor);
	}


	/**
	 * Set the Find Highlight Painter Color
	 * 
	 * @param highlightFindPainterColor Highlight Find Painter Color setting
	 */
	public void setHighlightFindPainter(Color highlightFindPainterColor) {

		highlightFindPainter = new DefaultHighlighter.DefaultHighlightPainter(
				highlightFindPainterColor);
	}


	/**
	 * Sets the Find Both Painter Color
	 * 
	 * @param highlightBothPainterColor Highlight Both Painter Color
	 */
	public void setHighlightBothPainter(Color highlightBothPainterColor) {

		highlightBothPainter = new DefaultHighlighter.DefaultHighlightPainter(
				highlightBothPainterColor);
	}

}

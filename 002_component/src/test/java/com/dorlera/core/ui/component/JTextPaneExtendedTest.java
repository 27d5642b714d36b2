/*
 * Tests search and clipboard on JTextPaneExtended: stepping through matches one at a time, an
 * empty search that must return without a match, and copy and paste going through the clipboard
 * that the current policy selects.
 */
package com.dorlera.core.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

import org.junit.After;
import org.junit.Test;

import vue.exam.driver.ClipboardPolicy;

public class JTextPaneExtendedTest {

	/**
	 * The clipboard policy is static and shared by every text component, so it is put back to
	 * SYSTEM after each test to keep tests from affecting each other.
	 */
	@After
	public void restorePolicy() {
		TextClipboardHandler.setPolicy(ClipboardPolicy.SYSTEM);
	}

	@Test
	public void findNextHighlightsEachMatchInTurn() throws BadLocationException {
		JTextPaneExtended pane = new JTextPaneExtended();
		pane.setText("one two One");

		assertTrue(pane.findNext("one", false));
		// The first match is "one" at offsets 0 to 3, and the caret ends at its end, 3.
		assertEquals(3, pane.getCaretPosition());
		assertTrue(pane.findNext("one", false));
		Highlighter.Highlight[] marks = pane.getHighlighter().getHighlights();
		assertEquals(1, marks.length);
		// With false, "One" at offset 8 counts as a match, and the earlier match's highlight is
		// gone, so only one remains.
		assertEquals(8, marks[0].getStartOffset());
		// No match lies after offset 8 and the search does not start again from the top, so the
		// third call fails.
		assertFalse(pane.findNext("one", false));
	}

	/**
	 * The timeout fails the test if an empty pattern keeps the search from returning.
	 */
	@Test(timeout = 5000)
	public void anEmptySearchFindsNothingAndReturns() throws BadLocationException {
		JTextPaneExtended pane = new JTextPaneExtended();
		pane.setText("one two");
		pane.setCaretPosition(4);

		assertFalse(pane.findPrevious("", false));
		pane.highlightAll("", false);
		assertEquals(0, pane.getHighlighter().getHighlights().length);
	}

	@Test
	public void copyAndPasteUseThePrivateClipboard() {
		TextClipboardHandler.setPolicy(ClipboardPolicy.PRIVATE);
		JTextPaneExtended source = new JTextPaneExtended();
		source.setText("one two");
		// Selects "two", offsets 4 to 7.
		source.select(4, 7);
		source.copy();

		JTextPaneExtended target = new JTextPaneExtended();
		// Under PRIVATE, the target pastes from the program's own clipboard, so its empty text
		// becomes "two".
		target.paste();
		assertEquals("two", target.getText());

		TextClipboardHandler.setPolicy(ClipboardPolicy.NONE);
		// Under NONE there is no clipboard, so paste leaves the text as it was.
		target.paste();
		assertEquals("two", target.getText());
	}
}

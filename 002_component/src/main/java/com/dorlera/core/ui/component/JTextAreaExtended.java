package com.dorlera.core.ui.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.accessibility.AccessibleContext;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * JTextAreaExtended is a JTextArea based class that allows for configurable
 * font anti-aliased text. It forces auto scroll off. This class handles
 * normal copy, cut and paste operations.
 * 
 */
public class JTextAreaExtended extends JTextArea {

	/**
	 * Shared by every instance because it keeps no state. Dot and mark are fixed at 0, so any
	 * selection is empty and nothing can be selected or shown.
	 */
	private final static Caret UNSELECTABLE_CARET = new Caret() {

		
		@Override
		public void install(JTextComponent c) {}
		
		
		@Override
		public void deinstall(JTextComponent c) {}
		
		
		@Override
		public void paint(Graphics g) {}
		
		
		@Override
		public void addChangeListener(ChangeListener l) {}
		
		
		@Override
		public void removeChangeListener(ChangeListener l) {}
		
		
		@Override
		public boolean isVisible() {
			return false;
		}
		
		
		@Override
		public void setVisible(boolean v) {}
		
		
		@Override
		public boolean isSelectionVisible() {
			return false;
		}
		
		
		@Override
		public void setSelectionVisible(boolean v) {}
		
		
		@Override
		public void setMagicCaretPosition(Point p) {}
		
		
		@Override
		public Point getMagicCaretPosition() {
			// A new point on each call so no caller can alter a shared one.
			return new Point(0, 0);
		}
		
		
		@Override
		public void setBlinkRate(int rate) {}
		
		
		@Override
		public int getBlinkRate() {
			return 10000; // Very long blink time.
		}
		
		
		@Override
		public int getDot() {
			return 0;
		}
		
		
		@Override
		public int getMark() {
			return 0;
		}
		
		
		@Override
		public void setDot(int dot) {}
		
		
		@Override
		public void moveDot(int dot) {}
	};
	
	private boolean antiAliasingEnabled;

	private boolean selectionEnabled = true;

	private final Caret defaultCaret;
	
	private final TextClipboardHandler clipboardHandler;
	
	
	/**
	 * Creates new JTextAreaExtended
	 */
	public JTextAreaExtended() {
		
		super();
		
		// Stops mouse drags past the edge from scrolling the view; every constructor repeats this.
		this.setAutoscrolls(false);
		
		// Taken after super so it is the caret the look and feel installed; setSelectionEnabled
		// puts it back.
		defaultCaret = this.getCaret();
		
		clipboardHandler = TextClipboardHandler.makeHandler(this);
	}
	
	
	/**
	 * Creates new JTextAreaExtended with a document
	 * 
	 * @param   document       Document to be displayed by the JTextAreaExtended
	 */
	public JTextAreaExtended(Document document) {
		
		super(document);
		
		this.setAutoscrolls(false);
		
		defaultCaret = this.getCaret();
		
		clipboardHandler = TextClipboardHandler.makeHandler(this);
	}

	
	/**
	 * Creates new JTextAreaExtended with parameters
	 * 
	 * @param   document       Document to be displayed by the JTextArea
	 * @param   text           Text to be inserted into the JTextArea
	 * @param   rows           Number of rows in the JTextArea
	 * @param   columns        Number of columns in the JTextArea
	 */
	public JTextAreaExtended(Document document, String text, int rows, int columns) {
		
		super(document, text, rows, columns);
		
		this.setAutoscrolls(false);
		
		defaultCaret = this.getCaret();
		
		clipboardHandler = TextClipboardHandler.makeHandler(this);
	}
	
	
	/**
	 * Creates new JTextAreaExtended with rows and columns 
	 * 
	 * @param   rows           Number of rows in the JTextArea
	 * @param   columns        Number of columns in the JTextArea
	 */
	public JTextAreaExtended(int rows, int columns) {
		
		super(rows, columns);
		
		this.setAutoscrolls(false);
		
		defaultCaret = this.getCaret();
		
		clipboardHandler = TextClipboardHandler.makeHandler(this);
	}
	
	
	/**
	 * Creates new JTextAreaExtended with text
	 * 
	 * @param   text           Text to be inserted into the JTextArea
	 */
	public JTextAreaExtended(String text) {
		
		super(text);
		
		this.setAutoscrolls(false);
		
		defaultCaret = this.getCaret();
		
		clipboardHandler = TextClipboardHandler.makeHandler(this);
	}
	

	/**
	 * Creates new JTextAreaExtended with text, rows, and columns 
	 *
	 * @param   text           Text to be inserted into the JTextArea
	 * @param   rows           Number of rows in the JTextArea
	 * @param   columns        Number of columns in the JTextArea
	 */
	public JTextAreaExtended(String text, int rows, int columns) {
		
		super(text, rows, columns);
		
		this.setAutoscrolls(false);
		
		defaultCaret = this.getCaret();
		
		clipboardHandler = TextClipboardHandler.makeHandler(this);
	}

	
	@Override
	public void copy() {
		clipboardHandler.copy();
	}

	
	@Override
	public void cut() {
		clipboardHandler.cut();
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		return super.getAccessibleContext();
	}

	
	public boolean isAntiAliasingEnabled() {
		return antiAliasingEnabled;
	}
	
	
	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	@Override
	public void paintComponent(Graphics g){
		
		// Set before super paints the text, or it has no effect on it.
		if(antiAliasingEnabled) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		
		super.paintComponent(g);
	}

	@Override
	public void paste() {
		clipboardHandler.paste();
	}
	
	
	public void setAntiAliasingEnabled(boolean enable) {
		antiAliasingEnabled = enable;
	}
	
	
	public void setSelectionEnabled(final boolean enable) {
		
		// Only a real change swaps the caret.
		if(selectionEnabled != enable) {
			
			// The flag changes at once, but the caret swap may be queued, so isSelectionEnabled
			// can report the new value before the caret has changed.
			selectionEnabled = enable;
			
			Runnable task = new Runnable() {
				
				
				@Override
				public void run() {
					
					setCaret(enable ? defaultCaret : UNSELECTABLE_CARET);
				}
			};
			
			// Caret changes touch Swing state, so they run on the event dispatch thread: now if
			// already there, otherwise later.
			if(SwingUtilities.isEventDispatchThread()) {
				task.run();
			} else {
				SwingUtilities.invokeLater(task);
			}
		}
	}

}

package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.JButtonExtended;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import vue.exam.driver.ui.controller.windows.WindowManager;
import vue.exam.driver.ui.frame.component.FrameComponent2;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class WindowManagerFilterComponent extends Box implements FrameComponent2 {
	
	private static final FrameComponentTag TAG = FrameComponentTag.WINDOW_MANAGER_FILTER;
	
	private final LabeledJTextArea textArea;
	private final AbstractButton filterButton;
	private Icon findFilterIcon;
	private Icon clearFilterIcon;
	private Icon clearFilterOverIcon;
	
	static final long serialVersionUID = -3813385825842104958L;

	public WindowManagerFilterComponent(final WindowManager windowManager) {
		super(BoxLayout.LINE_AXIS);
		
		setOpaque(true);
		
		textArea = new LabeledJTextArea(windowManager.getFilterDocument());
		
		filterButton = createFilterButton(windowManager);
		filterButton.setContentAreaFilled(false);
		filterButton.setMargin(new Insets(0, 0, 0, 0));
		
		add(textArea);
		add(filterButton);

		textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), filterButton.getAction());		
	}
	
	private AbstractButton createFilterButton(final WindowManager windowManager) {
		final AbstractButton result = new JButtonExtended();
		result.setAction(new ClearFilterButtonAction(windowManager));
		
		result.setFocusable(false);
		result.setBorderPainted(false);
		result.setMargin(new Insets(1, 2, 1, 2));
		
		windowManager.getFilterDocument().addDocumentListener(this.new FilterDocumentListener());
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTagName() {
		return TAG.getTagName();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override 
	public JComponent getView() {
		return this;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setBackground(final Color background) {
		super.setBackground(background);
		
		if (textArea != null) {
			textArea.setBackground(background);
		}
		
	}	
	
	public void setClearFilterIcon(final Icon icon) {
		clearFilterIcon = icon;
		updateFilterIcon();
	}
	
	public void setClearFilterOverIcon(final Icon icon) {
		clearFilterOverIcon = icon;
		updateFilterIcon();
	}
	
	public void setFindFilterIcon(final Icon icon) {
		findFilterIcon = icon;
		updateFilterIcon();
	}
	
	public void setColumns(final int columns) {
		textArea.setColumns(columns);
	}
	
	public void setEmptyLabel(final String label) {
		textArea.setEmptyLabel(label);
	}	
	
	public void setEmptyLabelColor(final Color color) {
		textArea.setEmptyLabelColor(color);
	}
	
	public void setEmptyLabelFont(final Font emptyLabelFont) {
		textArea.setEmptyLabelFont(emptyLabelFont);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setFont(final Font font) {
		if (textArea != null) {
			textArea.setFont(font);
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setForeground(final Color foreground) {
		if (textArea != null) { 
			textArea.setForeground(foreground);
		}
		
		if (filterButton != null) {
			filterButton.setForeground(foreground);
		}
	}
	
	public void setMargin(final Insets insets) {
		if (textArea != null) {
			textArea.setMargin(insets);
		}
	}
	
	/**
	 * Update the current filter's icon to reflect current field state.
	 */
	final void updateFilterIcon() {
		filterButton.setIcon(textArea.getText().isEmpty() ? findFilterIcon : clearFilterIcon);
		filterButton.setRolloverIcon(textArea.getText().isEmpty() ? findFilterIcon : clearFilterOverIcon);
	}
	
	private static class LabeledJTextArea extends JTextField {
		
		private String emptyLabel;
		private Font emptyLabelFont;		
		private Color emptyLabelColor;
		
		static final long serialVersionUID = 7196840266374187997L;

		/**
		 * Creates a new <code>LabeledJTextArea</code> from the given document.
		 * @param document Document used as the model of this text-area.
		 */
		private LabeledJTextArea(final Document document) {
			super(document, "", 0);
			
			final Font originalFont = getFont();			
			emptyLabelFont = new Font(originalFont.getFontName(), Font.ITALIC | Font.BOLD, originalFont.getSize());
			setBorder(new EmptyBorder(0, 4, 0, 4));
		}

		/** {@inheritDoc} */
		@Override
		public void addNotify() {
			super.addNotify();
			requestFocus();
		}		
		
		/**
		 * Returns a font to use for the empty label. If <code>emptyLabelFont</code> is <code>null</code>,
		 * the font defined on this <code>LabeledJTextArea</code> instance is used instead.
		 * @return The font to use for the empty label.
		 */
		private Font getEmptyLabelFont() {
			return (emptyLabelFont != null ? emptyLabelFont : getFont());
		}
		
		/**
		 * Indicates if text area is empty.
		 * @return <code>true</code> if area is empty, <code>false</code> otherwise.
		 */
		private boolean isDocumentBlank() {
			return this.getDocument().getLength() == 0;
		}
		
		/**
		 * Paints the empty label (if text is unset) using component parameters.
		 * {@inheritDoc}
		 */
		@Override
		public void paintComponent(final Graphics g) {
			final Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			super.paintComponent(g);
			
			if (isDocumentBlank() && emptyLabel != null && !emptyLabel.isEmpty()) {
				g.setColor(emptyLabelColor == null ? Color.GRAY : emptyLabelColor);
				g.setFont(getEmptyLabelFont());
				
				final FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
				final LineMetrics emptyLabelLineMetrics = getEmptyLabelFont().getLineMetrics(emptyLabel, frc);
				
				int fromHorizontal;
				int fromVertical;
				
				if (getComponentOrientation().isLeftToRight()) {
					// start displaying hint from the upper-left corner:
					fromHorizontal = getMargin().left;
					fromVertical = getMargin().top + (int) emptyLabelLineMetrics.getAscent();
					
					if (BaseInputComponent.checked) {
						final int emptyLabelDisplayWidth = g.getFontMetrics().charsWidth(
								emptyLabel.toCharArray(), 0, emptyLabel.length());
						
						// ... or start displaying hint from the upper-right corner instead:						
						fromHorizontal = getWidth() - (getMargin().right + emptyLabelDisplayWidth);
					}
				} else {
					// start displaying hint from the upper-right corner:
					final int emptyLabelDisplayWidth = g.getFontMetrics().charsWidth(
							emptyLabel.toCharArray(), 0, emptyLabel.length());
					
					fromHorizontal = getWidth() - (getMargin().right + emptyLabelDisplayWidth);
					fromVertical = getMargin().top + (int) emptyLabelLineMetrics.getAscent();
				}
				
				g.drawString(emptyLabel, fromHorizontal, fromVertical);
			}
		}
				
		/**
		 * Sets the empty label.
		 * @param emptyLabel The new empty label.
		 */
		public void setEmptyLabel(final String emptyLabel) {
			this.emptyLabel = emptyLabel;
		}
		
		/**
		 * Sets the empty label color.
		 * @param color The new empty label color.
		 */
		public void setEmptyLabelColor(final Color color) {
			emptyLabelColor = color;
		}
		
		/**
		 * Sets a font to display empty label.
		 * @param font A font to use displaying empty label, or <code>null</code> to 
		 * 		use component font.
		 */
		public void setEmptyLabelFont(final Font font) {
			emptyLabelFont = font;
		}

		/** {@inheritDoc} */
		@Override
		public void setFont(final Font font) {
			super.setFont(font);
			
			// the empty label font is the new font in ITALIC and BOLD style
			emptyLabelFont = new Font(font.getFontName(), Font.ITALIC | Font.BOLD, font.getSize());
		}
	}
	
	private static class ClearFilterButtonAction extends AbstractAction {
		
		private WindowManager windowManager;
		
		static final long serialVersionUID = 7663445773295528960L;

		private ClearFilterButtonAction(final WindowManager windowManager) {
			this.windowManager = windowManager;
		}
		
		/** {@inheritDoc} */		
		@Override
		public void actionPerformed(ActionEvent e) {
			windowManager.clearFilter();
		}
	}
	
	private class FilterDocumentListener implements DocumentListener {
		
		public void changedUpdate(final DocumentEvent e) {
			updateFilterIcon();
		}

		public void insertUpdate(final DocumentEvent e) {
			updateFilterIcon();
		}

		public void removeUpdate(final DocumentEvent e) {
			updateFilterIcon();
		}		
	}
}

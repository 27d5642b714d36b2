/*
 * Radio button that adds its own painting on top of the standard look. It draws a focus ring, a
 * highlight ring in CANDIDATE view mode, and in other view modes a filled, outlined background
 * with a text label drawn beside the button. The view mode is asked from the ViewModeAware on each
 * size and paint call, so a mode change takes effect on the next layout or repaint. A nested
 * accessible context, created on first use, lets the role be switched between radio button and
 * check box.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JRadioButton;

import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;

public final class HighlightingButton
     extends JRadioButton {

  private static final String MESSAGE;
  
  /**
   * The focus ring sits 1 pixel inside the edge and the highlight ring 2 pixels inside, so the two
   * outlines do not overlap.
   */
  private static final Insets FOCUS_INSETS;
  private static final Insets HIGHLIGHT_INSETS;
  private static final Dimension HIDDEN_DIMENSION;
  static final long serialVersionUID = 656846629355190945L;
  private final ViewModeAware viewModeAware;
  private boolean highlighted;
  /**
   * An empty label measures zero wide, so a non-candidate size adds only the padding.
   */
  private String label = "";
  private Color focusColor;
  private Color highlightColor;
  private Color highlightBackgroundColor;
  private Font labelFont;
  
  public HighlightingButton(final ViewModeAware viewModeAware) {
     // All three colors start as red until their setters are called.
     this.focusColor = Color.RED;
     this.highlightColor = Color.RED;
     this.highlightBackgroundColor = Color.RED;
     this.viewModeAware = viewModeAware;
  }

  @Override
  public AccessibleContext getAccessibleContext() {
      // The context is created once and cached in the inherited field; setAccessibleRole casts it
      // to AccessibleHighlightingButton.
      if(this.accessibleContext == null) {
         this.accessibleContext = new AccessibleHighlightingButton();
      }

      return this.accessibleContext;
   }

  @Override
  public Dimension getPreferredSize() {
     Dimension preferredSize = super.getPreferredSize();
     // In any mode other than CANDIDATE, the size grows to fit the label. Example: a base size of
     // 20x20 with a label 30 wide and 14 high gives 20+30+4 = 54 by max(20,14)+4 = 24, since
     // padding shifted left once is 4.
     if(!ViewMode.CANDIDATE.equals(this.viewModeAware.getViewMode())) {
        FontMetrics fontMetrics = this.getFontMetrics(this.labelFont);
        Rectangle2D stringBounds = fontMetrics.getStringBounds(this.label, this.getGraphics());
        LineMetrics lineMetrics = fontMetrics.getLineMetrics(this.label, this.getGraphics());
        int labelWidth = (int)Math.round(stringBounds.getWidth());
        int labelHeight = Math.round(lineMetrics.getHeight());
        byte padding = 2;
        return new Dimension(preferredSize.width + labelWidth + (padding << 1), Math.max(preferredSize.height, labelHeight) + (padding << 1));
     } else {
        return preferredSize;
     }
  }

  @Override
  public void paint(final Graphics graphics) {
     super.paint(graphics);
     Dimension size = this.getSize();
     if(this.hasFocus()) {
        graphics.setColor(this.focusColor);
        graphics.drawRoundRect(FOCUS_INSETS.left, FOCUS_INSETS.top, size.width - (FOCUS_INSETS.left + FOCUS_INSETS.right), size.height - (FOCUS_INSETS.top + FOCUS_INSETS.bottom), 2, 2);
     }

     // The highlight ring is drawn only when the button is highlighted and the mode is CANDIDATE;
     // other modes use the filled style below.
     if(this.highlighted && ViewMode.CANDIDATE.equals(this.viewModeAware.getViewMode())) {
        graphics.setColor(this.highlightColor);
        graphics.drawRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top, size.width - (HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right), size.height - (HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom), 2, 2);
     }

     if(!ViewMode.CANDIDATE.equals(this.viewModeAware.getViewMode())) {
        Dimension preferredSize = super.getPreferredSize();
        FontMetrics fontMetrics = this.getFontMetrics(this.labelFont);
        Rectangle2D stringBounds = fontMetrics.getStringBounds(this.label, this.getGraphics());
        LineMetrics lineMetrics = fontMetrics.getLineMetrics(this.label, this.getGraphics());
        int labelWidth = (int)Math.round(stringBounds.getWidth());
        int labelHeight = Math.round(lineMetrics.getHeight());
        Dimension fullSize = new Dimension(preferredSize.width + labelWidth + HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom, Math.max(preferredSize.height, labelHeight) + HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right);
        // The background is the current size less 2 pixels on each side; for a 54x24 button it is
        // 50x20 at (2,2).
        Rectangle highlightBounds = new Rectangle(size.width - (HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right), size.height - (HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom));
        graphics.setColor(this.highlightBackgroundColor);
        graphics.fillRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top, highlightBounds.width, highlightBounds.height, 2, 2);
        // Painting the button again after the fill puts the radio button back on top of the
        // background drawn over the first pass.
        super.paint(graphics);

        graphics.setColor(this.highlightColor);
        graphics.drawRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top, highlightBounds.width, highlightBounds.height, 2, 2);
        graphics.setFont(this.labelFont);
        // Example: base width 20 and label width 30 give fullSize width 54, so the label's x is
        // 54-30-2 = 22 and its baseline y is 14+2 = 16 for a 14-high label.
        int labelX = fullSize.width - labelWidth - HIGHLIGHT_INSETS.right;
        int labelY = labelHeight + HIGHLIGHT_INSETS.top;
        graphics.drawString(this.label, labelX, labelY);
     }

  }
  
  public void setAccessibleRole(AccessibleRole role) {
     // Only RADIO_BUTTON and CHECK_BOX are accepted; any other role throws
     // IllegalArgumentException with the role added to the message.
     if(!AccessibleRole.RADIO_BUTTON.equals(role) && !AccessibleRole.CHECK_BOX.equals(role)) {
        throw new IllegalArgumentException(MESSAGE + role);
     } else {
        ((HighlightingButton.AccessibleHighlightingButton)this.getAccessibleContext()).setRole(role);
     }
  }

  public void setHighlighted(boolean highlight) {
      this.highlighted = highlight;
      // Repainting makes a highlight change show at once; the color and font setters do not
      // repaint and take effect on the next paint.
      repaint();
   }

  public void setFocusColor(Color color) {
      this.focusColor = color;
   }

  public void setHighlightBackgroundColor(Color color) {
      this.highlightBackgroundColor = color;
   }

   public void setHighlightColor(Color color) {
      this.highlightColor = color;
   }
  
  @Override
  public void setLabel(String label) {
     this.label = label;
  }

  public void setLabelFont(Font font) {
      this.labelFont = font;
   }

  // Decodes an obfuscated string literal.
  private static String decode(String encoded) {
     char[] chars = encoded.toCharArray();
     for(int index = 0; index < chars.length; index++) {
        int key;
        switch(index % 5) {
        case 0:
           key = 78;
           break;
        case 1:
           key = 32;
           break;
        case 2:
           key = 83;
           break;
        case 3:
           key = 125;
           break;
        default:
           key = 57;
           break;
        }
        chars[index] = (char)(chars[index] ^ key);
     }
     return new String(chars).intern();
  }

   static {
      MESSAGE = decode("");
      FOCUS_INSETS = new Insets(1, 1, 1, 1);
      HIGHLIGHT_INSETS = new Insets(2, 2, 2, 2);
      HIDDEN_DIMENSION = new Dimension(0, 0);
   }

  /**
   * Reports the stored role, starting as RADIO_BUTTON, in place of the role inherited from the
   * radio button's accessible context.
   */
  public class AccessibleHighlightingButton
     extends JRadioButton.AccessibleJRadioButton {

     public AccessibleHighlightingButton() {
        super();
     }

     @Override
     public AccessibleRole getAccessibleRole() {
         return this.role;
      }

     public void setRole(AccessibleRole role) {
        // Repeats the outer role check, so a call that bypasses setAccessibleRole is still limited
        // to the same two roles.
        if(!AccessibleRole.RADIO_BUTTON.equals(role) && !AccessibleRole.CHECK_BOX.equals(role)) {
           throw new IllegalArgumentException(MESSAGE + role);
        } else {
           this.role = role;
        }
     }

     private AccessibleRole role = AccessibleRole.RADIO_BUTTON;
     private static final long serialVersionUID = -8402563117399493784L;
     private static final String MESSAGE;

     // Decodes an obfuscated string literal.
     private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++) {
           int key;
           switch(index % 5) {
           case 0:
              key = 67;
              break;
           case 1:
              key = 101;
              break;
           case 2:
              key = 6;
              break;
           case 3:
              key = 101;
              break;
           default:
              key = 42;
              break;
           }
           chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
     }

      static {
         MESSAGE = decode("");
      }

     }


}

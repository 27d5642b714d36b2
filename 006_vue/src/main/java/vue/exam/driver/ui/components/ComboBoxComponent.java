/*
 * Wraps a JComboBoxExtended of TransferablePairInput items as an exam input component.
 * applyDescriptor fills the combo from a ComboBoxInput, and each user selection fires an
 * InputEvent carrying the new selection, the full item list and the previous selection, while
 * createDescriptor reports the current state. Font, fixed width, highlight colours and the
 * renderer border are set in onConfigure and refreshed by the onApply handlers for fonts, colour
 * scheme, antialiasing and zoom. The inner CustomCellRenderer reads the outer enabled, viewMode,
 * tooltipFont and highlight colour fields and, outside candidate view mode, paints each item's key
 * in a rounded badge beside its value.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.JComboBoxExtended;
import com.dorlera.core.ui.component.JLabelExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.Border;
import vue.exam.core.resource.BorderLine;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * A <code>JComboBox</code> page component.
 */
public final class ComboBoxComponent extends BaseInputComponent
                                  implements ItemListener
{
   // Cell renderer
   private final CustomCellRenderer renderer = new CustomCellRenderer();

   // GUI components
   private final JComboBoxExtended combo = new JComboBoxExtended();

   // Input descriptor data
   private List<TransferablePairInput> items = new ArrayList<TransferablePairInput>();

   // Other members
   private Font font = null;
   /**
    * Receives any Throwable raised while itemStateChanged builds or fires an event, so failures do
    * not escape the Swing listener.
    */
   private final ErrorHandler errorHandler;
   /**
    * Width in unzoomed units, 0 until a node supplies WIDTH. The combo's fixed width is always
    * this value times the current zoom factor, rounded.
    */
   private int width;
   private final LookAndFeelController lookAndFeel;
   /**
    * Set through applyViewMode. In CANDIDATE mode the renderer neither reserves space for nor
    * paints the item key.
    */
   private ViewMode viewMode = ViewMode.CANDIDATE;
   /**
    * Mirrors the last applyState call. It gates itemStateChanged and selects the renderer's cell
    * style.
    */
   private boolean enabled = true;
   /**
    * Font used to measure and draw the key badge in CustomCellRenderer.
    */
   private Font tooltipFont;
   /**
    * Fill and outline colours of the key badge, read from the look and feel in onConfigure and on
    * every colour-scheme change.
    */
   private Color highlightForeground, highlightBackground;
   /**
    * Lets focusGained swallow the focus event that follows requestInitialFocus; it starts false,
    * so the first focus gain is also swallowed.
    */
   private boolean initialFocusDone;

   // Requested border
   private final Border border;
   /**
    * Last selection reported in an InputEvent; null until the first user selection, and it is
    * passed as the previous value in the next event.
    */
   private TransferablePairInput previousSelection;

   // Encoded text constants, decoded on class load
   private static final String[] STRINGS;

   /**
    * Fills the seven STRINGS slots the same way as the other decoders here: each pass stores one
    * string at index, and the switch on the pass counter moves to the next slot until pass 5 fills
    * slot 6 and ends.
    */
   static
   {
      final String[] strings = new String[7];
      String[] target = strings;
      int index = 0;
      String encoded = "";
      int next = -1;
      decode:
      while (true)
      {
         final int current = next;
         final char[] chars = encoded.toCharArray();
         final int length = chars.length;
         int position = 0;
         int limit = length;
         final char[] buffer = chars;
         int state;
         if (length <= 1)
            state = 0;
         else
            state = 1;
         while (true)
         {
            if (state == 0)
            {
               char[] work = buffer;
               int at = position;
               while (true)
               {
                  final char c = work[at];
                  int key;
                  switch (position % 5)
                  {
                     case 0:
                        key = 7;
                        break;
                     case 1:
                        key = 13;
                        break;
                     case 2:
                        key = 103;
                        break;
                     case 3:
                        key = 126;
                        break;
                     default:
                        key = 28;
                        break;
                  }
                  work[at] = (char)(c ^ key);
                  position++;
                  if (limit != 0)
                     break;
                  work = buffer;
                  at = limit;
               }
               state = 1;
               continue;
            }
            if (limit <= position)
            {
               final String value = new String(buffer).intern();
               switch (current)
               {
                  case 0:
                     target[index] = value;
                     target = strings;
                     index = 2;
                     encoded = "";
                     next = 1;
                     continue decode;
                  case 1:
                     target[index] = value;
                     target = strings;
                     index = 3;
                     encoded = "";
                     next = 2;
                     continue decode;
                  case 2:
                     target[index] = value;
                     target = strings;
                     index = 4;
                     encoded = "";
                     next = 3;
                     continue decode;
                  case 3:
                     target[index] = value;
                     target = strings;
                     index = 5;
                     encoded = "";
                     next = 4;
                     continue decode;
                  case 4:
                     target[index] = value;
                     target = strings;
                     index = 6;
                     encoded = "";
                     next = 5;
                     continue decode;
                  case 5:
                     target[index] = value;
                     break decode;
                  default:
                     target[index] = value;
                     target = strings;
                     index = 1;
                     encoded = "";
                     next = 0;
                     continue decode;
               }
            }
            state = 0;
         }
      }
      STRINGS = strings;
   }

   /**
    * Constructor.
    *
    * @param lookAndFeelController The LAF controller. Never <b>null</b>.
    */
   public ComboBoxComponent(final LookAndFeelController lookAndFeelController,
                  final ErrorHandler errorHandler,
                  final ResourceContainer resources)
   {
      super(false);
      Validator.notNull(STRINGS[5], lookAndFeelController);
      Validator.notNull(STRINGS[3], errorHandler);

      lookAndFeel = lookAndFeelController;
      this.errorHandler = errorHandler;

      // Initialize the combo box model
      font = null;
      // The renderer and this listener are attached once here; applyDescriptor only detaches and
      // re-attaches the listener around repopulation.
      combo.setRenderer(renderer);
      combo.addItemListener(this);

      // Get the border resource, if any
      border = resources.getBorderResource(STRINGS[4], STRINGS[2]);
      // When a border resource exists, its inner line, scaled by the current zoom, becomes the
      // border of every rendered cell. onApply(ZoomLevel) repeats this with the new factor.
      if (null != border)
      {
         final BorderLine borderLine = border.getInnerBorderLine();
         borderLine.applyZoomFactor(lookAndFeelController.getZoom().getFactor());
         final javax.swing.border.Border b = borderLine.getBorder();
         renderer.setBorder(b);
      }

      tooltipFont = lookAndFeelController.getFont(LookAndFeelController.FontCategory.TOOLTIP, 96);
   }

   @Override
   public boolean acceptsInitialFocus()
   {
      return (true);
   }

   /**
    * The focus event produced by requestInitialFocus finds the flag false, so the base behaviour
    * is skipped once and the flag is set; later focus gains reach the base handler.
    */
   @Override
   public void focusGained(final FocusEvent event)
   {
      // Trigger super behavior only if needed
      if (initialFocusDone)
         super.focusGained(event);

      initialFocusDone = true;
   }

   @Override
   public Class<ComboBoxInput> getInputClass()
   {
      return (ComboBoxInput.class);
   }

   @Override
   public boolean isFixedHeight()
   {
      return (true);
   }

   @Override
   public boolean isFixedWidth()
   {
      return (true);
   }

   @Override
   public void itemStateChanged(final ItemEvent itemEvent)
   {
      // No state changed when disabled
      if (!enabled)
         return;

      // An ItemEvent.SELECTED state change has the value 1. The event is built before
      // previousSelection is updated, so it carries the selection it replaces, and the field then
      // moves to the new item.
      try
      {
         // This could be called twice by Selected and Deselected events.
         // So check for ItemEvent.SELECTED event only.
         if ((1 == itemEvent.getStateChange()))
         {
            // Send a new ComboBoxInput descriptor
            final InputEvent event = new InputEvent(this, new ComboBoxInput((TransferablePairInput)combo.getSelectedItem(),
                                                                            items, previousSelection));
            fireEvent(event);
            previousSelection = (TransferablePairInput)combo.getSelectedItem();
         }
      }
      catch (final Throwable t)
      {
         // Report the failure
         errorHandler.handle(t);
      }
   }

   @Override
   protected void onApply(final ColorSchemeHolder holder)
   {
      // The highlight colours are refreshed and updateUI is called so the combo and its renderer
      // pick up the new scheme.
      super.onApply(holder);

      // Update highlight color
      highlightForeground = lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
      highlightBackground = lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);

      combo.updateUI();
   }

   @Override
   protected void onApply(final FontSpec fontSpec)
   {
      super.onApply(fontSpec);

      // The stored font is the DPI-adjusted one; the combo gets it after the look-and-feel
      // adjustment, and the zoom handler scales this stored font.
      font = UserInterfaceUtilities.getDPIAdjustedFont(fontSpec.getFont(), 96);

      combo.setFont(lookAndFeel.adjustFont(font));
      tooltipFont = lookAndFeel.adjustFont(tooltipFont);
   }

   @Override
   protected void onApply(final AntiAliasEvent antiAliasEvent)
   {
      super.onApply(antiAliasEvent);

      // Update the rendering of the text antialias state
      renderer.setAntiAliasingEnabled(antiAliasEvent.isEnabled());
   }

   @Override
   protected void onApply(final ZoomLevel zoomLevel)
   {
      super.onApply(zoomLevel);

      // The width comes from the unzoomed width field, for example 180 at factor 1.25 gives 225.
      // The font is scaled from the stored font, so repeated zoom changes do not compound.
      combo.setFixedWidth((int)Math.round(zoomLevel.getFactor() * width));
      combo.setFont(UserInterfaceUtilities.scaleFont(font, zoomLevel.getFactor()));

      if (null != border)
      {
         final BorderLine borderLine = border.getInnerBorderLine();
         borderLine.applyZoomFactor(zoomLevel.getFactor());
         final javax.swing.border.Border b = borderLine.getBorder();
         renderer.setBorder(b);
      }
      combo.updateUI();
   }

   @Override
   protected void onConfigure(final ContentNode node)
   {
      // Only a COMBO_BOX node is accepted. A missing WIDTH leaves the previous width, 0 at first,
      // so the fixed width becomes 0.
      Validator.notNull(STRINGS[1], node);
      Validator.isEqual(STRINGS[0], NodeType.COMBO_BOX, node.getContentType());

      // Set the width if defined
      final Integer w = (Integer)node.getAttribute(AttributeKey.WIDTH);
      if (null != w)
         width = w.intValue();

      renderer.setAntiAliasingEnabled(lookAndFeel.isAntiAliasingEnabled());

      font = lookAndFeel.getFont(LookAndFeelController.FontCategory.MESSAGE, 96);

      // Use the look and feel font to set the component's font
      combo.setFont(lookAndFeel.adjustFont(font));
      combo.setFixedWidth((int)Math.round(lookAndFeel.getZoom().getFactor() * width));
      highlightForeground = lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
      highlightBackground = lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);

      combo.updateUI();
   }

   @Override
   protected JComponent createComponent()
   {
      return (combo);
   }

   @Override
   protected InputDescriptor createDescriptor()
   {
      // Reports the current selection and item list without a previous selection, unlike the
      // descriptor sent by itemStateChanged.
      return (new ComboBoxInput((TransferablePairInput)combo.getSelectedItem(), items));
   }

   @Override
   protected void applyDescriptor(final InputDescriptor descriptor,
                                   final boolean fireEvents)
   {
      // Without fireEvents, the listener is removed so that clearing, adding and selecting items,
      // including the model's own selection changes, send no InputEvent; it is re-added at the
      // end.
      final ComboBoxInput comboBox = (ComboBoxInput)descriptor;
      if (!fireEvents)
         combo.removeItemListener(this);

      // The list of all items for the next input that will be submitted
      items = comboBox.getList();

      // Populate the combo box
      combo.removeAllItems();
      boolean stopped = false;
      for (final TransferablePairInput pair : comboBox.getList())
      {
         combo.addItem(pair);
         // When checked is set, only the first item is added and the descriptor's selection is not
         // applied.
         if (checked)
         {
            stopped = true;
            break;
         }
      }

      if (!stopped)
         combo.setSelectedItem(comboBox.getSelected());
      if (!fireEvents)
         combo.addItemListener(this);
   }

   @Override
   protected void applyState(final boolean isEnabled)
   {
      // Update the state
      enabled = isEnabled;
      combo.setEnabled(isEnabled);
   }

   @Override
   protected void applyValue(final ComponentMarker3 value)
   {
      // Empty
   }

   @Override
   protected void applyViewMode(final ViewMode mode)
   {
      // The mode must be non-null; the renderer reads it on its next size query and paint.
      Validator.notNull(STRINGS[6], mode);

      viewMode = mode;
   }

   @Override
   public void requestInitialFocus()
   {
      // The flag is cleared after the focus request so that the focus event it produces is
      // swallowed by focusGained.
      getComponent().requestFocusInWindow();
      initialFocusDone = false;
   }

   /**
    * Cell renderer that paints the item key next to its value
    * outside the candidate view mode.
    */
   final class CustomCellRenderer extends JLabelExtended implements ListCellRenderer
   {
      // Other members
      private final Insets defaultInsets = new Insets(5, 5, 1, 1);
      /**
       * Key of the item most recently rendered. It is cleared for a null value or when checked is
       * set, and paintComponent draws nothing while it is empty.
       */
      private String ident = "";

      /** Serial version UID */
      static final long serialVersionUID = -5127844677827062420L;

      // Encoded text constants, decoded on class load
      private static final String[] CELL_STRINGS;

      /**
       * Fills the two CELL_STRINGS slots: the first pass stores slot 0 and the pass counted 0
       * stores slot 1 and ends.
       */
      static
      {
         final String[] strings = new String[2];
         String[] target = strings;
         int index = 0;
         String encoded = "";
         int next = -1;
         decode:
         while (true)
         {
            final int current = next;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            int position = 0;
            int limit = length;
            final char[] buffer = chars;
            int state;
            if (length <= 1)
               state = 0;
            else
               state = 1;
            while (true)
            {
               if (state == 0)
               {
                  char[] work = buffer;
                  int at = position;
                  while (true)
                  {
                     final char c = work[at];
                     int key;
                     switch (position % 5)
                     {
                        case 0:
                           key = 14;
                           break;
                        case 1:
                           key = 82;
                           break;
                        case 2:
                           key = 33;
                           break;
                        case 3:
                           key = 79;
                           break;
                        default:
                           key = 14;
                           break;
                     }
                     work[at] = (char)(c ^ key);
                     position++;
                     if (limit != 0)
                        break;
                     work = buffer;
                     at = limit;
                  }
                  state = 1;
                  continue;
               }
               if (limit <= position)
               {
                  final String value = new String(buffer).intern();
                  switch (current)
                  {
                     case 0:
                        target[index] = value;
                        break decode;
                     default:
                        target[index] = value;
                        target = strings;
                        index = 1;
                        encoded = "";
                        next = 0;
                        continue decode;
                  }
               }
               state = 0;
            }
         }
         CELL_STRINGS = strings;
      }

      private CustomCellRenderer()
      {
      }

      // Computes the dimensions of the string
      private Dimension calculateStringDimensions(final String s, final Font f)
      {
         // Width is the rounded string-bounds width and height the rounded line height of the
         // given font, so the badge size follows tooltipFont rather than the cell font.
         final FontMetrics fontMetrics = getFontMetrics(f);
         final Rectangle2D stringBounds = fontMetrics.getStringBounds(s, getGraphics());
         final LineMetrics lineMetrics = fontMetrics.getLineMetrics(s, getGraphics());

         return (new Dimension((int)Math.round(stringBounds.getWidth()),
                               Math.round(lineMetrics.getHeight())));
      }

      /**
       * One renderer instance is reconfigured for every cell, so ident and the text always reflect
       * the cell being rendered at that moment.
       */
      @Override
      public Component getListCellRendererComponent(final JList list, final Object value,
               final int index, final boolean isSelected, final boolean cellHasFocus)
      {
         // Apply the selection style to this cell
         CellStyle.forState(isSelected, enabled).styleCell(this, list);

         // With no colour scheme or the default one, the item's value is shown; with any other
         // scheme, its plain value is shown.
         final boolean accessible = (null == lookAndFeel.getColorScheme()) || lookAndFeel.getColorScheme().isDefault();

         if (null != value)
         {
            final TransferablePairInput item = (TransferablePairInput)value;
            ident = item.getKey();
            final String code = (accessible ? item.getValue() : item.getPlainValue());

            setText(CELL_STRINGS[0] + code + CELL_STRINGS[1]);
            if (checked)
               ident = "";
         }
         else
            ident = "";

         setFont(list.getFont());
         setOpaque(true);
         setHorizontalAlignment(SwingConstants.LEADING);
         setVerticalAlignment(SwingConstants.CENTER);

         return (this);
      }

      @Override
      public Dimension getPreferredSize()
      {
         // Outside candidate mode, the cell grows by the width of the key with a leading space
         // plus 4, and its height becomes the larger of the two heights plus 4. A 120x20 cell with
         // a 14x16 key measures 138x24.
         final Dimension  original = super.getPreferredSize();
         if (ViewMode.CANDIDATE.equals(viewMode))
            return (original);

         final Dimension  ident = calculateStringDimensions(' ' + this.ident, tooltipFont);
         return (new Dimension(original.width + ident.width + 4,
                               Math.max(original.height, ident.height) + 4));
      }

      @Override
      public void paintComponent(final Graphics g)
      {
         super.paintComponent(g);
         if (ViewMode.CANDIDATE.equals(viewMode))
            return;

         // Do not draw anything...
         if ((null == ident) || (0 == ident.length()))
            return;

         // Paint the ident just on top of the value
         g.setFont(tooltipFont);
         final Dimension  d = calculateStringDimensions(ident, tooltipFont);
         final Dimension  s = getSize();
         // The key ends five pixels (the left inset) from the right edge, with its baseline five
         // pixels (the top inset) above the bottom. In a 138x24 cell, a 10x16 key starts at x 123
         // with baseline 19, and the badge rectangle is (120, 8, 14, 14).
         final int x = s.width - defaultInsets.left - d.width;
         final int y = s.height - defaultInsets.top;

         // The rect shape
         final Rectangle r = new Rectangle(x - 3, s.height - d.height, d.width + 4, d.height - 2);

         g.setColor(highlightBackground);
         g.fillRoundRect(r.x, r.y, r.width, r.height, 2, 2);

         g.setColor(highlightForeground);
         g.drawRoundRect(r.x, r.y, r.width, r.height, 2, 2);
         g.drawString(ident, x, y);
      }
   }
}

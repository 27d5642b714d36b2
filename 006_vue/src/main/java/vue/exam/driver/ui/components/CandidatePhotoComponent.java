/*
 * Shows a candidate photo as a scaled icon on a transparent label. The constructor loads the photo
 * from the resource file through ImageIO, falls back to an ImageIcon built from the file path, and
 * uses a fallback image resource when the entry has no file and a property enables it. onConfigure
 * reads the requested width and height from a CANDIDATE_PHOTO node, and the media and zoom onApply
 * handlers store the new media or zoom factor. Each of these three then calls updateIcon, which
 * reads image, width, height, zoomFactor and media to size, scale, DPI-adjust and centre the icon.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.util.Media;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.info.ResourceEntry;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Displays the candidate photo.
 */
public final class CandidatePhotoComponent extends BasePageComponent
{
   // Other members
   private ImageIcon image;

   // Other members
   private Media media = Media.TARGET_SCREEN;

   // GUI components
   private final JLabel label = new JLabel();

   // Other members
   private Integer height, width;
   /**
    * Starts as the look-and-feel image zoom in the constructor and is replaced by
    * onApply(ZoomLevel); updateIcon multiplies the aspect-corrected size by it.
    */
   private double zoomFactor;

   // Encoded text constants, decoded on class load
   private static final String[] STRINGS;

   /**
    * Fills STRINGS slot by slot: each pass of the outer loop turns the current encoded text into
    * an interned string and stores it at index, and the switch on the pass counter then picks the
    * next slot.
    */
   static
   {
      final String[] strings = new String[15];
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
                  // The key for each character cycles through five values chosen by its position
                  // modulo 5, and the character is XORed with it in place.
                  switch (position % 5)
                  {
                     case 0:
                        key = 7;
                        break;
                     case 1:
                        key = 93;
                        break;
                     case 2:
                        key = 94;
                        break;
                     case 3:
                        key = 9;
                        break;
                     default:
                        key = 96;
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
               // The first pass (next is -1) takes the default branch and fills slot 0, pass 0
               // fills slot 1, and so on until pass 13 fills slot 14 and leaves the loop, so all
               // 15 slots are set.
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
                     target = strings;
                     index = 7;
                     encoded = "";
                     next = 6;
                     continue decode;
                  case 6:
                     target[index] = value;
                     target = strings;
                     index = 8;
                     encoded = "";
                     next = 7;
                     continue decode;
                  case 7:
                     target[index] = value;
                     target = strings;
                     index = 9;
                     encoded = "";
                     next = 8;
                     continue decode;
                  case 8:
                     target[index] = value;
                     target = strings;
                     index = 10;
                     encoded = "";
                     next = 9;
                     continue decode;
                  case 9:
                     target[index] = value;
                     target = strings;
                     index = 11;
                     encoded = "";
                     next = 10;
                     continue decode;
                  case 10:
                     target[index] = value;
                     target = strings;
                     index = 12;
                     encoded = "";
                     next = 11;
                     continue decode;
                  case 11:
                     target[index] = value;
                     target = strings;
                     index = 13;
                     encoded = "";
                     next = 12;
                     continue decode;
                  case 12:
                     target[index] = value;
                     target = strings;
                     index = 14;
                     encoded = "";
                     next = 13;
                     continue decode;
                  case 13:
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
    * @param resource The photo resource. Never <b>null</b>.
    * @param lookAndFeel LookAndFeelController. Never <b>null</b>.
    * @param resources The resource container. Never <b>null</b>.
    */
   public CandidatePhotoComponent(final ResourceEntry resource,
                                  final LookAndFeelController lookAndFeel,
                                  final ResourceContainer resources)
   {
      super(false);
      Validator.notNull(STRINGS[13], resource);
      Validator.notNull(STRINGS[12], lookAndFeel);
      Validator.notNull(STRINGS[14], resources);

      // Set the zoom factor
      zoomFactor = lookAndFeel.getImageZoom().getFactor();

      // Whether the fallback image resource is used
      final Boolean fallbackEnabled = Boolean.valueOf(resources.getPropertyResource(STRINGS[11], STRINGS[10]));

      // Get the photo file
      final File file = resource.getFile();
      // Boolean.valueOf yields true only for the text "true" in any letter case, so a missing or
      // other property value leaves image null when there is no file.
      if (null == file)
      {
         // Use the fallback image resource if enabled, otherwise null will be stored in this.image
         image = !fallbackEnabled.booleanValue() ? null : resources.getImageResource(STRINGS[11], STRINGS[9]);
         // With no file, the constructor stops here, keeping the fallback image or null, unless
         // BaseInputComponent.checked is set.
         if (!BaseInputComponent.checked)
         {
            label.setOpaque(false);
            return;
         }
      }

      // Try loading the image through ImageIO first, falling back to the file path
      ImageIcon ii = null;
      // Any exception from reading or wrapping the file, for example when no ImageIO reader
      // accepts it, sends loading to the path-based ImageIcon constructor instead.
      try
      {
         ii = new ImageIcon(ImageIO.read(file));
      }
      catch (Exception ex)
      {
         ii = new ImageIcon(file.getAbsolutePath());
      }
      image = ii;

      // The label is transparent
      label.setOpaque(false);
   }

   // Updates component UI according to current width and height values
   private void updateIcon()
   {
      // With no image, nothing is sized and the label keeps whatever icon and border it had.
      if (null != image)
      {
         // Compute the display size
         final Dimension  size = computeSize(width, height, Integer.valueOf(image.getIconWidth()), Integer.valueOf(image.getIconHeight()));
         // Zoom is applied after the aspect-ratio step. For example, a 400x300 image with only
         // width 200 configured gives 200x150, and a zoom factor of 1.5 turns that into 300x225.
         size.setSize(size.getWidth() * zoomFactor, size.getHeight() * zoomFactor);

         // Compute the scale factor
         final double factor = UserInterfaceUtilities.getScaleFactor(new Dimension(image.getIconWidth(), image.getIconHeight()), size);

         // Scale the image icon
         final ImageIcon icon = UserInterfaceUtilities.scaleImageIcon(image, factor);
         // The DPI adjustment follows the current media, so onApply(MediaHolder) must store the
         // media before calling this method.
         final ImageIcon adjusted = UserInterfaceUtilities.getDPIAdjustedImageIcon(icon, media);

         // Set the icon
         label.setIcon(adjusted);

         // Compute the borders (top+bottom for height, left+right for width)
         if (null != this.width && null != this.height)
         {
            // Insets come from the scaled icon before DPI adjustment. They are set only when the
            // node gave both dimensions; otherwise the label keeps its previous border.
            final Insets insets = computeInsets(size, icon);
            label.setBorder(new EmptyBorder(insets));
         }
      }
   }

   // Computes the size of the image:
   // - If both width and height where specified by the context node, use them
   // Otherwise lock the aspect ratio
   private static Dimension computeSize(final Integer mw, final Integer mh,
                                        final Integer iw, final Integer ih)
   {
      final Dimension  result;

      // A null bound means "not configured". With one bound, the other is derived from the image's
      // aspect ratio by integer division, which truncates: width 100 on a 333x250 image gives
      // height 25000/333 = 75. With neither bound, the image's own size is used.
      if (null != mw && null != mh)
         result = new Dimension(mw.intValue(), mh.intValue());
      else if (null != mw)
      {
         final int h = ((ih.intValue() * mw.intValue()) / iw.intValue());
         result = new Dimension(mw.intValue(), h);
      }
      else if (null != mh)
      {
         final int w = ((iw.intValue() * mh.intValue()) / ih.intValue());
         result = new Dimension(w, mh.intValue());
      }
      else
         result = new Dimension(iw.intValue(), ih.intValue());

      return (result);
   }

   // Computes the insets that center the icon within the given size
   private static Insets computeInsets(final Dimension2D d, final Icon i)
   {
      // Compute the inset on the x-axis
      final int dw = ((int)d.getWidth() - i.getIconWidth());
      // Each side gets half the leftover space, and nothing when the icon is as wide or wider than
      // the box. A 300-wide box and a 251-wide icon leave 49, so each side gets 24 and the odd
      // pixel is dropped.
      final int w = (dw < 1 ? 0 : dw / 2);

      // Compute the inset on the y-axis
      final int dh = ((int)d.getHeight() - i.getIconHeight());
      // Same rule vertically: a 225-high box and a 200-high icon give 12 on top and 12 on the
      // bottom.
      final int h = (dh < 1 ? 0 : dh / 2);

      // Done
      return (new Insets(h, w, h, w));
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
   protected void onApply(final MediaHolder mediaHolder)
   {
      // The base handler runs first, then the stored media is replaced before the icon is rebuilt
      // for its DPI.
      super.onApply(mediaHolder);

      // Update the media and resize the icon
      media = mediaHolder.getMedia();
      updateIcon();
   }

   @Override
   protected void onApply(final ZoomLevel zoomLevel)
   {
      // The new factor replaces the constructor's look-and-feel zoom and does not multiply it.
      super.onApply(zoomLevel);

      // Update the zoom factor and resize the icon
      zoomFactor = zoomLevel.getFactor();
      updateIcon();
   }

   @Override
   protected void onConfigure(final ContentNode node)
   {
      // The node must be non-null and of type CANDIDATE_PHOTO. An absent WIDTH or HEIGHT attribute
      // is stored as null, which computeSize treats as "derive from the aspect ratio".
      Validator.notNull(STRINGS[8], node);
      Validator.isEqual(STRINGS[7], NodeType.CANDIDATE_PHOTO, node.getContentType());

      // Get the width and height of the image
      width = (Integer)node.getAttribute(AttributeKey.WIDTH);
      height = (Integer)node.getAttribute(AttributeKey.HEIGHT);

      // Update the icon
      updateIcon();
   }

   @Override
   protected JComponent createComponent()
   {
      // The same label is returned every time, so the icon and border that updateIcon sets on it
      // are what gets displayed.
      return (label);
   }

   @Override
   public String toString()
   {
      // Joins image, media DPI, media scaling hint, label, height, width and zoom factor, in that
      // order, with STRINGS entries 6, 2, 1, 3, 5, 0 and 4 before each value, and closes with a
      // brace.
      return (STRINGS[6] + image + STRINGS[2] + media.getDPI() +
              STRINGS[1] + media.getImageScalingHint() + STRINGS[3] + label +
              STRINGS[5] + height + STRINGS[0] + width + STRINGS[4] + zoomFactor + '}');
   }
}

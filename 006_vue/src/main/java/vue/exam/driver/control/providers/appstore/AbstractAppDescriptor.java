/*
 * Holds the display data shared by application entries: the navigate option, label, mnemonic and
 * tooltip, plus default icons with optional custom overrides. Subclasses also inherit ordering,
 * equality and hashing from it. Each instance draws a sort key from SortKeyCounter when
 * constructed, and compareTo orders descriptors by that key alone, not by content. The icon
 * getters prefer a custom icon set later through the setters and otherwise return the
 * constructor's default. equals and hashCode use only the label, navigate option, mnemonic and
 * tooltip, so the sort key and icons never affect them.
 */
package vue.exam.driver.control.providers.appstore;

import javax.swing.ImageIcon;

import vue.exam.core.content.OnNavigateOption;

public abstract class AbstractAppDescriptor implements ApplicationDescriptor {
   /**
    * Fixed in the constructor from SortKeyCounter.nextSortKey() and read only by compareTo.
    */
   private final Integer sortKey;
   private final OnNavigateOption navigateOption;
   private final String label;
   /**
    * Null until setCustomSmallIcon is called; while non-null it takes precedence over
    * defaultSmallIcon in getSmallIcon.
    */
   private ImageIcon customSmallIcon;
   private ImageIcon customLargeIcon;
   private final Character mnemonic;
   private final ImageIcon defaultSmallIcon;
   private final ImageIcon defaultLargeIcon;
   private final String tooltip;
   // Decodes the obfuscated exception message prefix
   static {
      char[] chars;
      int length = (chars = "".toCharArray()).length;

      for(int i = 0; i < length; ++i) {
         // The XOR key repeats every five characters, so characters at positions 0, 5 and 10 share
         // one key.
         switch(i % 5) {
         case 0:
            chars[i] ^= 127;
            break;
         case 1:
            chars[i] ^= '&';
            break;
         case 2:
            chars[i] ^= 'u';
            break;
         case 3:
            chars[i] ^= 'M';
            break;
         default:
            chars[i] ^= 'b';
         }
      }

      // The result is interned and placed before the class name in the IllegalArgumentException
      // thrown by compareTo.
      exceptionPrefix = (new String(chars)).intern();
   }

   protected AbstractAppDescriptor(OnNavigateOption navigateOption, String label, Character mnemonic, ImageIcon smallIcon, ImageIcon largeIcon, String tooltip) {
      this.sortKey = SortKeyCounter.nextSortKey();
      this.navigateOption = navigateOption;
      this.label = label;
      this.mnemonic = mnemonic;
      this.defaultSmallIcon = smallIcon;
      this.defaultLargeIcon = largeIcon;
      this.tooltip = tooltip;
   }

   public OnNavigateOption getNavigateOption() {
      return this.navigateOption;
   }

   public String getLabel() {
      return this.label;
   }

   /**
    * Only the sort keys are compared. Any argument that is not an AbstractAppDescriptor, including
    * null because instanceof fails for it, raises IllegalArgumentException.
    */
   public int compareTo(Object obj) {
      if (obj instanceof AbstractAppDescriptor) {
         AbstractAppDescriptor that = (AbstractAppDescriptor)obj;
         return this.sortKey.compareTo(that.sortKey);
      } else {
         throw new IllegalArgumentException(exceptionPrefix + this.getClass().getName());
      }
   }

   public ImageIcon getCustomSmallIcon() {
      return this.customSmallIcon;
   }

   public ImageIcon getCustomLargeIcon() {
      return this.customLargeIcon;
   }

   public Character getMnemonic() {
      return this.mnemonic;
   }

   /**
    * Passing null to setCustomSmallIcon makes this return the default icon from the constructor
    * again.
    */
   public ImageIcon getSmallIcon() {
      return this.customSmallIcon == null ? this.defaultSmallIcon : this.customSmallIcon;
   }

   public ImageIcon getLargeIcon() {
      return this.customLargeIcon == null ? this.defaultLargeIcon : this.customLargeIcon;
   }

   public String getTooltip() {
      return this.tooltip;
   }

   public void setCustomSmallIcon(ImageIcon smallIcon) {
      this.customSmallIcon = smallIcon;
   }

   public void setCustomLargeIcon(ImageIcon largeIcon) {
      this.customLargeIcon = largeIcon;
   }

   /**
    * A field that is null on this instance is skipped, so the other object's value for that field
    * is not examined. The other side is read through its getters.
    */
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj == null) {
         return false;
      } else if (!(obj instanceof AbstractAppDescriptor)) {
         return false;
      } else {
         AbstractAppDescriptor that = (AbstractAppDescriptor)obj;
         if (this.label != null && !this.label.equals(that.getLabel())) {
            return false;
         } else if (this.navigateOption != null && !this.navigateOption.equals(that.getNavigateOption())) {
            return false;
         } else if (this.mnemonic != null && !this.mnemonic.equals(that.getMnemonic())) {
            return false;
         } else {
            return this.tooltip == null || this.tooltip.equals(that.getTooltip());
         }
      }
   }

   /**
    * Starts at 17 and folds in each non-null field as 37 * result + hash, in the same order equals
    * checks them; null fields are skipped. Example: if only mnemonic 'A' is set, the hash is 37 *
    * 17 + 65 = 694.
    */
   public int hashCode() {
      int result = 17;
      if (this.label != null) {
         result = 37 * result + this.label.hashCode();
      }

      if (this.navigateOption != null) {
         result = 37 * result + this.navigateOption.hashCode();
      }

      if (this.mnemonic != null) {
         result = 37 * result + this.mnemonic;
      }

      if (this.tooltip != null) {
         result = 37 * result + this.tooltip.hashCode();
      }

      return result;
   }

   /**
    * Assigned exactly once, by the static initializer above.
    */
   private static final String exceptionPrefix;
}

/*
 * Describes the calculator application: its starting mode, the set of modes a user may switch
 * between, and the look-and-feel and resources the application needs. createApplication builds a
 * CalculatorApplication from these values. The constructor requires the starting mode to belong to
 * the mode set and keeps a read-only view of that set. compareTo orders first by starting mode,
 * then by set size, then by the modes in iteration order, and finally by the inherited sort key.
 * equals and hashCode add the mode, modes, look-and-feel and resources to the inherited fields.
 */
package vue.exam.driver.control.providers.appstore;

import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;

import com.dorlera.calculator.CalculatorMode;
import vue.exam.core.content.OnNavigateOption;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class CalculatorDescriptor extends AbstractAppDescriptor {
   private final CalculatorMode mode;
   private final Set<CalculatorMode> modes;
   private final LookAndFeelController lookAndFeel;
   private final ResourceContainer resources;

   public CalculatorDescriptor(String label, Character mnemonic, String tooltip, ImageIcon smallIcon, ImageIcon largeIcon, OnNavigateOption navigateOption, CalculatorMode mode, Set<CalculatorMode> modes, LookAndFeelController lookAndFeel, ResourceContainer resources) {
      super(navigateOption, label, mnemonic, smallIcon, largeIcon, tooltip);
      Validator.notNull(strings[3], mode);
      Validator.notNull(strings[4], modes);
      // Precondition: the starting mode must be one of the offered modes, otherwise
      // IllegalArgumentException is thrown before any field is set.
      if (!modes.contains(mode)) {
         throw new IllegalArgumentException(strings[2]);
      } else {
         this.mode = mode;
         // Collections.unmodifiableSet returns a read-only view, so later changes to the caller's
         // set still show through getModes.
         this.modes = Collections.unmodifiableSet(modes);
         this.lookAndFeel = lookAndFeel;
         this.resources = resources;
      }
   }

   public String getDisplayName() {
      return strings[0];
   }

   public Set<CalculatorMode> getModes() {
      return this.modes;
   }

   public CalculatorMode getMode() {
      return this.mode;
   }

   /**
    * Each call returns a new, independent application that shares this descriptor's look-and-feel
    * and resources.
    */
   public Application createApplication() {
      return new CalculatorApplication(this, this.lookAndFeel, this.resources);
   }

   /**
    * Any argument that is not a CalculatorDescriptor falls through to the base ordering. Example:
    * with equal starting modes, a 2-mode set sorts before a 3-mode set and the result is -1.
    */
   public int compareTo(Object obj) {
      if (!(obj instanceof CalculatorDescriptor)) {
         return super.compareTo(obj);
      } else {
         CalculatorDescriptor that = (CalculatorDescriptor)obj;
         int result;
         if (this == that) {
            return 0;
         } else {
            result = this.mode.compareTo(that.mode);
            if (result != 0) {
               return result;
            } else if (this.modes.size() < that.modes.size()) {
               return -1;
            } else if (this.modes.size() > that.modes.size()) {
               return 1;
            } else {
               // The sizes are equal at this point, so both iterators run out together; the result
               // depends on each set's iteration order.
               Iterator it1 = this.modes.iterator();
               Iterator it2 = that.modes.iterator();

               while(it1.hasNext()) {
                  result = ((CalculatorMode)it1.next()).compareTo((CalculatorMode)it2.next());
                  if (result != 0) {
                     return result;
                  }
               }

               // The last tie-breaker is the base sort key drawn at construction.
               result = super.compareTo(that);
               if (result != 0) {
                  return result;
               } else {
                  // The assertion runs only when assertions are enabled; otherwise 0 is returned
                  // directly.
                  assert this.equals(that) : strings[1];
                  return 0;
               }
            }
         }
      }
   }

   /**
    * Arguments that are not CalculatorDescriptor instances are unequal even if the base fields
    * match. Past the base check, this compares look-and-feel, mode set, resources and the mode
    * enum by identity.
    */
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof CalculatorDescriptor)) {
         return false;
      } else if (!super.equals(obj)) {
         return false;
      } else {
         CalculatorDescriptor that = (CalculatorDescriptor)obj;
         if (!this.lookAndFeel.equals(that.lookAndFeel)) {
            return false;
         } else if (!this.modes.equals(that.modes)) {
            return false;
         } else if (!this.resources.equals(that.resources)) {
            return false;
         } else {
            return this.mode == that.mode;
         }
      }
   }

   /**
    * Starts from the base hash and folds in modes, mode, look-and-feel and resources with
    * multiplier 31.
    */
   public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + this.modes.hashCode();
      result = 31 * result + this.mode.hashCode();
      result = 31 * result + this.lookAndFeel.hashCode();
      result = 31 * result + this.resources.hashCode();
      return result;
   }

   private static final String[] strings;
   // Decodes the obfuscated string table
   static {
      // Afterwards, strings[0] is the display name, strings[2] the constructor's error message,
      // and strings[3] and strings[4] the names passed to the validator.
      String[] encoded = new String[]{"", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            switch(i % 5) {
            case 0:
               chars[i] ^= 68;
               break;
            case 1:
               chars[i] ^= 26;
               break;
            case 2:
               chars[i] ^= 38;
               break;
            case 3:
               chars[i] ^= 117;
               break;
            default:
               chars[i] ^= 113;
            }
         }

         decoded[n] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}

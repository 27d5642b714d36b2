/*
 * Runs a calculator inside a Swing dialog for a CalculatorDescriptor, through the Application
 * lifecycle of start, toFront/toBack and stop. start builds the dialog and marks the application
 * alive. refreshCalculator places the calculator for currentMode into the dialog, creating each
 * mode's Calculator on first use and reusing it afterwards. ModeMenuListener writes currentMode
 * from the mode menu and then calls refreshCalculator. stop halts every calculator created so far,
 * disposes the dialog and clears alive, so a later start builds a fresh dialog.
 */
package vue.exam.driver.control.providers.appstore;

import com.dorlera.calculator.Calculator;
import com.dorlera.calculator.CalculatorFactory;
import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

import com.dorlera.calculator.CalculatorMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.CalculatorDialog;

public class CalculatorApplication implements Application {
   /**
    * True from start until stop. dialog is null outside that span, so toFront, toBack, isVisible
    * and the panel removal in refreshCalculator check this flag first.
    */
   private boolean alive;
   /**
    * Package-private so ModeMenuListener can write it; starts as the descriptor's mode.
    */
   CalculatorMode currentMode;
   private final CalculatorDescriptor descriptor;
   private JDialog dialog;
   private final LookAndFeelController lookAndFeel;
   private final ResourceContainer resources;
   /**
    * There is one calculator per mode, each created lazily. They are not cleared by stop, so after
    * a restart refreshCalculator reuses them and resets them.
    */
   private Calculator extendedCalc;
   private Calculator scientificCalc;
   private Calculator standardCalc;
   /**
    * The panel currently inside the dialog, kept so that refreshCalculator can remove it before
    * adding the next one.
    */
   private JPanel calcPanel;

   public CalculatorApplication(CalculatorDescriptor descriptor, LookAndFeelController lookAndFeel, ResourceContainer resources) {
      Validator.notNull(strings[14], descriptor);
      Validator.notNull(strings[15], lookAndFeel);
      Validator.notNull(strings[16], resources);
      this.descriptor = descriptor;
      this.resources = resources;
      this.lookAndFeel = lookAndFeel;
      this.currentMode = descriptor.getMode();
   }

   private JDialog createDialog() {
      this.dialog = new CalculatorDialog(this.lookAndFeel, this.resources, true, this);
      String title = this.resources.getPropertyResource(textSection, strings[6]);
      this.dialog.setTitle(title);
      this.dialog.setAlwaysOnTop(true);
      // Value 1 is WindowConstants.HIDE_ON_CLOSE, so closing the window only hides it; disposal
      // happens in stop.
      this.dialog.setDefaultCloseOperation(1);
      this.dialog.setResizable(false);
      ImageIcon icon = this.resources.getImageResource(strings[5], strings[4]);
      this.dialog.setIconImage(icon.getImage());
      this.dialog.addWindowListener(new DialogWindowListener(this));
      // This runs while alive is still false, so refreshCalculator skips removing an old panel; it
      // adds the first calculator and shows the dialog.
      this.refreshCalculator();
      this.dialog.pack();
      Rectangle screenBounds = this.lookAndFeel.getGraphicsDevice().getDefaultConfiguration().getBounds();
      // Centres the dialog on the default screen using half of the leftover space. Example: a
      // 1920-wide screen and a 400-wide dialog give xOffset 760, which is then added to the
      // screen's own x origin.
      int xOffset = (int)((screenBounds.getWidth() - (double)this.dialog.getWidth()) / 2.0D);
      int yOffset = (int)((screenBounds.getHeight() - (double)this.dialog.getHeight()) / 2.0D);
      Point pt = new Point(screenBounds.x + xOffset, screenBounds.y + yOffset);
      this.dialog.setLocation(pt);
      return this.dialog;
   }

   /**
    * Builds fresh components on every call. Returns null when the mode menu has at most one item,
    * so a descriptor with a single mode shows no menu bar.
    */
   @Nullable
   private JMenuBar buildMenuBar() {
      JMenuBar menuBar = this.newMenuBar();
      JMenu modeMenu = this.createMenu(this.resources.getPropertyResource(textSection, strings[3]));
      Iterator modeIterator = this.descriptor.getModes().iterator();

      while(modeIterator.hasNext()) {
         CalculatorMode mode = (CalculatorMode)modeIterator.next();
         JMenuItem modeItem = this.createModeItem(mode);
         modeMenu.add(modeItem);
      }

      menuBar.add(modeMenu);
      return modeMenu.getMenuComponentCount() <= 1 ? null : menuBar;
   }

   private JMenuItem createModeItem(CalculatorMode mode) {
      String menuLabel = this.resources.getPropertyResource(textSection, mode.toString());
      JMenuItem result = new JMenuItem(menuLabel);
      result.setForeground(this.resources.getColorResource(colorSection, strings[7], true));
      result.setBackground(this.resources.getColorResource(colorSection, strings[8], true));
      this.setItemMnemonic(result, mode);
      result.addActionListener(new ModeMenuListener(this, mode));
      return result;
   }

   private JMenu createMenu(String label) {
      JMenu result = new JMenu(label);
      result.setForeground(this.resources.getColorResource(colorSection, strings[7], true));
      result.setBackground(this.resources.getColorResource(colorSection, strings[8], true));
      String mnemonic = this.resources.getPropertyResource(textSection, strings[9]);
      result.setMnemonic(parseMnemonic(mnemonic));
      return result;
   }

   private JMenuBar newMenuBar() {
      JMenuBar result = new JMenuBar();
      result.setForeground(this.resources.getColorResource(colorSection, strings[7], true));
      result.setBackground(this.resources.getColorResource(colorSection, strings[8], true));
      return result;
   }

   private void setItemMnemonic(JMenuItem menuItem, CalculatorMode mode) {
      String key = null;
      // ordinalToCase maps the mode's ordinal to case 1, 2 or 3, and each case selects the
      // property key that holds that mode's mnemonic.
      switch(ModeSwitchMap.ordinalToCase[mode.ordinal()]) {
      case 1:
         key = strings[11];
         break;
      case 2:
         key = strings[12];
         break;
      case 3:
         key = strings[13];
         break;
      default:
         assert false;
      }

      String mnemonic = this.resources.getPropertyResource(textSection, key);
      menuItem.setMnemonic(parseMnemonic(mnemonic));
   }

   /**
    * Text that begins with hexPrefix is parsed as base 16 after the prefix; any other text is
    * parsed as decimal. Example: "41" after the prefix and plain "65" both yield 65. Non-numeric
    * text throws NumberFormatException.
    */
   private static int parseMnemonic(String mnemonic) {
      return mnemonic.startsWith(hexPrefix) ? Integer.parseInt(mnemonic.substring(hexPrefix.length()), 16) : Integer.parseInt(mnemonic);
   }

   /**
    * Swaps the dialog content to the calculator for currentMode. It is called once from
    * createDialog and again on each mode change.
    */
   final void refreshCalculator() {
      boolean newCalculator = false;
      // This is false on the first call from createDialog, when no panel exists yet to remove.
      if (this.alive) {
         this.dialog.remove(this.calcPanel);
      }

      Calculator calculator;
      switch(ModeSwitchMap.ordinalToCase[this.currentMode.ordinal()]) {
      case 1:
         if (this.standardCalc == null) {
            this.standardCalc = CalculatorFactory.createStandardCalculator();
            newCalculator = true;
         }

         calculator = this.standardCalc;
         break;
      case 2:
         if (this.scientificCalc == null) {
            this.scientificCalc = CalculatorFactory.createScientificCalculator();
            newCalculator = true;
         }

         calculator = this.scientificCalc;
         break;
      case 3:
         if (this.extendedCalc == null) {
            this.extendedCalc = CalculatorFactory.createScientificCalculator();
            newCalculator = true;
         }

         calculator = this.extendedCalc;
         break;
      default:
         throw new RuntimeException(strings[0] + this.currentMode.toString());
      }

      JPanel calcContainer = new JPanel(new BorderLayout());
      calculator.setContainer(calcContainer);
      // Only a reused calculator is reset, so switching back to a mode starts it clean; a newly
      // created one is used as it is.
      if (!newCalculator) {
         calculator.reset();
      }

      this.calcPanel = new JPanel(new BorderLayout());
      if (this.buildMenuBar() != null) {
         this.calcPanel.add(this.buildMenuBar(), strings[1]);
      }

      this.calcPanel.add(calcContainer, strings[2]);
      this.dialog.add(this.calcPanel);
      this.dialog.pack();
      // Hiding and then showing again redisplays the repacked dialog even if it was already
      // visible. On the first call this is what makes the dialog appear.
      this.dialog.setVisible(false);
      this.dialog.setVisible(true);
      // Moves keyboard focus to the calculator so typed input reaches it.
      calculator.getJComponent().requestFocusInWindow();
   }

   public CalculatorDescriptor getDescriptor() {
      return this.descriptor;
   }

   /**
    * Always -1.
    */
   public int getHandle() {
      return -1;
   }

   public boolean isAlive() {
      return this.alive;
   }

   public boolean isVisible() {
      return this.alive && this.dialog.isVisible();
   }

   /**
    * Besides lowering the dialog, this also hides it; toFront shows it again.
    */
   public void toBack() {
      if (this.alive) {
         this.dialog.toBack();
         this.dialog.setVisible(false);
      }

   }

   public void toFront() {
      if (this.alive) {
         this.dialog.toFront();
         this.dialog.setVisible(true);
      }

   }

   /**
    * Does nothing if the application is already running; otherwise it creates and shows the
    * dialog.
    */
   public void start() {
      if (!this.alive) {
         this.dialog = this.createDialog();
         this.dialog.setVisible(true);
         this.dialog.pack();
         this.alive = true;
      }

   }

   /**
    * Hides the content and the window, stops each calculator created so far, then disposes the
    * dialog and drops the reference so that start must rebuild it.
    */
   public void stop() {
      if (this.alive) {
         this.dialog.getContentPane().setVisible(false);
         this.dialog.setVisible(false);
         if (this.standardCalc != null) {
            this.standardCalc.stop();
         }

         if (this.scientificCalc != null) {
            this.scientificCalc.stop();
         }

         if (this.extendedCalc != null) {
            this.extendedCalc.stop();
         }

         this.dialog.dispose();
         this.alive = false;
         this.dialog = null;
      }

   }

   /**
    * Ordering is delegated to the descriptors; any argument that is not an Application throws
    * IllegalArgumentException.
    */
   public int compareTo(Object obj) {
      if (obj instanceof Application) {
         Application application = (Application)obj;
         return this.getDescriptor().compareTo(application.getDescriptor());
      } else {
         throw new IllegalArgumentException(strings[10]);
      }
   }

   private static final String hexPrefix;
   private static final String menuKey;
   private static final String textSection;
   private static final String colorSection;
   private static final String[] strings;
   // Decodes the obfuscated string constants and string table
   static {
      // The first four decoded entries fill hexPrefix, menuKey, colorSection and textSection. The
      // remaining 17 are copied into strings, so strings[k] is decoded[k + 4].
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            switch(i % 5) {
            case 0:
               chars[i] ^= 16;
               break;
            case 1:
               chars[i] ^= 73;
               break;
            case 2:
               chars[i] ^= 12;
               break;
            case 3:
               chars[i] ^= 82;
               break;
            default:
               chars[i] ^= 121;
            }
         }

         decoded[n] = (new String(chars)).intern();
      }

      hexPrefix = decoded[0];
      menuKey = decoded[1];
      colorSection = decoded[2];
      textSection = decoded[3];
      strings = new String[17];
      System.arraycopy(decoded, 4, strings, 0, 17);
   }
}

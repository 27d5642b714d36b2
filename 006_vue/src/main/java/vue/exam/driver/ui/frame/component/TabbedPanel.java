/*
 * Lays out the given tabs in a BorderLayout panel: a lone tab is added straight to the panel, and
 * otherwise the tabs go into a JTabbedPane with each title as tab text and tooltip.
 * FrameComponentTag.compatibilityMode changes both paths. Each tab placed receives a viewed
 * observer, created with null when the tab stands alone and with the tabbed pane otherwise. When
 * the panel joins a displayable hierarchy, addNotify attaches a TabReleaseListener to the
 * restorable dialog found for it.
 */
package vue.exam.driver.ui.frame.component;

import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import vue.exam.driver.ui.dialog.DialogLookup;
import vue.exam.driver.ui.dialog.Tab;

/**
 * Panel showing one or more tabs. A single tab is added directly to the panel;
 * several tabs are placed in a tabbed pane.
 */
public final class TabbedPanel extends JPanel {
  final Tab[] tabs;
  /**
   * The static initializer fills entries 0, 1 and 2. Entries 1 and 0 go with the null checks of
   * the tabs and the font, and entry 2 is the layout constraint for the content.
   */
  private static final String[] lookupStrings;
  
  static final long serialVersionUID = -7836619241553534948L;
  
  static {
    // Decodes the obfuscated lookup strings.
    String[] strings = new String[3];
    int slot = 0;
    String encoded = "";
    int step = -1;
    decoding: while (true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean decode = length <= 1;
      while (true) {
        if (decode) {
          int key;
          switch (index % 5) {
            case 0:
              key = 3;
              break;
            case 1:
              key = 51;
              break;
            case 2:
              key = 35;
              break;
            case 3:
              key = 120;
              break;
            default:
              key = 51;
              break;
          }
          chars[index] = (char) (chars[index] ^ key);
          index++;
          decode = false;
          continue;
        }
        if (length <= index) {
          String decoded = new String(chars).intern();
          switch (step) {
            case 0:
              strings[slot] = decoded;
              slot = 2;
              encoded = "";
              step = 1;
              continue decoding;
            case 1:
              strings[slot] = decoded;
              break decoding;
            default:
              strings[slot] = decoded;
              slot = 1;
              encoded = "";
              step = 0;
              continue decoding;
          }
        }
        decode = true;
      }
    }
    lookupStrings = strings;
  }
  
  /**
   * Adds a single tab directly to this panel, or places several tabs in a
   * tabbed pane, and registers the viewed observers of the tabs.
   * 
   * @param tabs
   *          Tab[]
   * @param tabTextFont
   *          Font
   */
  public TabbedPanel(Tab[] tabs, Font tabTextFont) {
    super();
    boolean compatibilityMode = FrameComponentTag.compatibilityMode;
    
    Validator.notNull(lookupStrings[1], tabs);
    Validator.notNull(lookupStrings[0], tabTextFont);
    this.tabs = tabs;
    
    setLayout(new BorderLayout());
    
    // Without compatibility mode a single tab returns here. With it, the code falls through, and
    // adding the tab to the pane below moves it out of this panel, since a Swing component has
    // only one parent.
    if (tabs.length == 1) {
      add(tabs[0], lookupStrings[2]);
      tabs[0].createViewedObserver(null);
      if (!compatibilityMode)
        return;
    }
    
    JTabbedPane pane = new JTabbedPane();
    boolean stoppedEarly = false;
    for (Tab tab : tabs) {
      pane.addTab(tab.getTitle(), tab);
      // Adding the same component again replaces its tab, because JTabbedPane removes a component
      // it already holds before inserting it; each tab ends up once, with its title as tooltip.
      pane.addTab(tab.getTitle(), null, tab, tab.getTitle());
      tab.createViewedObserver(pane);
      // In compatibility mode only the first tab is put in the pane, and the font and focusable
      // settings below are skipped.
      if (compatibilityMode) {
        stoppedEarly = true;
        break;
      }
    }
    
    if (!stoppedEarly) {
      pane.setFont(tabTextFont);
      pane.setFocusable(true);
    }
    
    add(pane, lookupStrings[2]);
  }
  
  @Override
  public void addNotify() {
    super.addNotify();
    // Runs after super.addNotify; each call adds one more TabReleaseListener to the dialog found
    // by DialogLookup.
    DialogLookup.findRestorableDialog(this).addWindowListener(new TabReleaseListener(this));
  }
}

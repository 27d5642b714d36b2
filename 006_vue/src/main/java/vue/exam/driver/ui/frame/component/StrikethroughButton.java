/*
 * Provides a button component whose perform and showPopupMenu open a popup just below the button,
 * with one item that applies strikethrough markup and one that removes it. The popup is built on
 * first use and then reused. It labels its items from the resource container, falling back to the
 * key text, and takes its colours and fonts from the LookAndFeelController. It turns right to left
 * when the language code says the language is not left to right. Each item carries its
 * MarkupAction and reports selection to a StrikethroughItemListener bound to this button.
 * isStrikethroughActive derives the button state from whether the sequencer's current item is
 * cached, and passes that state to the button through a StrikethroughUpdateTask.
 */
package vue.exam.driver.ui.frame.component;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.core.state.ExamState;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.ControllerContext;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.markup.MarkupAction;
import vue.exam.driver.ui.markup.RemoveMarkupAction;
import vue.exam.driver.ui.markup.StrikethroughMarkupAction;

public final class StrikethroughButton extends ButtonComponent implements
    ButtonStateListener {
  /**
   * The static initializer fills entries 0 to 3 in that order. Entries 0, 2 and 1 go with the null
   * checks of sequencer, resources and controller in the constructor, and entry 3 goes with the
   * check of the exam state in isStrikethroughActive.
   */
  private static final String[] lookupStrings;
  private static final String componentLabel;
  final static Category logger;
  private static final String labelKey;
  private static final String resourceKey;
  /**
   * Supplies the tag name both to the superclass constructor and to getTagName, so the two always
   * agree.
   */
  private static final FrameComponentTag tag;
  /**
   * Fixed at construction from the language code; when false, the popup and its items are laid out
   * right to left.
   */
  private final boolean leftToRight;
  private final LookAndFeelController lookAndFeelController;
  private final ResourceContainer resources;
  final ControllerContext controller;
  /**
   * Created by the first showPopupMenu and reused afterwards, so the items, listeners and fonts
   * are built only once per button.
   */
  private JPopupMenu popupMenu;
  
  static {
    // Decodes the obfuscated lookup strings.
    String[] strings = new String[4];
    String decodedResourceKey = null;
    String decodedLabelKey = null;
    String decodedComponentLabel = null;
    int slot = 0;
    String encoded = "";
    int step = 3;
    // Each pass of this loop turns one constant into a string. The step value chains the passes so
    // that they fill, in order, the resource key, the label key, the component label and then
    // lookupStrings 0 to 3, and the loop ends at step 2.
    decoding: while (true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean decode = length <= 1;
      while (true) {
        if (decode) {
          int key;
          // Each character is XORed with one of five keys chosen by its position modulo 5, so the
          // key sequence repeats every five characters.
          switch (index % 5) {
            case 0:
              key = 41;
              break;
            case 1:
              key = 45;
              break;
            case 2:
              key = 108;
              break;
            case 3:
              key = 34;
              break;
            default:
              key = 55;
              break;
          }
          chars[index] = (char) (chars[index] ^ key);
          index++;
          decode = false;
          continue;
        }
        if (length <= index) {
          // Interning makes the result the JVM's canonical instance for equal strings.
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
              slot = 3;
              encoded = "";
              step = 2;
              continue decoding;
            case 2:
              strings[slot] = decoded;
              break decoding;
            case 3:
              decodedResourceKey = decoded;
              encoded = "";
              step = 4;
              continue decoding;
            case 4:
              decodedLabelKey = decoded;
              encoded = "";
              step = 5;
              continue decoding;
            case 5:
              decodedComponentLabel = decoded;
              encoded = "";
              step = -1;
              continue decoding;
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
    resourceKey = decodedResourceKey;
    labelKey = decodedLabelKey;
    componentLabel = decodedComponentLabel;
    lookupStrings = strings;
    logger = Logger.getLogger(StrikethroughButton.class);
    tag = FrameComponentTag.STRIKETHROUGH_BUTTON;
  }
  
  public StrikethroughButton(SequenceEntry entry, Sequencer sequencer,
      ResourceContainer resources, ControllerContext controller,
      LookAndFeelController lookAndFeelController, LanguageCodeFactory lcf) {
    // The component label and tag name go to ButtonComponent before any argument here is checked.
    super(entry, sequencer, tag.getTagName(), componentLabel);
    // Only sequencer, resources and controller go through Validator.notNull; lookAndFeelController
    // and lcf are stored or used as given.
    Validator.notNull(lookupStrings[0], sequencer);
    Validator.notNull(lookupStrings[2], resources);
    Validator.notNull(lookupStrings[1], controller);
    this.resources = resources;
    this.controller = controller;
    this.lookAndFeelController = lookAndFeelController;
    // Read once here, so the popup keeps this orientation for the life of the button.
    this.leftToRight = lcf.getValue().isLeftToRight();
  }

  @Override
  public void showPopupMenu() {
    // The button must be showing on screen, because AWT's getLocationOnScreen throws
    // IllegalComponentStateException otherwise.
    double x = getButton().getLocationOnScreen().getX();
    double y = getButton().getLocationOnScreen().getY();
    int height = getButton().getHeight();
    
    if (popupMenu == null)
      popupMenu = new StrikethroughPopupMenu();
    
    // Places the popup's top-left corner at the button's bottom-left corner: a button at screen
    // (100, 200) with height 30 opens the popup at (100, 230).
    popupMenu.setLocation((int) x, (int) y + height);
    
    // The invoker is set to the button before the popup becomes visible.
    popupMenu.setInvoker(getButton());
    popupMenu.setVisible(true);
  }
  
  @Override
  protected ButtonStateListener asListener() {
    return this;
  }
  
  @Override
  public String getComponentName() {
    // The component name comes from the wrapped button's name, not from the tag.
    return getButton().getName();
  }
  
  @Override
  public String getTagName() {
    return tag.getTagName();
  }

  @Override
  public boolean isStrikethroughActive(ExamState state) {
    Validator.notNull(lookupStrings[3], state);
    Item active = null;
    
    if (getSequencer() != null)
      active = getSequencer().getCurrentItem();
    
    boolean cached = active != null && active.isCached();
    // The button's appearance is updated by a StrikethroughUpdateTask handed to invokeLaterOnEDT,
    // while the caller gets the flag directly.
    UserInterfaceUtilities.invokeLaterOnEDT(new StrikethroughUpdateTask(getButton(), cached));
    return cached;
  }

  @Override
  public void perform() {
    showPopupMenu();
  }
  
  /**
   * Inner, non-static class: it reads the enclosing button's resources, look-and-feel controller
   * and orientation, and binds its item listeners to that button.
   */
  private class StrikethroughPopupMenu extends JPopupMenu implements
      LookAndFeelListener {
    final JMenuItem strikethrough;
    private static final String[] lookupStrings;
    /**
     * Holds the single STRIKETHROUGH_ON attribute that is used to derive the struck-through font
     * for the first item.
     */
    Map<TextAttribute, Object> textAttributeObjectMap;
    
    /**
     * Version ID for serialization.
     */
    static final long serialVersionUID = -8812812281021071740L;
    
    static {
      // Decodes the obfuscated lookup strings.
      String[] strings = new String[3];
      int slot = 0;
      String encoded = "";
      int step = -1;
      // Three passes fill lookupStrings 0, 1 and 2 in that order, with step going from -1 to 0 to
      // 1, which ends the loop.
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
                key = 84;
                break;
              case 1:
                key = 67;
                break;
              case 2:
                key = 55;
                break;
              case 3:
                key = 109;
                break;
              default:
                key = 63;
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
    
    private StrikethroughPopupMenu() {
      super();
      this.textAttributeObjectMap = new Hashtable<TextAttribute, Object>();
      // Entry 2 keys the strikethrough item and entry 1 the removal item; entry 0 is the resource
      // name used for every label lookup.
      this.strikethrough = createMenuItem(lookupStrings[2],
          new StrikethroughMarkupAction());
      JSeparator separator = new JSeparator();
      add(separator);
      // The removal item is not kept in a field; its RemoveMarkupAction is built with
      // StrikethroughMarkupAction.class.
      createMenuItem(lookupStrings[1], new RemoveMarkupAction(
          StrikethroughMarkupAction.class));
      // The attribute must be in the map before applyStrikethroughFont runs, or the derived font
      // would have no strikethrough.
      this.textAttributeObjectMap.put(TextAttribute.STRIKETHROUGH,
          TextAttribute.STRIKETHROUGH_ON);
      applyStrikethroughFont();
    }
    
    private void applyStrikethroughFont() {
      // Derives from the item's current font, so the strikethrough is added on top of whatever
      // font createMenuItem or a look-and-feel change last set.
      Font tempFont = strikethrough.getFont();
      Font strikethroughFont = tempFont.deriveFont(textAttributeObjectMap);
      strikethrough.setFont(strikethroughFont);
    }
    
    private StrikethroughMenuItem createMenuItem(String text, MarkupAction markupAction) {
      StrikethroughMenuItem item = new StrikethroughMenuItem(
          getMenuItemLabel(text), markupAction,
          lookAndFeelController.getForegroundColor(),
          lookAndFeelController.getBackgroundColor());
      StrikethroughItemListener itemListener = new StrikethroughItemListener(StrikethroughButton.this);
      // Both items start with the adjusted NORMAL font; the constructor then replaces the
      // strikethrough item's font.
      Font f = lookAndFeelController.getFont(LookAndFeelController.FontCategory.NORMAL);
      Font adjustedFont = lookAndFeelController.adjustFont(f);
      item.setFont(adjustedFont);
      item.addActionListener(itemListener);
      add(item);
      // The item and the popup are both registered on every call, so with two items the popup is
      // added to the controller twice.
      lookAndFeelController.addLookAndFeelListener(item);
      lookAndFeelController.addLookAndFeelListener(this);
      
      // This runs again after each item is added. applyComponentOrientation also reaches children
      // already in the popup, so the last call covers the separator and both items.
      if (!leftToRight)
        this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

      return item;
    }
    
    /**
     * Given identifier <var>text</var>, returns the internationalized, localized
     * string if one exists, otherwise returns a copy of <var>text</var>.
     * 
     * @param text
     *          The key used to look up a string from the resource container. A
     *          copy of <var>text</var> will be returned if no internationalized
     *          string can be found.
     * 
     * @return The human-readable string.
     */
    private String getMenuItemLabel(String text) {
      String label;
      
      try {
        // Looks the label up in the resource named by lookupStrings entry 0 under the given key;
        // when it is not found, the key text itself becomes the label.
        label = resources.getPropertyResource(lookupStrings[0], text);
      } catch (ResourceNotFoundException err) {
        label = text;
      }
      
      return label;
    }

    @Override
    public void lookAndFeelChanged(LookAndFeelController landfch) {
      // The strikethrough item's own listener resets its font to the plain NORMAL font, so this
      // keeps the strikethrough only if it runs after that listener.
      applyStrikethroughFont();
    }
    
  }

  /**
   * Static nested menu item that keeps the MarkupAction to apply and the label it was built with.
   */
  static class StrikethroughMenuItem extends JMenuItem implements
      LookAndFeelListener {
    private final MarkupAction markupAction;
    /**
     * Set once at construction; later setText calls on the item do not change it.
     */
    private String itemLabel;
      
    /**
     * Version ID for serialization.
     */
    static final long serialVersionUID = -6500334956649115629L;

    private StrikethroughMenuItem(String itemLabel, MarkupAction markupAction,
        Color foreground, Color background) {
      super();
      this.itemLabel = itemLabel;
      this.markupAction = markupAction;
      setBackground(background);
      setForeground(foreground);
      setText(itemLabel);
    }

    public MarkupAction getMarkupAction() {
      return markupAction;
    }
    
    @Override
    public void lookAndFeelChanged(LookAndFeelController landfch) {
      Font f = landfch.getFont(LookAndFeelController.FontCategory.NORMAL);
      f = landfch.adjustFont(f);
      setFont(f);
      setForeground(landfch.getForegroundColor());
      // The background here comes from ColorCategory.BACKGROUND, while the constructor used
      // getBackgroundColor.
      setBackground(landfch.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
    }

    public String getItemLabel() {
      return itemLabel;
    }
        
  }
  
}

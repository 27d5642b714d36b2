/*
 * Shows read-only HTML text from an HTML_PANEL content node in a ScaledTextPane whose zoom follows
 * the look-and-feel controller. onConfigure validates the node and builds the pane,
 * createComponent hands out that pane, and onApply updates its zoom factor. The pane exists only
 * after onConfigure, so that call must come before createComponent or onApply.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.text.EmptyCaret;
import com.dorlera.util.Validator;

import javax.swing.JComponent;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.text.ScaledTextPane;

public final class HTMLPanelComponent
     extends BasePageComponent {

  private static final String[] MESSAGES;
  
  private final LookAndFeelController lookAndFeel;
  private ScaledTextPane textPane;
  
  public HTMLPanelComponent(final LookAndFeelController lookAndFeel) {
     super(false);
     Validator.notNull(MESSAGES[3], lookAndFeel);
     this.lookAndFeel = lookAndFeel;
  }

  @Override
  protected void onApply(ZoomLevel zoomLevel) {
     super.onApply(zoomLevel);
     // The base class handles the zoom first; the factor is then pushed to the pane so the text
     // scales with it.
     this.textPane.setZoomFactor(zoomLevel.getFactor());
  }

  @Override
  protected void onConfigure(ContentNode node) {
     Validator.notNull(MESSAGES[0], node);
     // The node must be of type HTML_PANEL; any other type fails validation before any attribute
     // is read.
     Validator.isEqual(MESSAGES[1], NodeType.HTML_PANEL, node.getContentType());
     String text = (String)node.getAttribute(AttributeKey.TEXT);
     // A missing TEXT attribute is rejected with a message that ends in the key's name, and no
     // pane is built.
     if(text == null) {
        throw new IllegalArgumentException(MESSAGES[2] + AttributeKey.TEXT);
     } else {
        this.textPane = new ScaledTextPane(text);
        // The starting zoom comes from the controller's current level, so the pane is scaled
        // correctly before the first onApply.
        this.textPane.setZoomFactor(this.lookAndFeel.getZoomLevel().getFactor());
        this.textPane.setEditable(false);
        // Besides being non-editable, the pane gets an EmptyCaret in place of its default caret.
        this.textPane.setCaret(new EmptyCaret());
     }
  }

  @Override
  protected JComponent createComponent() {
     // Returns the same pane on every call, or null if onConfigure has not run.
     return this.textPane;
  }

  @Override
  public boolean isFixedHeight() {
     return true;
  }

  @Override
  public boolean isFixedWidth() {
     return true;
  }

  // Decodes an obfuscated string literal.
  private static String decode(String encoded) {
     char[] chars = encoded.toCharArray();
     for(int index = 0; index < chars.length; index++) {
        int key;
        switch(index % 5) {
        case 0:
           key = 37;
           break;
        case 1:
           key = 16;
           break;
        case 2:
           key = 65;
           break;
        case 3:
           key = 77;
           break;
        default:
           key = 10;
           break;
        }
        chars[index] = (char)(chars[index] ^ key);
     }
     return new String(chars).intern();
  }

   static {
      String[] strings = new String[4];
      strings[0] = decode("");
      strings[1] = decode("");
      strings[2] = decode("");
      strings[3] = decode("");
      MESSAGES = strings;
   }

}

/*
 * Connects a FlashItemModel to the input component framework. onConfigure copies the item's
 * attributes from a ContentNode into fields and registers this component as the model's
 * FlashCallback. commit later passes those fields to the model's open call, shows the display,
 * applies any flash variables and queues a DeferredFlashItemTask on the Swing event thread.
 * onRelease hides the display and releases the model. Because commit only reads fields,
 * onConfigure, applyViewMode and setFlashVariables must run before commit to affect it.
 */
package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashCallback;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashItemModel;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

public final class FlashItemInputComponent
     extends BaseInputComponent
     implements FlashCallback {

  /**
   * Validation messages, indexed 0 to 4 and filled once by the static block.
   */
  private static final String[] MESSAGES;
  
  private final AttributeKey valueKey;
  final FlashItemModel model;
  
  /**
   * Read under the valueKey given to the constructor rather than a fixed key, so instances can
   * draw their value from different attributes.
   */
  private String value;
  private String supportFileReference;
  private String initString;
  private String flashSupportFileReference;
  private String fileName;
  /**
   * Starts as CANDIDATE, so a commit with no earlier applyViewMode opens the model in candidate
   * form.
   */
  private ViewMode viewMode = ViewMode.CANDIDATE;
  private String flashVariables;
  
  public FlashItemInputComponent(final FlashItemModel model, AttributeKey valueKey) {
     super(false);
     Validator.notNull(MESSAGES[2], model);
     Validator.notNull(MESSAGES[3], valueKey);
     this.model = model;
     this.valueKey = valueKey;
  }

  public FlashItemModel getModel() {
     return this.model;
  }

  @Override
  public Class<IncrementalStringInput> getInputClass() {
     return IncrementalStringInput.class;
  }

  @Override
  public boolean isAccommodationSupported() {
     return this.model.isAccommodationSupported();
  }

  /**
   * Completion comes from the model's view tracker; this class keeps no viewing state of its own.
   */
  @Override
  public boolean isCompletelyViewed() {
     return this.model.getViewTracker().isCompletelyViewed();
  }

  @Override
  protected InputDescriptor createDescriptor() {
      return null;
   }

  @Override
  public boolean isFixedHeight() {
     return true;
  }

  @Override
  public boolean isFixedWidth() {
     return true;
  }

  @Override
  public void commit() {
     // The last argument is true for every view mode except CANDIDATE; with the default CANDIDATE
     // it is false.
     this.model.open(this.supportFileReference, this.value, this.initString, this.flashSupportFileReference, this.fileName, !ViewMode.CANDIDATE.equals(this.viewMode));
     this.model.showDisplay();
     // Flash variables are applied only after open and showDisplay, and only if setFlashVariables
     // stored a non-null value before this commit.
     if(this.flashVariables != null) {
        this.model.setFlashVariables(this.flashVariables);
     }

     // invokeLater queues the task to run after the current event-thread work, so it always
     // follows the open and show steps above.
     SwingUtilities.invokeLater(new DeferredFlashItemTask(this));
  }

  @Override
  protected void onConfigure(ContentNode node) {
     Validator.notNull(MESSAGES[0], node);
     this.value = (String)node.getAttribute(this.valueKey);
     this.supportFileReference = (String)node.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
     this.initString = (String)node.getAttribute(AttributeKey.INIT_STRING);
     // The flash resource is optional; when it is absent, fileName and flashSupportFileReference
     // keep their earlier values, which are null on a first configure.
     ContentNode flashResource = (ContentNode)node.getAttribute(AttributeKey.FLASH_RESOURCE);
     if(flashResource != null) {
        this.fileName = (String)flashResource.getAttribute(AttributeKey.FILE_NAME);
        this.flashSupportFileReference = (String)flashResource.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
     }

     this.model.setCallback(this);
  }

  @Override
  protected JComponent createComponent() {
     return this.model.getComponent();
  }
  
  @Override
  protected void applyDescriptor(InputDescriptor descriptor, boolean enabled) {
  }

  @Override
  protected void applyState(boolean state) {
     // Only enabling is accepted; a request to disable throws UnsupportedOperationException.
     if(!state) {
        throw new UnsupportedOperationException(MESSAGES[1]);
     }
  }

  @Override
  protected void applyValue(ComponentMarker3 event) {
  }

  @Override
  protected void applyViewMode(ViewMode viewMode) {
     Validator.notNull(MESSAGES[4], viewMode);
     this.viewMode = viewMode;
  }

  @Override
  protected void onRelease() {
     super.onRelease();
     // The display is hidden before the model is released, after the base class has done its own
     // release.
     this.model.hideDisplay();
     this.model.release();
  }

  public void setFlashVariables(String flashVariables) {
     this.flashVariables = flashVariables;
  }

  public void reset() {
     // Only the model is reinitialized; the configured fields stay, so a later commit reopens with
     // the same data.
     this.model.reinitialize();
  }

  // Decodes an obfuscated string literal.
  private static String decode(String encoded) {
     char[] chars = encoded.toCharArray();
     for(int index = 0; index < chars.length; index++) {
        int key;
        switch(index % 5) {
        case 0:
           key = 64;
           break;
        case 1:
           key = 118;
           break;
        case 2:
           key = 54;
           break;
        case 3:
           key = 51;
           break;
        default:
           key = 46;
           break;
        }
        chars[index] = (char)(chars[index] ^ key);
     }
     return new String(chars).intern();
  }

   static {
      String[] strings = new String[5];
      strings[0] = decode("");
      strings[1] = decode("");
      strings[2] = decode("");
      strings[3] = decode("");
      strings[4] = decode("");
      MESSAGES = strings;
   }

}

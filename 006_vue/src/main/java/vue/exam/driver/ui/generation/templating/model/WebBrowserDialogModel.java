/*
 * An AbstractDialogTemplate that hosts a WebBrowser component, titled and sized from a window
 * resource looked up in a ResourceContainer. The constructor validates its sources, sets the title
 * key and size from that Window, and links a WebResponseListener to a BrowserWindowController
 * built from the window's native frame decoration. bindComponent must run before createDialog. It
 * attaches the listener, applies the resource and layout sources, and creates the size and button
 * listeners that createDialog then hooks to the new JDialog. Each instance gets its own label
 * built from a random UUID.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.core.ui.screen.ScreenDimension;
import com.dorlera.util.Validator;
import com.dorlera.webbrowser.WebBrowser;
import com.dorlera.webbrowser.listeners.WebBrowserListener;
import com.dorlera.webbrowser.listeners.WebBrowserSizeEventListener;

import java.awt.event.ActionListener;
import java.util.UUID;

import javax.swing.JDialog;

import vue.exam.core.resource.NativeFrameDecoration;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.Window;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.dialog.OptionDialogButton;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.WindowCloseButton;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.swix.SwixLayoutSource;
import vue.exam.driver.ui.generation.swix.SwixResourceSource;

/**
 * Dialog model for showing web content.
 */
public final class WebBrowserDialogModel extends AbstractDialogTemplate<WebBrowser> {
  private static final String windowTitle;
  private static final String windowId;
  private static final String[] strings;
  private final vue.exam.driver.ui.components.webresponse.WebResponseListener listener;
  private final BrowserWindowController windowController;
  /**
   * The label is a constant prefix, then a random UUID, then ')'. This gives each instance a
   * distinct label in the DialogManager.
   */
  private final String dialogId = strings[0] + UUID.randomUUID().toString() + ')';
  private final SwixLayoutSource layoutSource;
  private final SwixResourceSource resourceSource;
  private WindowCloseButton closeButton;
  private OptionDialogButton optionButton;
  private WebBrowserSizeEventListener sizeListener;
  private ActionListener buttonListener;

  public WebBrowserDialogModel(vue.exam.driver.ui.dialog.DialogManager dialogManager, vue.exam.driver.ui.generation.swix.SwixLayoutSource swixLayoutSource, vue.exam.driver.ui.generation.swix.SwixResourceSource swixResourceSource, ResourceContainer resourceContainer) {
    super(dialogManager, false, true);
    boolean strict = AbstractDialogTemplate.strictMode;
    Validator.notNull(strings[1], swixLayoutSource);
    Validator.notNull(strings[4], swixResourceSource);
    Validator.notNull(strings[2], resourceContainer);

    layoutSource = swixLayoutSource;
    resourceSource = swixResourceSource;

    // The window resource is looked up by two constant keys. Its title and native frame decoration
    // are read below.
    Window window = resourceContainer.getWindowResource(windowTitle, windowId);
    listener = new vue.exam.driver.ui.components.webresponse.WebResponseListener();
    setTitleKey(window.getTitle());
    sizeDialog(window);
    getModel().setTitle(strings[3]);

    NativeFrameDecoration options = window.getNativeFrameDecoration();
    windowController = new BrowserWindowController(options);
    // Response events reaching the listener go to this instance's window controller.
    listener.setWindowController(windowController);
    if (Event.counter != 0) {
      AbstractDialogTemplate.strictMode = !strict;
    }
  }

  static {
    windowTitle = decode("");
    windowId = decode("");
    strings = new String[5];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
  }

  /**
   * Reverses the XOR masking of the constant strings above.
   */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 41;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 40;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  protected JDialog createDialog(Long timeout) {
    JDialog image = super.createDialog(timeout);
    // The base class may return null. In that case no listeners are wired and null is passed back.
    if (image != null) {
      ScreenDimension current = getDialogManager().getScreenDimension();
      // sizeListener is created only in bindComponent, so that call must come first. Otherwise
      // this line throws a NullPointerException.
      sizeListener.configure(image, current.getWidth(), current.getHeight());
      optionButton.addActionListener(buttonListener);
      closeButton.addActionListener(buttonListener);
    }
    return image;
  }

  @Override
  public void refresh() {
  }

  @Override
  public RestorableDialogFactory getHandler() {
    // The inherited handler is wrapped in an OffscreenDialogFactory.
    return new OffscreenDialogFactory(super.getHandler());
  }

  @Override
  public String getLabel() {
    return this.dialogId;
  }

  @Override
  public TemplateType getTemplateType() {
    return TemplateType.WEB_BROWSER_DIALOG;
  }

  public WebBrowserListener getListener() {
    return this.listener;
  }

  @Override
  public vue.exam.driver.ui.controller.windows.WindowController getWindowController() {
    return this.windowController;
  }

  @Override
  public boolean isShowing() {
    return false;
  }

  @Override
  public void bindComponent(WebBrowser response) {
    // The browser listener is attached first. Resources are then applied before the layout.
    response.addWebBrowserListener(listener);
    resourceSource.applyTo(response);
    layoutSource.applyTo(response);
    sizeListener = new WebBrowserSizeEventListener(response);
    // The button listener wraps the bound browser, and createDialog attaches it to both buttons.
    buttonListener = new PoolAccessTag(response);
  }
}

package vue.exam.driver.ui.components;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * The input event dispatcher class can allows many <tt>InputBase</tt>
 * instances to listen and respond to <tt>InputEvent</tt>s fired by
 * the <tt>dispatch</tt> method.
 *
 */
public class InputEventDispatcher {

  // Registered input event listeners.
  private final Collection<InputBase> listeners =
      new ArrayList<InputBase>();

  /**
   * Adds the input event listener.
   *
   * @param l the input event listener
   */
  public synchronized void addListener(InputBase l) {
    if (l == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    if (listeners.contains(l)) {
      throw new IllegalArgumentException(messages[3]);
    }
    listeners.add(l);
  }

  /**
   * Fires the event to all registered listeners.
   *
   * @param e   the input event.
   */
  public synchronized void fireEvent(InputEvent e) {
    boolean mFlag = BaseInputComponent.checked;
    if (e == null) {
      throw new IllegalArgumentException(messages[2]);
    }
    for (InputBase listener : listeners) {
      listener.handleEvent(e);
      if (mFlag)
        break;
    }
  }

  /**
   * Dispatches (fires) the event to all the listeners of the input
   * event.
   *
   * @param source     the source from which the descriptor is dispatched
   * @param descriptor the input descriptor describing the event
   */
  public void dispatch(Object source, InputDescriptor descriptor) {
    if (source == null) {
      throw new IllegalArgumentException(messages[4]);
    }
    InputEvent e = new InputEvent(source, descriptor);
    fireEvent(e);
  }

  /**
   * Removes the listener from the event dispatcher.
   *
   * @param l the input event listener
   */
  public synchronized void removeListener(InputBase l) {
    if (l == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    if (!listeners.contains(l)) {
      throw new IllegalArgumentException(messages[1]);
    }
    listeners.remove(l);
  }

  private static final String[] messages;

  // XOR-decodes the obfuscated string constants.
  static {
    String[] encoded = {"", "", "", "", ""};
    messages = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 98;
            break;
          case 1:
            key = 102;
            break;
          case 2:
            key = 108;
            break;
          case 3:
            key = 88;
            break;
          default:
            key = 126;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      messages[n] = new String(chars).intern();
    }
  }
}

/*
 * DefaultUIController keeps enabled and waiting flags, the cursor to restore, and a delivery frame
 * looked up by name from a Spring bean factory. Cursor and screen changes are queued onto the
 * Swing event dispatch thread as task objects that are given this controller. Spring must call
 * setBeanFactory before createFrame, and createFrame must run before beginBusy, which reads the
 * frame's cursor. The cursorSaved flag is set by beginBusy and cleared by endBusy, and while it is
 * set setEnabled changes currentCursor without queuing an update.
 */
package vue.exam.driver.ui.controller;

import com.dorlera.util.Validator;

import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.components.ComponentRegistry;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * Default implementation of an UI controller that manages the cursor state
 * among other things.
 */
public final class DefaultUIController implements UIController, BeanFactoryAware {
  private static final Logger logger = Logger.getLogger(DefaultUIController.class);

  /** Blank cursor. */
  static final Cursor blankCursor = createBlankCursor();

  /** A wait cursor. */
  private static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

  /** The system's default cursor. */
  private static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  /**
   * Injected through setBeanFactory and read only by createFrame, which fails with a
   * NullPointerException if it is still unset.
   */
  private BeanFactory beanFactory;

  /**
   * Atomic flags that start as enabled and not waiting; setEnabled and setWaiting only write them
   * when the value changes.
   */
  private AtomicBoolean enabled = new AtomicBoolean(true);

  private AtomicBoolean waiting = new AtomicBoolean(false);

  /** The delivery screen. */
  DeliveryFrame frame;

  /**
   * Set while busy mode is active; while it is set, changes of the
   * enabled state do not update the cursor right away.
   */
  private boolean cursorSaved;

  /** The current cursor. */
  Cursor currentCursor = defaultCursor;

  /** Controls the Look And Feel of the GUI. */
  private final LookAndFeelController lookAndFeel;

  /** Panel for adding equations and symbols. */
  final ComponentRegistry componentPanel;

  /**
   * All three collaborators are checked for null, but only the registry and the look and feel
   * controller are kept; the resource container is validated and then dropped.
   */
  public DefaultUIController(ResourceContainer resourceContainer,
          ComponentRegistry componentRegistry,
          LookAndFeelController lookAndFeel) {
    Validator.notNull(messages[2], resourceContainer);
    Validator.notNull(messages[0], componentRegistry);
    Validator.notNull(messages[1], lookAndFeel);

    this.componentPanel = componentRegistry;
    this.lookAndFeel = lookAndFeel;
  }

  /**
   * Creates a new blank/invisible cursor image.
   *
   * @return Blank cursor.
   */
  public static Cursor createBlankCursor() {
    GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice()
            .getDefaultConfiguration();

    // A new 16 by 16 image with bitmask transparency starts with every pixel transparent, so the
    // cursor built from it draws nothing, with its hotspot at the top left corner.
    final BufferedImage img = gc.createCompatibleImage(16,
            16,
            Transparency.BITMASK);

    final Toolkit toolkit = Toolkit.getDefaultToolkit();
    return toolkit.createCustomCursor(img, new Point(0, 0), "");
  }

  /** {@inheritDoc} */
  @Override
  public String replaceTokens(String current, Object... tokenMap) {
    Validator.notNull(messages[4], current);
    Validator.notNull(messages[6], tokenMap);

    // An odd length such as ("a", "b", "c") is rejected because the last key would have no
    // replacement.
    if (tokenMap.length % 2 != 0) {
      throw new IllegalArgumentException(messages[7]);
    }

    // Keys and values are applied in pairs, in order, so a later key can match text inserted by an
    // earlier pair. For example, ("Hi {n}", "{n}", "Ann") gives "Hi Ann". Only keys must be
    // strings; a value can be any object and is inserted through toString.
    for (int i = 0; i < tokenMap.length;) {
      if (!(tokenMap[i] instanceof String)) {
        throw new IllegalArgumentException(messages[3] + i + messages[5] + tokenMap[i]);
      }
      current = current.replace(tokenMap[i].toString(), tokenMap[i + 1].toString());
      i += 2;
    }
    return current;
  }

  /** {@inheritDoc} */
  @Override
  public LookAndFeelController getLookAndFeelController() {
    return lookAndFeel;
  }

  /** {@inheritDoc} */
  @Override
  public void beginBusy() {
    // The flag is raised before anything is queued, so setEnabled calls made during busy mode
    // leave the screen cursor alone. The frame's cursor is saved into currentCursor for the queued
    // tasks.
    cursorSaved = true;
    currentCursor = frame.getFrame().getCursor();
    SwingUtilities.invokeLater(new ShowWaitCursorTask(this));
  }

  /** {@inheritDoc} */
  @Override
  public boolean isWaiting() {
    return waiting.get();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isActive() {
    // While waiting this always returns true; otherwise it reports the enabled flag.
    return isWaiting() ? waiting.get() : enabled.get();
  }

  /**
   * Obtains the delivery frame from the bean factory. May only be
   * called once.
   */
  @Override
  public void createFrame() {
    // A second call throws instead of replacing the frame.
    if (frame != null) {
      throw new IllegalStateException(messages[10]);
    }

    frame = (DeliveryFrame) beanFactory.getBean(BeanType.DELIVERY_FRAME.getName());
  }

  /** {@inheritDoc} */
  @Override
  public void refresh() {
    SwingUtilities.invokeLater(new RefreshTask(this));
  }

  /** {@inheritDoc} */
  @Override
  public void setWaiting(boolean waiting) {
    if (this.waiting.get() != waiting) {
      this.waiting.set(waiting);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
    this.beanFactory = beanFactory;
  }

  /** {@inheritDoc} */
  @Override
  public void setEnabled(boolean enabled) {
    logger.debug(messages[8] + enabled + messages[9] + this.enabled.get());
    if (this.enabled.get() != enabled) {
      this.enabled.set(enabled);
      // As written, enabling selects the wait cursor and disabling selects the default cursor.
      this.currentCursor = enabled ? waitCursor : defaultCursor;

      // Outside busy mode the new cursor is applied right away.
      if (!cursorSaved) {
        SwingUtilities.invokeLater(new UpdateCursorTask(this));
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void endBusy() {
    // Cleared before the task is queued, so any later setEnabled call updates the cursor right
    // away again.
    cursorSaved = false;
    SwingUtilities.invokeLater(new EndBusyTask(this));
  }

  private static final String[] messages = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("") };

  /** Decodes an obfuscated string literal. */
  private static String decode(String encoded) {
    // Each character is XORed with one of five keys chosen by its index modulo 5, so index 5 uses
    // the same key as index 0. Applying the method twice gives back the input, and the result is
    // interned.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 125;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 85;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 123;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}

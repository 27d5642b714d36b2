/*
 * Wraps another RestorableDialogFactory so that each dialog it creates is sized, placed and
 * persisted from one TemplatedDialog. The create method lets the delegate build the window first.
 * It then restores the size and location from the memento's saved state for the dialog's label,
 * and falls back to a computed size and an aligned, centered position. Last, it attaches the tab
 * and window listeners and registers the tabs, their tabbed pane and the dialog with the same
 * memento. The savedState field of the TemplatedDialog is written here, so it is shared state
 * between the two classes.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.core.ui.screen.ScreenDimension;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.components.AccessTag;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.Tab;

/**
 * Tab dialog listeners and persistence setup.
 */
class DialogPlacer implements RestorableDialogFactory {
  private final RestorableDialogFactory delegate;
  /**
   * Package-visible. It supplies the sizing rules, label, tabs, listeners and memento, and it
   * receives the restored savedState.
   */
  final TemplatedDialog templatedDialog;

  private DialogPlacer(TemplatedDialog dialog, RestorableDialogFactory factory) {
    templatedDialog = dialog;
    delegate = factory;
  }

  // Alignment 2 places the component at the left edge, 4 at the right edge; anything else centers it.
  private int computeHorizontalOffset(ScreenDimension absoluteDimension, int align0, Component component) {
    switch (align0) {
      case 2:
        return 0;
      case 4:
        // The right-edge offset is not clamped. For a screen width of 1024 and a component 300
        // wide it is 724, and a component wider than the screen gives a negative offset.
        return (int) ((double) absoluteDimension.getWidth() - component.getWidth());
      default:
        // The centered offset is clamped at 0. For a width of 1024 and a component of 300 it is
        // (1024 - 300) / 2 = 362, and an oversized component starts at the left edge.
        return Math.max(0, (int) (((double) absoluteDimension.getWidth() - component.getWidth()) / 2.0));
    }
  }

  // Alignment 1 places the component at the top edge, 3 at the bottom edge; anything else centers it.
  private int computeVerticalOffset(ScreenDimension absoluteDimension, int align0, Component component) {
    switch (align0) {
      case 1:
        return 0;
      case 3:
        return (int) ((double) absoluteDimension.getHeight() - component.getHeight());
      default:
        return Math.max(0, (int) (((double) absoluteDimension.getHeight() - component.getHeight()) / 2.0));
    }
  }

  @Nullable
  private Dimension computeDimension(vue.exam.driver.ui.dialog.DialogManager dialogParent, RestorableDialog dialog, Dimension max) {
    Dimension d;

    // Content-sized dialogs start from the dialog's preferred size capped by max. Other dialogs
    // use the configured size, resolved against the manager's screen dimension.
    if (templatedDialog.sizing.isSizedToContent()) {
      d = AbstractDialogTemplate.smallestOf(dialog.getPreferredSize(), max);
      if (AbstractDialogTemplate.strictMode) {
        d = templatedDialog.sizing.getSize().getDimension(dialogParent.getScreenDimension());
      }
    } else {
      d = templatedDialog.sizing.getSize().getDimension(dialogParent.getScreenDimension());
    }

    Dimension min = dialog.getMinimumSize();
    // The minimum is applied after the cap by max, so the dialog's minimum size is checked last.
    Dimension image = AbstractDialogTemplate.largestOf(min, AbstractDialogTemplate.smallestOf(d, max));
    // The result is also stored as the preferred size, and create passes the returned value to
    // setSize.
    dialog.setPreferredSize(image);
    return image;
  }

  @Override
  public RestorableDialog create(JFrame dialogGroupOwner, Container fontOwner, vue.exam.driver.ui.dialog.DialogManager dialog) {
    boolean strict = AbstractDialogTemplate.strictMode;
    RestorableDialog image = delegate.create(dialogGroupOwner, fontOwner, dialog);
    image.setResizable(templatedDialog.sizing.isSizeAdjustable());

    String label = templatedDialog.getLabel();
    // The saved state is read by label before any sizing, so a stored size or location takes
    // priority over computed values.
    templatedDialog.savedState = templatedDialog.memento.restoreState(label);

    Dimension dimension = templatedDialog.sizing.getMaximumSize().getDimension(dialog.getScreenDimension());
    // This maximum is set on the window and is also passed to computeDimension as the cap.
    image.setMaximumSize(dimension);

    if (templatedDialog.savedState != null && templatedDialog.savedState.getSize() != null) {
      image.setSize(templatedDialog.savedState.getSize());
    } else {
      image.setSize(computeDimension(dialog, image, dimension));
    }

    placement:
    {
      // A saved location is applied, and in the normal case the block is left here. The alignment
      // code below runs only when no location was saved.
      if (templatedDialog.savedState != null && templatedDialog.savedState.getLocation() != null) {
        image.setLocation(templatedDialog.savedState.getLocation());
        if (!strict) {
          break placement;
        }
        Event.counter++;
      }
      ScreenDimension box = dialog.getScreenDimension();
      int offset1 = computeHorizontalOffset(box, templatedDialog.sizing.getHalign().intValue(), image);
      int offset2 = computeVerticalOffset(box, templatedDialog.sizing.getValign(), image);
      Rectangle bounds = dialogGroupOwner.getGraphicsConfiguration().getBounds();
      // The screen box is centered within the owner's graphics bounds. With bounds x = 0 and width
      // 1920, and a box width of 1024, the extra offset is 448. A centered dialog 300 wide
      // therefore lands at x = 362 + 0 + 448 = 810.
      int width = (int) ((bounds.getWidth() - box.getWidth()) / 2.0);
      int height = (int) ((bounds.getHeight() - box.getHeight()) / 2.0);
      image.setLocation(offset1 + bounds.x + width, offset2 + bounds.y + height);
    }

    Tab[] pairs = templatedDialog.getTabs();
    // The EntryRef listener gets the full tab array and the TemplatedDialog's tab listener. The
    // TemplatedDialog's own window listener is attached after it.
    image.addWindowListener(new EntryRef(pairs, templatedDialog.tabListener));
    image.addWindowListener(templatedDialog.windowListener);

    for (Tab pair : pairs) {
      templatedDialog.memento.registerTab(pair);
      if (strict) {
        break;
      }
    }

    JTabbedPane tabbedPane = null;
    // getTabs must return at least one tab, because pairs[0] is read without a check. Only the
    // first tab's ancestors are searched for a JTabbedPane.
    Container reference = SwingUtilities.getAncestorOfClass(JTabbedPane.class, pairs[0]);
    if (reference != null) {
      tabbedPane = (JTabbedPane) reference;
      templatedDialog.memento.registerPane(label, tabbedPane);
    }

    // tabbedPane is null here when the first tab is not inside a JTabbedPane.
    templatedDialog.memento.register(label, image, tabbedPane, pairs);
    return image;
  }

  // Package-level entry point; the last argument is not used.
  DialogPlacer(TemplatedDialog dialog, RestorableDialogFactory factory, AccessTag tag) {
    this(dialog, factory);
  }
}

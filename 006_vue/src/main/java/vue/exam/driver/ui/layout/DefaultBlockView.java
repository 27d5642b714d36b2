/*
 * A Swing panel acting as a layout block: each apply and revert call is passed on to the children
 * that implement ComponentVisitor, so one call reaches a whole nested block tree. Colour-scheme
 * handling also sets this panel's background and rebuilds its border from the inset, custom border
 * and colour fields. The setters must fill those fields before apply(ColorSchemeHolder) or
 * configureColor runs. An optional list of transformable components gets colour-scheme and zoom
 * calls directly, whether or not they are direct children. Border settings that name this block
 * change visibility here instead of being passed on.
 */
package vue.exam.driver.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.components.AntiAliasEvent;
import vue.exam.driver.ui.components.BorderSetting;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.ComponentVisitor;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.controller.LookAndFeelController;

final class DefaultBlockView extends JPanel implements LayoutBlock {
  static final long serialVersionUID = 2816350689844502923L;
  /**
   * Components visited directly for colour scheme and zoom. It is null when the panel is built
   * with the layout-manager constructor.
   */
  private final List<ComponentVisitor> transformableComponents;
  private Insets customBorder;
  private Insets inset;
  private Color insetColor;
  private final LookAndFeelController lookAndFeelController;
  private Color borderColor;
  private final String blockName;
  private Color customBackgroundColor;
  private boolean customInsetColor;
  private boolean isControlBlock;

  /**
   * Leaves the controller, list and name null, so apply(ColorSchemeHolder) only sets
   * customBackgroundColor and never builds a border.
   */
  DefaultBlockView(final LayoutManager manager, final boolean isDoubleBuffered) {
    super(manager, isDoubleBuffered);
    transformableComponents = null;
    lookAndFeelController = null;
    blockName = null;
  }

  DefaultBlockView(final List<ComponentVisitor> transformableComponents,
          final LookAndFeelController lookAndFeelController, final String blockName) {
    super();
    this.transformableComponents = transformableComponents;
    this.lookAndFeelController = lookAndFeelController;
    this.blockName = blockName;
  }

  /**
   * Propagates the build flags to the child components.
   */
  @Override
  public void apply(final BuildFlags currentFlags) {
    for (final Component component : getComponents()) {
      if (component instanceof ComponentVisitor) {
        ((ComponentVisitor) component).apply(currentFlags);
      }
    }
  }

  @Override
  public void apply(final ColorSchemeHolder colorScheme) {
    // The controller background is used unless isCustomBackground holds. With no controller, the
    // custom colour is set even when it is null.
    if (!(isCustomBackground()) && null != lookAndFeelController) {
      setBackground(lookAndFeelController.getBackgroundColor());
    } else {
      setBackground(customBackgroundColor);
    }

    // reset inset color
    insetColor = defaultInsetColor;

    // insetColor has just been reset to the value from setInsetColor. The border is rebuilt only
    // when an inset is set and a controller exists, because makeBorder reads colours from the
    // controller.
    if (null != inset && null != lookAndFeelController) {
      if (!isCustomInsetColor()) {
        insetColor = lookAndFeelController.getBackgroundColor();
      }
      makeBorder();
    }

    if (transformableComponents != null) {
      // Listed components are visited first. The loop below then skips children already in the
      // list (contains uses equals), so none gets the scheme twice.
      for (final ComponentVisitor transformableComponent : transformableComponents) {
        transformableComponent.apply(colorScheme);
      }
    }

    for (final Component component : getComponents()) {
      if (component instanceof ComponentVisitor) {
        if (transformableComponents == null || !(transformableComponents.contains(component))) {
          ((ComponentVisitor) component).apply(colorScheme);
        }
      }
    }
  }

  @Override
  public void apply(final FontSpec fontSpec) {
    for (final Component component : getComponents()) {
      if (component instanceof ComponentVisitor) {
        ((ComponentVisitor) component).apply(fontSpec);
      }
    }
  }

  @Override
  public void apply(final HighlightDecoration highlight) {
    for (final Component component : getComponents()) {
      if (component instanceof ComponentVisitor) {
        ((ComponentVisitor) component).apply(highlight);
      }
    }
  }

  @Override
  public void apply(final BorderSetting border) {
    final Component[] components = getComponents();
    // When the setting names this block, only visibility changes: that of each visitor child if
    // the setting applies to children, otherwise that of this panel itself. Settings for other
    // names are passed down so a nested block can match.
    if (border.getBlockName().equals(blockName)) {
      if (border.appliesToChildren()) {
        for (final Component component : components) {
          if (component instanceof ComponentVisitor) {
            component.setVisible(border.isVisible());
          }
        }
      } else {
        getComponent().setVisible(border.isVisible());
      }
    } else {
      for (final Component component : components) {
        if (component instanceof ComponentVisitor) {
          ((ComponentVisitor) component).apply(border);
        }
      }
    }
  }

  @Override
  public void apply(final MediaHolder holder) {
    for (final Component component : getComponents()) {
      if (component instanceof ComponentVisitor) {
        ((ComponentVisitor) component).apply(holder);
      }
    }
  }

  @Override
  public void apply(final AntiAliasEvent event) {
    for (final Component component : getComponents()) {
      if (component instanceof ComponentVisitor) {
        ((ComponentVisitor) component).apply(event);
      }
    }
  }

  @Override
  public void apply(final ZoomLevel zoomlevel) {
    // Unlike the colour-scheme case, a non-null list replaces the child loop, so children outside
    // the list get no zoom call.
    if (transformableComponents != null) {
      for (final ComponentVisitor transformableComponent : transformableComponents) {
        transformableComponent.apply(zoomlevel);
      }
    } else {
      for (final Component component : getComponents()) {
        if (component instanceof ComponentVisitor) {
          ((ComponentVisitor) component).apply(zoomlevel);
        }
      }
    }
  }

  /**
   * Reconfigures the respective color components of the top level and each of its containees,
   * ensuring that even leaf components that have been added later are also handled.
   */
  public void configureColor() {
    // Without a controller there is no scheme to apply, so nothing happens.
    if (null != lookAndFeelController) {
      apply(new ColorSchemeHolder(lookAndFeelController.getColorScheme()));
    }
  }

  @Override
  public String getBlockName() {
    return blockName;
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  /**
   * True only when the scheme is the default one (or there is no controller) and a custom colour
   * was set. Under a non-default scheme this is false, so the scheme background wins.
   */
  public boolean isCustomBackground() {
    return ((lookAndFeelController == null || lookAndFeelController.getColorScheme().isDefault()))
            && customBackgroundColor != null;
  }

  public boolean isCustomInsetColor() {
    return ((lookAndFeelController == null || lookAndFeelController.getColorScheme().isDefault()))
            && customInsetColor;
  }

  /**
   * Creates a border with its inset.
   */
  private void makeBorder() {
    // Control blocks keep whatever border they already have.
    if (!isControlBlock) {
      final Color insetcolor;
      // The stored inset colour is used only when custom inset colour is on under the default
      // scheme. Otherwise the controller's background colour is used.
      if (isCustomInsetColor()) {
        insetcolor = insetColor;
      } else {
        insetcolor = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
      }

      final MatteBorder insetBorder = BorderFactory.createMatteBorder(inset.top, inset.left, inset.bottom,
              inset.right, insetcolor);
      if (customBorder != null) {

        // Use the custom border as the outer border.
        final Color bordercolor;
        // The set border colour applies only under the default scheme. Any other scheme supplies
        // its own border colour.
        if (null != borderColor && lookAndFeelController.getColorScheme().isDefault()) {
          bordercolor = borderColor;
        } else {
          bordercolor = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BORDER);
        }

        final MatteBorder matteBorder = BorderFactory.createMatteBorder(customBorder.top, customBorder.left,
                customBorder.bottom, customBorder.right, bordercolor);
        // The custom border goes outside and the inset inside. A compound border like this can be
        // split by FixedSizeBlockView into its outer and inner parts.
        setBorder(BorderFactory.createCompoundBorder(matteBorder, insetBorder));
      } else {
        setBorder(insetBorder);
      }
    }
  }

  /**
   * Propagates the revert of the build flags to the child components.
   */
  @Override
  public void revert(final BuildFlags currentFlags) {
    for (final Component component : getComponents()) {
      if (component instanceof ComponentVisitor) {
        ((ComponentVisitor) component).revert(currentFlags);
      }
    }
  }

  public void setBorderColor(final Color borderColor) {
    this.borderColor = borderColor;
  }

  public void setControlBlock(boolean controlBlock) {
    this.isControlBlock = controlBlock;
  }

  public void setCustomBackgroundColor(final Color background) {
    customBackgroundColor = background;
  }

  public void setCustomBorder(final Insets border) {
    customBorder = border;
  }

  public void setCustomInsetColor(final boolean newVal) {
    customInsetColor = newVal;
  }

  public void setInset(final Insets inset) {
    this.inset = inset;
  }

  private Color defaultInsetColor;

  /**
   * Also records the value as the default that apply(ColorSchemeHolder) restores each time, so a
   * colour taken from the scheme does not persist.
   */
  public void setInsetColor(final Color insetColor) {
    this.insetColor = insetColor;
    defaultInsetColor = insetColor;
  }

}

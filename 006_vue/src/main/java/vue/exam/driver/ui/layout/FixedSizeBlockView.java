/*
 * Wraps another layout block in a BorderLayout panel whose preferred size comes from the content
 * node's HEIGHT and WIDTH attributes, scaled by the current zoom factor. When a height is given,
 * or a width above 40, the wrapped component goes into a scroll pane and its outer border moves
 * onto this panel. Every apply and revert call is passed to the wrapped block. Zoom also
 * recomputes the current size, which getPreferredSize reports.
 */
package vue.exam.driver.ui.layout;

import com.dorlera.core.ui.component.JScrollPaneExtended;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.components.AntiAliasEvent;
import vue.exam.driver.ui.components.BorderSetting;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.controller.LookAndFeelController;

final class FixedSizeBlockView extends JPanel implements LayoutBlock {
  static final long serialVersionUID = -3974280777063623403L;
  /**
   * Compared with the unzoomed width: when no height is set, only widths above this value get a
   * scroll pane.
   */
  private static final Integer CERTS_SCROLL_BAR_WIDTH = Integer.valueOf(40);
  /** Layout constraint for the contained component, stored in encoded form. */
  private static final String layoutConstraint = decode("");
  private Integer currentHeight;
  private Integer currentWidth;
  /**
   * Attribute values as read, null when absent. Both the constructor and apply(ZoomLevel) scale
   * from these, so sizes do not drift across zoom changes.
   */
  private final Integer originalHeight;
  private final Integer originalWidth;
  private JScrollPaneExtended scrollPane;
  private final LayoutBlock view;

  FixedSizeBlockView(final ContentNode node, final LayoutBlock view,
          final LookAndFeelController lookAndFeelController) {
    super(new BorderLayout());
    this.view = view;

    // For example, height 101 at factor 1.5 gives 151.5, which the int cast truncates to 151.
    final double zoomFactor = lookAndFeelController.getZoom().getFactor();
    originalHeight = (Integer) node.getAttribute(AttributeKey.HEIGHT);
    originalWidth = (Integer) node.getAttribute(AttributeKey.WIDTH);
    if (originalHeight != null) {
      currentHeight = Integer.valueOf((int) (originalHeight.intValue() * zoomFactor));
    }

    if (originalWidth != null) {
      currentWidth = Integer.valueOf((int) (originalWidth.intValue() * zoomFactor));
    }

    // Width 30 with no height adds the view directly, while width 50 or any height wraps it. This
    // choice is made once and not revisited on zoom.
    if (currentHeight != null
            || (currentWidth != null && originalWidth.intValue() > CERTS_SCROLL_BAR_WIDTH.intValue())) {
      // Runs before wrapping, so the view's outer border ends up on this panel outside the scroll
      // pane rather than scrolling with the content.
      updateScrollPaneBorders(view.getComponent(), this);
      scrollPane = new JScrollPaneExtended(view.getComponent());
      scrollPane.setUseComponentSize(true);
      add(scrollPane, layoutConstraint);
    } else {
      add(view.getComponent(), layoutConstraint);
    }
  }

  @Override
  public void apply(final ColorSchemeHolder selectedColorScheme) {
    view.apply(selectedColorScheme);

    // UI change must be applied to scroll bars as well
    if (scrollPane != null) {
      // Applying the scheme may give the view a new border, so it is split again. The scroll pane
      // and both scroll bars then pick up the new look through updateUI.
      updateScrollPaneBorders(view.getComponent(), this);
      scrollPane.updateUI();
      scrollPane.getHorizontalScrollBar().updateUI();
      scrollPane.getVerticalScrollBar().updateUI();
    }
  }

  @Override
  public void apply(final BuildFlags currentFlags) {
    view.apply(currentFlags);
  }

  @Override
  public void apply(final FontSpec fontSpec) {
    view.apply(fontSpec);
  }

  @Override
  public void apply(final HighlightDecoration highlight) {
    view.apply(highlight);
  }

  @Override
  public void apply(final BorderSetting border) {
    view.apply(border);
  }

  @Override
  public void apply(final MediaHolder mediaHolder) {
    view.apply(mediaHolder);
  }

  @Override
  public void apply(final AntiAliasEvent aliasEvent) {
    view.apply(aliasEvent);
  }

  @Override
  public void apply(final ZoomLevel zoomlevel) {

    // Factor 2 and then factor 1 take height 200 to 400 and back to 200, because each step starts
    // from the original.
    if (originalHeight != null) {
      currentHeight = Integer.valueOf((int) (originalHeight.intValue() * zoomlevel.getFactor()));
    }

    if (originalWidth != null) {
      currentWidth = Integer.valueOf((int) (originalWidth.intValue() * zoomlevel.getFactor()));
    }

    view.apply(zoomlevel);
  }

  @Override
  public String getBlockName() {
    return view.getBlockName();
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public Dimension getPreferredSize() {
    // A missing side falls back to the layout's preferred size. Width 300 alone with a layout size
    // of 120x80 gives 300x80.
    if (currentWidth == null || currentHeight == null) {
      final Dimension result = super.getPreferredSize();

      final int width = currentWidth != null ? currentWidth.intValue() : result.width;
      final int height = currentHeight != null ? currentHeight.intValue() : result.height;
      return new Dimension(width, height);
    } else {
      return new Dimension(currentWidth.intValue(), currentHeight.intValue());
    }
  }

  @Override
  public void revert(final BuildFlags currentFlags) {
    view.revert(currentFlags);
  }

  private static void updateScrollPaneBorders(final JComponent original, final JComponent container) {
    final Border border = original.getBorder();
    // A compound border is split, with the outer part going to the container and the inner part
    // staying on the original. Any other border moves whole to the container, and the original is
    // left with none.
    if (border instanceof CompoundBorder) {
      final CompoundBorder compBorder = (CompoundBorder) border;
      container.setBorder(compBorder.getOutsideBorder());
      original.setBorder(compBorder.getInsideBorder());
    } else {
      container.setBorder(border);
      original.setBorder(null);
    }
  }

  /**
   * Decodes a text by XOR-ing each character with a rotating mask.
   */
  private static String decode(final String encoded) {
    // Index 3 uses 3 % 5 = 3, mask 28, and index 5 wraps back to mask 78. The result is interned,
    // so equal results share one instance.
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 5) {
        case 0:
          mask = 78;
          break;
        case 1:
          mask = 92;
          break;
        case 2:
          mask = 16;
          break;
        case 3:
          mask = 28;
          break;
        default:
          mask = 9;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}

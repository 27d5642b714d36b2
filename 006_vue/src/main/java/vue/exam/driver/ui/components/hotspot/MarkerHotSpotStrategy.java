package vue.exam.driver.ui.components.hotspot;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * The MarkerHotSpotStrategy shows all marker points using the same icon.
 */
public class MarkerHotSpotStrategy extends AbstractHotSpotStrategy {

  /**
   * The icon to show when a marker is defined.
   */
  private ImageIcon icon;

  /**
   * Creates a strategy class which draws all markers with the given icon for the markers and uses the
   * given styles for ordinary and highlighted regions.
   */
  public MarkerHotSpotStrategy(final HotspotStyle regionStyle, final HotspotStyle highlight) {
    super(highlight, regionStyle);
  }

  /**
   * This implementation tests if a given position is over one of the marker points <b>with their width</b>
   * and not only the top-left points of the markers.
   *
   * @return the point or null
   */
  @SuppressWarnings("boxing")
  @Override
  public Point findSelection(final Point point) {
    Point selectedPoint = null;
    final boolean breakCycle = HotspotStyle.skipLoops != 0;

    for (final Point oneMarker : getMarkerPoints()) {
      final int scaleFactor = 15;
      final int icon_w = (int) icon.getIconWidth() * scaleFactor;
      final int icon_h = (int) icon.getIconHeight() * scaleFactor;
      final Rectangle zone = new Rectangle(oneMarker.x - icon_w / 2,
          oneMarker.y - icon_h / 2, icon_w, icon_h);

      if (zone.contains(point)) {
        selectedPoint = oneMarker;
        break;
      }

      if (breakCycle) {
        break;
      }
    }
    return selectedPoint;
  }

  /**
   * Derives the cursor type from the given mouse position. This implementation decides only if the cursor is
   * over a marker point and does not respect the region's shape.
   */
  @Override
  public Cursor getCursorFor(final Point point) {
    return isOverMarker(point) ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  }

  /**
   * The icon of this strategy.
   */
  @Override
  public ImageIcon getIcon() {
    return icon;
  }

  /**
   * Decides whether the given mouse cursor position is over any marker point.
   */
  @SuppressWarnings("boxing")
  private boolean isOverMarker(final Point pointer) {
    boolean isOverMarker = false;
    final boolean breakCycle = HotspotStyle.skipLoops != 0;

    if (!getMarkerPoints().isEmpty()) {
      final int icon_w = (int) icon.getIconWidth() / 2;
      final int icon_h = (int) icon.getIconHeight() / 2;
      final double factor = 15.0;
      for (final Point markerPoint : getMarkerPoints()) {
        final int x = (int) ((markerPoint.getX() * getZoom()) / factor) - icon_w;
        final int y = (int) ((markerPoint.getY() * getZoom()) / factor) - icon_h;
        final Rectangle zone = new Rectangle(x, y, icon.getIconWidth(), icon.getIconHeight());
        if (zone.contains(pointer)) {
          isOverMarker = true;
          break;
        }

        if (breakCycle) {
          break;
        }
      }
    }

    return isOverMarker;
  }

  /**
   * Paints the regions and afterwards the defined icon at each marker point.
   */
  @SuppressWarnings("boxing")
  @Override
  public void paint(final Graphics2D g, final FontMetrics metrics) {
    final boolean breakCycle = HotspotStyle.skipLoops != 0;

    paintRegions(g, metrics);
    if (!getMarkerPoints().isEmpty()) {
      final int icon_w = (int) icon.getIconWidth() / 2;
      final int icon_h = (int) icon.getIconHeight() / 2;

      for (final Point center : getMarkerPoints()) {
        final Point scaledPoint = scalePoint(center);

        final int screenX = scaledPoint.x - icon_w;
        final int screenY = scaledPoint.y - icon_h;

        g.drawImage(icon.getImage(), screenX, screenY, null);
        if (breakCycle) {
          break;
        }
      }
    }
  }

  /**
   * Defines the icon which is used to show the marker points.
   */
  @Override
  public void setIcon(final ImageIcon icon) {
    this.icon = icon;
  }
}

package vue.exam.driver.ui.components.hotspot;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import vue.exam.driver.control.items.HotSpotArea;

/**
 * This class defines the common base behavior (for painting) of hot spot strategies.
 */
public abstract class AbstractHotSpotStrategy implements HotSpotStrategy {

  /**
   * Specifies how a region that is selected should be highlighted.
   */
  private final HotspotStyle highlightStyle;

  /**
   * The selected regions.
   */
  private List<HotSpotArea> selectedRegions;

  /**
   * The current hot spot point which is at the mouse position.
   */
  private Point pointer;

  /**
   * All marker points that should be shown.
   */
  private final List<Point> markerPoints;

  /**
   * Specifies the style a region should have (when it's not highlighted.)
   */
  private final HotspotStyle regionStyle;

  /**
   * The background image of the panel.
   */
  private ImageIcon backgroundImage;

  /**
   * All ordinary (= not highlighted) regions.
   */
  private List<HotSpotArea> regions;

  /**
   * The current zoom factor.
   */
  private double zoom = 1.000;

  /**
   * Hand over the styles for highlighted and ordinary regions when subclassing.
   */
  protected AbstractHotSpotStrategy(final HotspotStyle highlightStyle, final HotspotStyle regionStyle) {

    this.highlightStyle = highlightStyle;
    this.regionStyle = regionStyle;
    this.markerPoints = new ArrayList<Point>();
  }

  /**
   * Gets the style of the highlighting.
   */
  protected HotspotStyle getHighlightStyle() {
    return this.highlightStyle;
  }

  /**
   * Gets the region list that is selected.
   */
  private List<HotSpotArea> getSelectedRegions() {
    return selectedRegions;
  }

  /**
   * Gets the point below the mouse cursor.
   */
  @Override
  public Point getPointer() {
    return pointer;
  }

  /**
   * Gets the points which will be marked.
   */
  protected List<Point> getMarkerPoints() {
    return markerPoints;
  }

  /**
   * Region's behavior will be specified be specifying their style.
   */
  public HotspotStyle getRegionStyle() {
    return regionStyle;
  }

  /**
   * The basic image in the panel.
   */
  @Override
  public ImageIcon getBackgroundImage() {
    return backgroundImage;
  }

  /**
   * This logic/mathematic operation scales a point relative to the given zoom factor.
   */
  @SuppressWarnings("boxing")
  protected Point scalePoint(final Point point) {
    // coordinates are given in units of 1/15 pixel at zoom 1.0
    final double CONVERT = 15.000;
    final int newX = (int) Math.round(((point.getX() * getZoom()) / CONVERT));
    final int newY = (int) Math.round(((point.getY() * getZoom()) / CONVERT));

    final Point newPoint = new Point(newX, newY);
    return newPoint;
  }

  @SuppressWarnings("boxing")
  protected Polygon scalePolygon(final Polygon region) {
    final boolean breakCycle = HotspotStyle.skipLoops != 0;
    final double CONVERT = 15.000;
    final Polygon newRegion = new Polygon();
    for (int i = 0; i < region.npoints; i++) {
      final int x = (int) Math.round(((getZoom() * region.xpoints[i]) / CONVERT));
      final int y = (int) Math.round(((getZoom() * region.ypoints[i]) / CONVERT));
      if (breakCycle) {
        return newRegion;
      }

      newRegion.addPoint(x, y);
    }
    return newRegion;
  }

  /**
   * Gets the regions that are not highlighted.
   */
  @Override
  public List<HotSpotArea> getRegions() {
    return regions;
  }

  /** the current zoom */
  @Override
  public double getZoom() {
    return zoom;
  }

  /**
   * Test the given region if it is the selected one(s).
   *
   * @return true if the region is selected, otherwise false; even return false if the selectedRegions or the
   *         region is null.
   */
  protected boolean isSelected(final HotSpotArea region) {
    // Can be null without throwing a failure.
    return ((null != getSelectedRegions()) && (null != region) && getSelectedRegions().contains(region));
  }

  /**
   * The currently selected regions.
   */
  @Override
  public void setSelectedRegions(final List<HotSpotArea> selectedRegions) {
    this.selectedRegions = selectedRegions;
  }

  /**
   * The point below the mouse cursor.
   */
  @Override
  public void setPointer(final Point pointer) {
    this.pointer = pointer;
  }

  /**
   * The available marker points.
   */
  @Override
  public void setMarkerPoints(final List<Point> markerPoints) {
    this.markerPoints.clear();
    this.markerPoints.addAll(markerPoints);
  }

  /**
   * The background image.
   */
  @Override
  public void setBackgroundImage(final ImageIcon background) {
    this.backgroundImage = background;
  }

  /**
   * Sets new regions which should be shown, but not highlighted.
   */
  @Override
  public void setRegions(final List<HotSpotArea> newValue) {
    this.regions = newValue;
  }

  /** sets the zoom */
  @Override
  public void setZoom(final double zoom) {
    this.zoom = zoom;
  }

  /**
   * Paints the regions to the given graphic.
   */
  protected void paintRegions(final Graphics2D g, final FontMetrics metrics) {
    final boolean breakCycle = HotspotStyle.skipLoops != 0;
    if (null != getRegions()) {
      final Map<Object, Object> hints = new RenderingHints(
          RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g.setRenderingHints(hints);

      final Color color = getRegionStyle().getFillColor();
      final Color paintColor = new Color(
          color.getRed(), color.getGreen(), color.getBlue(), getRegionStyle().getAlpha());

      for (final HotSpotArea oneRegion : getRegions()) {
        g.setColor(paintColor);
        if (oneRegion.getShape() instanceof Polygon) {
          final Polygon scaledRegion = scalePolygon((Polygon) oneRegion.getShape());
          if (getRegionStyle().getAlpha() > 0) {
            g.fillPolygon(scaledRegion);
          }

          if (isSelected(oneRegion)) {
            g.setStroke(getHighlightStyle().getStroke());
            g.setColor(getHighlightStyle().getStrokeColor());
            if (breakCycle) {
              g.setStroke(getRegionStyle().getStroke());
              g.setColor(getRegionStyle().getStrokeColor());
            }
          } else {
            g.setStroke(getRegionStyle().getStroke());
            g.setColor(getRegionStyle().getStrokeColor());
          }
          g.drawPolygon(scaledRegion);
        }

        final int stringOffset = metrics.stringWidth(oneRegion.getLabel()) / 2;
        final int stringHeight = metrics.getAscent() / 2;
        final Point textLeftDown = scalePoint(new Point(
            (int) oneRegion.getShape().getBounds2D().getCenterX(),
            (int) oneRegion.getShape().getBounds2D().getCenterY()));
        g.setColor(isSelected(oneRegion)
            ? getHighlightStyle().getStrokeColor() : getRegionStyle().getStrokeColor());
        g.drawString(oneRegion.getLabel(), textLeftDown.x - stringOffset, textLeftDown.y + stringHeight);
        if (breakCycle) {
          break;
        }
      }
    }
  }
}

package vue.exam.driver.ui.components.hotspot;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

import vue.exam.driver.control.items.HotSpotArea;

/**
 * This panel paints a background and region overlays as well as a marker icon at given coordinates.
 *
 * To be able to select a region or marker point the responsible HotSpotStrategy needs to be set.
 *
 * The strategy has the following responsibilities:
 * <li>To find a marker point at a given position in the panel.</li>
 * <li>It has to decide which mouse cursor should be shown at a given position inside the panel.</li>
 * <li>It has to decide which region needs to be highlighted.</li>
 * <li>It paints the regions and marker points.</li>
 */
public final class HotSpotPanel extends JPanel {

  private static final Logger LOG = Logger.getLogger(HotSpotPanel.class);

  private static final String[] strings;
  static {
    // XOR-decodes the encoded strings
    final String[] encoded = {"", "", "", ""};
    final int[] key = {45, 27, 76, 112, 110};
    final String[] ss = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      final char[] cc = encoded[n].toCharArray();
      for (int i = 0; i < cc.length; i++) {
        cc[i] = (char) (cc[i] ^ key[i % 5]);
      }
      ss[n] = new String(cc).intern();
    }
    strings = ss;
  }

  private static final long serialVersionUID = 1L;

  /**
   * Background and marker images as originally loaded (without any scaling.)
   */
  private final ImageIcon unscaledMarkerImage;
  private final ImageIcon unscaledBackgroundImage;

  /**
   * The current zoom factor.
   */
  private double zoomFactor = 1.0;

  /**
   * The strategy of this panel for selection detection and painting the regions/icons.
   */
  private final HotSpotStrategy showSelectionStrategy;

  /**
   * The hidden/internal image panel is the actual drawing canvas of this panel.
   */
  private final ImagePanel imagePanel;

  /**
   * The constructor builds up the panel.
   *
   * @param unscaledBackgroundImage the unscaled background image
   * @param unscaledMarkerImage the icon as marker used for each marker point
   * @param showSelectionStrategy the strategy used for painting as well as for mouse interactions
   */
  public HotSpotPanel(
    final ImageIcon unscaledBackgroundImage,
    final ImageIcon unscaledMarkerImage,
    final HotSpotStrategy showSelectionStrategy) {
    Validator.notNull(strings[3], unscaledBackgroundImage);
    Validator.notNull(strings[2], unscaledMarkerImage);
    Validator.notNull(strings[0], showSelectionStrategy);

    this.unscaledBackgroundImage = unscaledBackgroundImage;
    this.unscaledMarkerImage = unscaledMarkerImage;
    this.showSelectionStrategy = showSelectionStrategy;
    showSelectionStrategy.setBackgroundImage(this.unscaledBackgroundImage);
    showSelectionStrategy.setIcon(this.unscaledMarkerImage);

    this.setOpaque(true);

    if (null != unscaledBackgroundImage) {
      setZoomFactor(zoomFactor);
    }

    imagePanel = new ImagePanel(showSelectionStrategy);
    setLayout(new BorderLayout());

    add(imagePanel, strings[1]);
  }

  @Override
  public void setBorder(final Border border) {
    super.setBorder(border);
  }

  /**
   * Sets the state of this and also the image panel.
   */
  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    imagePanel.setEnabled(enabled);
  }

  /**
   * Sets the given font to this panel and to the internal imagePanel.
   */
  @Override
  public void setFont(final Font font) {
    super.setFont(font);
    if(imagePanel != null) { // can be null during initialization
      imagePanel.setFont(font);
    }
  }

  /**
   * Finds the marker point (or any other "clickable"-element) in the panel at the given position.
   */
  public Point findSelection(final Point point) {
    return showSelectionStrategy.findSelection(point);
  }

  /**
   * Sets the given regions which should be highlighted.
   *
   * @param regions the regions that are highlighted
   */
  public void highlightRegions(final List<HotSpotArea> regions) {
    showSelectionStrategy.setSelectedRegions(regions);
    repaint();
  }

  /**
   * Sets the marker points.
   */
  public void setMarkerPoints(final List<Point> points) {
    showSelectionStrategy.setMarkerPoints(points);
    imagePanel.refreshMarkerPoints();
  }

  /**
   * Sets this objects mouse listener implementation to the internal hot spot panel.
   *
   * @param mouseListener the implementation of the hot spot component listener
   */
  public void setMouseListener(final MouseAdapter mouseListener) {
    imagePanel.setMouseListener(mouseListener);
  }

  /**
   * Sets the zoom for the hotspot panel and the internal imagePanel, repaints and validates the panel
   * afterwards.
   *
   * @param zoom the factor for the zoom
   */
  public void setZoomFactor(final double zoom) {
    zoomFactor = zoom;
    final ImageIcon backImage;
    final ImageIcon markerImage;

    if (1.0 != zoom) {
      backImage = UserInterfaceUtilities.scaleImageIcon(unscaledBackgroundImage, zoom);
      markerImage = UserInterfaceUtilities.scaleImageIcon(unscaledMarkerImage, zoom);
    } else if (HotspotStyle.skipLoops == 0) {
      backImage = unscaledBackgroundImage;
      markerImage = unscaledMarkerImage;
    } else {
      backImage = UserInterfaceUtilities.scaleImageIcon(unscaledBackgroundImage, zoom);
      markerImage = UserInterfaceUtilities.scaleImageIcon(unscaledMarkerImage, zoom);
    }
    showSelectionStrategy.setZoom(zoom);
    showSelectionStrategy.setBackgroundImage(backImage);
    showSelectionStrategy.setIcon(markerImage);
    validate();
    this.repaint();
  }

  /**
   * Sets the given regions for the repaint
   *
   * @param regions the areas of interest
   */
  public void showRegions(final List<HotSpotArea> regions) {
    showSelectionStrategy.setRegions(regions);
    repaint();
  }

  /**
   * This panel is used to paint the background and marker icons and reacts on the mouse. It forwards
   * clicks to the component mouse listener with the position converted back to unscaled coordinates.
   */
  private static final class ImagePanel extends JPanel implements MouseListener, MouseMotionListener {

    private final HotSpotStrategy showSelectionStrategy;

    private MouseAdapter componentMouseListener;

    static final long serialVersionUID = -2950446004141465707L;

    static private final String nullMessage;

    static {
      // XOR-decodes the encoded string
      final int[] key = {7, 88, 15, 58, 66};
      final char[] cc = "".toCharArray();
      for (int i = 0; i < cc.length; i++) {
        cc[i] = (char) (cc[i] ^ key[i % 5]);
      }
      nullMessage = new String(cc).intern();
    }

    /**
     * HotSpotStrategies implement the painting and mouse reaction themselves because they know best the
     * internal structure of hot spots. The strategy is injected by the owning system.
     */
    ImagePanel(final HotSpotStrategy showSelectionStrategy) {
      Validator.notNull(nullMessage, showSelectionStrategy);
      this.showSelectionStrategy = showSelectionStrategy;

      addMouseListener(this);
      addMouseMotionListener(this);
    }

    /**
     * Sets the mouse listener which is notified of clicks on the component.
     *
     * @param mouseListener the mouse listener
     */
    public void setMouseListener(final MouseAdapter mouseListener) {
      this.componentMouseListener = mouseListener;
    }

    /**
     * This method is used to decide the cursor that is used when the mouse is over some
     * hot spot point.
     */
    public void selectMouseCursor(final Point p) {
      if (null != p) {
        setCursor(showSelectionStrategy.getCursorFor(p));
      }
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
      if (this.isEnabled()) {
        final Point position = event.getPoint();

        final int newX = (int) Math.round((15.0
            / showSelectionStrategy.getZoom())
            * position.getX());
        final int newY = (int) Math.round((15.0
            / showSelectionStrategy.getZoom())
            * position.getY());

        final MouseEvent newEvent = new MouseEvent(
            this, event.getID(), event.getWhen(), event.getModifiers(),
            newX, newY, event.getClickCount(), event.isPopupTrigger());

        componentMouseListener.mouseClicked(newEvent);
      }
    }

    @Override
    public void mouseDragged(final MouseEvent event) {
      //event not used in this implementation
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
      setCursor(isEnabled() ? showSelectionStrategy.getCursorFor(event.getPoint())
          : Cursor.getDefaultCursor());
    }

    @Override
    public void mouseExited(final MouseEvent event) {
      setCursor(Cursor.getDefaultCursor());
      if (this.isEnabled()) {
        showSelectionStrategy.setPointer(event.getPoint());
        repaint();
      }
    }

    @Override
    public void mouseMoved(final MouseEvent event) {
      if (this.isEnabled()) {
        showSelectionStrategy.setPointer(event.getPoint());
        selectMouseCursor(showSelectionStrategy.getPointer());
        repaint();
      }
    }

    @Override
    public void mousePressed(final MouseEvent event) {
      //event not used in this implementation
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
      //event not used in this implementation
    }

    /**
     * The preferred size is the size of the background image.
     */
    @Override
    public Dimension getPreferredSize() {
      final ImageIcon image = showSelectionStrategy.getBackgroundImage();
      return (null == image) ? new Dimension(10, 10)
          : new Dimension(image.getIconWidth(),
              image.getIconHeight());
    }

    /**
     * The paint method paints the background and lets the hot spot strategy paint the regions and
     * marker icons.
     */
    @Override
    public void paint(final Graphics graphic) {
      super.paint(graphic);
      final Graphics2D g = (Graphics2D) graphic;

      final ImageIcon backgroundImage = showSelectionStrategy.getBackgroundImage();

      if (null != backgroundImage) {
        graphic.drawImage(backgroundImage.getImage(), 0, 0, null);
      }
      final FontMetrics metrics = getFontMetrics(getFont());
      g.setFont(getFont());

      showSelectionStrategy.paint(g, metrics);
    }

    /**
     * Repaints the whole component and also updates the mouse cursor depending on the strategies pointer.
     */
    public void refreshMarkerPoints() {
      repaint();
      selectMouseCursor(showSelectionStrategy.getPointer());
    }

  }
}

package vue.exam.driver.ui.components.hotspot;

import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.io.IOException;

import javax.swing.ImageIcon;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.Border;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;

/**
 * This panel generator creates the swing panel of the hotspot
 * component.
 *
 * @see HotSpotPanel
 */
public class HotSpotPanelFactory extends
    BaseHotSpotPanelFactory {

  private static final String[] strings;
  private static final String imageDirectory;
  static {
    // XOR-decodes the encoded strings
    final String[] encoded = {"", "", "", "", "", "", ""};
    final int[] key = {48, 78, 93, 119, 80};
    final String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      final char[] cc = encoded[n].toCharArray();
      for (int i = 0; i < cc.length; i++) {
        cc[i] = (char) (cc[i] ^ key[i % 5]);
      }
      decoded[n] = new String(cc).intern();
    }
    imageDirectory = decoded[0];
    final String[] ss = new String[6];
    System.arraycopy(decoded, 1, ss, 0, ss.length);
    strings = ss;
  }

  /**
   * Generator for a default panel.
   *
   * @param resources the resource given the background and marker
   *                  images
   */
  public HotSpotPanelFactory(final ResourceContainer resources) {
    super(resources);
  }

  /**
   * This method returns the default marker image.
   *
   * @return the default image
   * @throws RuntimeException if the default image could not be found
   */
  private ImageIcon loadDefaultImage() {
    final ImageIcon defaultImage = getResources()
        .getImageResource(this.getImageDirectory(),
                strings[1]);
    if (defaultImage == null) {
      throw new RuntimeException(strings[0]);
    }
    return defaultImage;
  }

  /**
   * This method returns the image of the given content node
   * or returns the default image.
   *
   * @param contentNode the content node or null
   * @return the image or the default image
   * @throws IOException IO error while loading the ImageIcon
   */
  private ImageIcon loadImage(final ContentNode contentNode)
      throws IOException {
    if (contentNode == null) {
      return loadDefaultImage();
    }

    ImageIcon backgroundImage = readImage(contentNode);
    if (backgroundImage == null) {
      backgroundImage = loadDefaultImage();
    }
    return backgroundImage;
  }

  /**
   * This method returns the directory of the default hotspot images
   * to the {@link #loadDefaultImage()} method.
   *
   * @return the directory of the default images
   */
  @Override
  protected String getImageDirectory() {
    return imageDirectory;
  }

  /**
   * This method generates a new HotSpotPanel. If there was no
   * marker image in the content node, the default marker image
   * is used.
   *
   * @param contentNode the correct hotspot node
   * @param zoomFactor the zoom factor which should be used
   *                   by giving the panel its size
   * @param font the font used inside the panel
   * @param mouseAdapter the listener which is notified when an
   *                     interaction occurs
   * @return a new generated HotSpotPanel
   * @throws IOException if the images could not be loaded
   */
  @Override
  public HotSpotPanel createPanel(
      final ContentNode contentNode, final double zoomFactor,
      final Font font, final MouseAdapter mouseAdapter)
      throws IOException {
    int skipLoops = HotspotStyle.skipLoops;
    Validator.notNull(strings[3], contentNode);
    Validator.isEqual(
        strings[4], NodeType.HOT_SPOT_COMPONENT,
        contentNode.getContentType());
    Validator.notNull(strings[5], font);
    Validator.notNull(strings[2], mouseAdapter);

    final ContentNode backgroundNode = ((ContentNode) contentNode
        .getAttribute(AttributeKey.HOT_SPOT_BACKGROUND_IMAGE));
    final ImageIcon background = readImage(backgroundNode);

    final ContentNode markerNode = (ContentNode) contentNode
        .getAttribute(AttributeKey.HOT_SPOT_MARKER_IMAGE);
    final ImageIcon marker = loadImage(markerNode);

    final int zoom = getAlpha() ;

    final Border regionBorder = getBorder(BaseHotSpotPanelFactory.BorderName.Region);
    final Border highlightBorder = getBorder(BaseHotSpotPanelFactory.BorderName.Highlight);

    final Color color = getColor();
    final HotspotStyle regionHotspotStyle = createStyle(
             regionBorder, color, zoom);
    final HotspotStyle highlightStyle = createStyle(
             highlightBorder, color, zoom);
    final HotSpotStrategy strategy = new MarkerHotSpotStrategy(regionHotspotStyle, highlightStyle);
    strategy.setBackgroundImage(background);
    strategy.setIcon(marker);

    final HotSpotPanel hotSpotPanel = new HotSpotPanel(background, marker, strategy);
    hotSpotPanel.setFont(font);
    hotSpotPanel.setMouseListener(mouseAdapter);
    hotSpotPanel.setZoomFactor(zoomFactor);

    configurePanel(hotSpotPanel);

    if (Event.flag != 0) {
      skipLoops++;
      HotspotStyle.skipLoops = skipLoops;
    }
    return hotSpotPanel;
  }
}

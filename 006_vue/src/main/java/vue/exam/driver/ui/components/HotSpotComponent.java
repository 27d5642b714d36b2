/*
 * Presents content as a clickable image panel on which the candidate places or removes marker
 * points, and reports the result as a PointSetInput. onConfigure builds the HotSpotPanel through
 * the factory and hands it the click listener, the starting zoom and a font. createComponent then
 * returns that panel, so configuration must come first, and the panel-using calls need it until
 * onRelease clears it. Clicks go through toggleSelection, which fires an InputEvent with a new
 * point list. markerPoints and the panel's markers change only in applyDescriptor.
 */
package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.items.HotSpotArea;
import vue.exam.driver.ui.components.hotspot.HotSpotPanel;
import vue.exam.driver.ui.components.hotspot.HotSpotPanelFactory2;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * A content component that renders content as hot spot input.
 */
public final class HotSpotComponent extends BaseInputComponent {
    private final ErrorHandler errorReporter;
    /**
     * Null before onConfigure and again after onRelease; getPreferredSize is the only member here
     * that checks for null before using it.
     */
    private HotSpotPanel panel;
    private final LookAndFeelController lookAndFeelController;

    // Denna listener lyssnar efter muspekare och hanterar aktivering av markering av hotspots.
    private final MouseAdapter mouseListener;
    private final HotSpotPanelFactory2 panelFactory;
    /**
     * Replaced as a whole by applyDescriptor and wrapped by createDescriptor; toggleSelection
     * works on a copy and never modifies it.
     */
    private List<Point> markerPoints = new ArrayList<>();

    // Messages are stored encoded and decoded when the class is loaded.
    private static final String[] encodedStrings = {
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Applies a repeating five-key XOR: each char is XORed with the key chosen by its index modulo
     * 5. For example, index 7 uses the key for 7 % 5 = 2, and index 5 starts the cycle again with
     * the key for case 0. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public HotSpotComponent(LookAndFeelController lookAndFeelController, ErrorHandler errorReporter,
                            HotSpotPanelFactory2 panelFactory) {
        super(false);
        Validator.notNull(encodedStrings[1], lookAndFeelController);
        Validator.notNull(encodedStrings[2], errorReporter);
        Validator.notNull(encodedStrings[3], panelFactory);
        this.lookAndFeelController = lookAndFeelController;
        this.errorReporter = errorReporter;
        this.panelFactory = panelFactory;
        // Created in the constructor so that it already exists when onConfigure passes it to the
        // panel factory.
        mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                toggleSelection(event.getPoint());
            }
        };
    }

    @Override
    public Class<PointSetInput> getInputClass() {
      return PointSetInput.class;
    }

    public Dimension getPreferredSize() {
      // Without a panel, either before configuration or after release, a 10x10 placeholder is
      // reported instead of delegating.
      return null == panel ? new Dimension(10, 10) : panel.getPreferredSize();
    }

    /**
     * Markerar de angivna regionerna i bilden.
     *
     * @param correctRegions Regions to highlight.
     * @return this
     */
    public HotSpotComponent highlightRegions(List<HotSpotArea> correctRegions) {
      panel.highlightRegions(correctRegions);
      return this;
    }

    @Override
    public boolean isFixedHeight() {
      return true;
    }

    @Override
    public boolean isFixedWidth() {
      return true;
    }

    /**
     * Ändra typsnitt.
     *
     * @param fontSpec Something that specifies the configuration of the font.
     */
    @Override
    protected void onApply(FontSpec fontSpec) {
      super.onApply(fontSpec);
      // The panel gets the spec's font directly, whereas the zoom path below replaces it with the
      // NORMAL look-and-feel font requested at 96.
      panel.setFont(fontSpec.getFont());
    }

    /**
     * Ändrar zoomning av bilden.
     *
     * @param zoom Zoom level.
     */
    @Override
    protected void onApply(ZoomLevel zoom) {
        super.onApply(zoom);
        // Undgå att den blir otroligt stor.
        if (zoom.getFactor() > 15.0D) {
            throw new IllegalArgumentException(encodedStrings[4]);
        }

        double zoomFactor = zoom.getFactor();

        // The font request always uses 96 whatever the zoom is; the zoom factor reaches the panel
        // only through setZoomFactor below.
        Font font = lookAndFeelController.getFont(LookAndFeelController.FontCategory.NORMAL, 96);

        panel.setFont(font);

        panel.setZoomFactor(zoomFactor);
    }

    /**
     * Creates the hot spot panel for the given content.
     */
    @Override
    protected void onConfigure(ContentNode prop) {
      Validator.notNull(encodedStrings[0], prop);

      // The starting zoom comes from the controller's current level, not from any ZoomLevel passed
      // to onApply.
      double startZoomFactor = lookAndFeelController.getZoomLevel().getFactor();

      int zoomFactor = 96;
      Font font = lookAndFeelController.getFont(LookAndFeelController.FontCategory.NORMAL, zoomFactor);

      try {
        // A checked IOException from the factory is rethrown unchecked with the original as cause,
        // so configuration fails outright and panel keeps its previous value.
        panel = panelFactory.createPanel(prop, startZoomFactor, font, mouseListener);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    protected JComponent createComponent() {
      // Returns whatever onConfigure built, which is null if called before it.
      return panel;
    }

    @Override
    protected InputDescriptor createDescriptor() {
      // The current list is passed as is, with no copy made in this class.
      return new PointSetInput(markerPoints);
    }

    @Override
    protected void onRelease() {
      super.onRelease();
      // From here until onConfigure runs again, every method that dereferences panel throws
      // NullPointerException.
      this.panel = null;
    }

    @Override
    protected void applyDescriptor(
        InputDescriptor descriptor, boolean suppressNotification) {
        // A descriptor of any other type fails with ClassCastException; getInputClass advertises
        // PointSetInput as the expected type.
        PointSetInput pointsInput = (PointSetInput) descriptor;
        markerPoints = pointsInput.getValue();
        panel.setMarkerPoints(markerPoints);
    }

    @Override
    protected void applyState(boolean enabled) {
      panel.setEnabled(enabled);
    }

    @Override
    protected void applyValue(ComponentMarker3 value) {
    }

    @Override
    protected void applyViewMode(ViewMode viewMode) {
      // NOP
    }

    private void toggleSelection(Point point) {
        try {
            // Copied so that markerPoints stays untouched until a descriptor comes back through
            // applyDescriptor.
            List<Point> points = new ArrayList<>(markerPoints);

            // A null result means the raw click point is added. A non-null result is removed from
            // the copy, so clicking an existing marker takes it out.
            Point markerPoint = panel.findSelection(point);

            if (null == markerPoint) {
                points.add(point);
                if (BaseInputComponent.checked) {
                    points.remove(markerPoint);
                }
            } else {
                points.remove(markerPoint);
            }

            InputDescriptor inputDescriptor = new PointSetInput(points);
            InputEvent inputEvent = new InputEvent(this, inputDescriptor);
            // The event carries only the proposed set; nothing in this method applies it to
            // markerPoints or the panel.
            fireEvent(inputEvent);
        } catch (Throwable t) {
            // Any failure, including a null panel after release, goes to the error handler instead
            // of escaping the mouse callback.
            errorReporter.handle(t);
        }
    }

    /**
     * Visar de angivna regionerna i bilden.
     *
     * @param selectedAreas Regions to show.
     * @return this
     */
    public HotSpotComponent showRegions(List<HotSpotArea> selectedAreas) {
      panel.showRegions(selectedAreas);
      return this;
    }
}

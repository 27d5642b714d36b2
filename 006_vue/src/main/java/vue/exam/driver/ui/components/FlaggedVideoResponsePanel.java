/*
 * Draws a strip of flag icons, one for each response in the current VideoResponseInput, with the
 * frame number optionally painted over each flag, plus a one-pixel line in the border color along
 * the top edge. The icon is loaded in the constructor; showResponses stores the input and
 * repaints. On first paint the number of flags that fit the root window's width is fixed, and only
 * the last full or partial row of that size is drawn. For example, a root 204 wide and an icon 19
 * wide give (204 - 4) / 20 = 10 flags, so 23 responses draw responses 20 to 22.
 */
package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.VideoResponseInput;

public class FlaggedVideoResponsePanel extends JPanel implements ResponseView {

    private static final long serialVersionUID = 5650903028995952880L;
    private static final String RESOURCE_LOCATION;
    private static final String FLAG_ICON_RESOURCE;
    /**
     * Gap between flags used when computing maxFlags; the drawing loop uses a literal 1 of the
     * same value.
     */
    private static final int FLAG_SPACING = 1;

    private static final int HORIZONTAL_MARGIN = 2;
    private static final int TOP_MARGIN = 3;

    private final LookAndFeelController lookAndFeelController;
    private final ResourceContainer resourceContainer;

    /**
     * Stays 0 until the first paint, then is computed once from the root window's width and never
     * recomputed.
     */
    private int maxFlags;

    private boolean showFrameNumbers;
    private ImageIcon flagImage;
    private VideoResponseInput response;

    private static final String[] strings;

    static {
        FLAG_ICON_RESOURCE = decode("");
        RESOURCE_LOCATION = decode("");
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        strings = decoded;
    }

    /**
     * XORs every character of the given text with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public FlaggedVideoResponsePanel(
            LookAndFeelController lookAndFeelController,
            ResourceContainer resourceContainer) {

        Validator.notNull(strings[3], lookAndFeelController);
        Validator.notNull(strings[4], resourceContainer);

        this.resourceContainer = resourceContainer;
        this.lookAndFeelController = lookAndFeelController;

        setUpPanel();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Helper method to return images.
     */
    private ImageIcon getImage(String fileName) {

        // A null image raises an exception inside the try, which the catch wraps again, so either
        // failure ends as a RuntimeException naming the file.
        try {
            ImageIcon image = resourceContainer.getImageResource(RESOURCE_LOCATION, fileName);
            if (image == null) {
                throw new RuntimeException(strings[2] + fileName + "");
            }
            return image;
        } catch (Exception e) {
            throw new RuntimeException(strings[1] + fileName
                    + strings[0] + e.getMessage());
        }
    }

    @Override
    public Dimension getPreferredSize() {

        // Width is a nominal 10; height is the icon height plus the top margin, which needs
        // flagImage, loaded by the constructor.
        return new Dimension(10, flagImage.getIconHeight() + TOP_MARGIN);
    }

    @Override
    public void paintComponent(Graphics g) {

        boolean alternateFlow = BaseInputComponent.alternateFlow;
        super.paintComponent(g);

        if (this.maxFlags == 0) {

            Component root = SwingUtilities.getRoot(this);
            this.maxFlags = (root.getWidth() - HORIZONTAL_MARGIN * 2) / (this.flagImage.getIconWidth() + FLAG_SPACING);
        }

        if (response != null && response.getResponseCount() > 0) {

            int count = response.getResponseCount();
            // Start of the last group of maxFlags responses; with 10 per row, 23 responses give 23
            // - 3 = 20, and exactly 20 give 20 - 10 = 10, so a full last row is drawn instead of
            // none.
            int offset = count - (count % this.maxFlags == 0 ? this.maxFlags : count % this.maxFlags);
            int index = 0;

            for (int i = offset; i < count; i++) {

                // index restarts at 0, so the group is drawn from the left; with an icon 19 wide,
                // flags sit at x = 2, 22, 42 and so on.
                int offsetX = index++ * (this.flagImage.getIconWidth() + 1) + HORIZONTAL_MARGIN;
                g.drawImage(this.flagImage.getImage(), offsetX, TOP_MARGIN, null);

                // In alternate flow, the loop draws the top line and returns after the first flag,
                // so only one flag is drawn and no frame numbers appear.
                if (alternateFlow) {

                    Rectangle rect = getBounds();

                    g.setColor(this.lookAndFeelController
                            .getBorderColor());

                    g.drawLine(0, 0, rect.width - 1, 0);
                    return;
                }

                if (this.showFrameNumbers) {

                    // Frame numbers are read at response index i, so the list must hold at least
                    // getResponseCount entries.
                    String frameNumber = String.valueOf(response.getFrameNumbers().get(i));
                    FontMetrics fontMetrics = getFontMetrics(getFont());
                    Rectangle2D bounds = fontMetrics.getStringBounds(frameNumber, getGraphics());
                    // yDelta is a horizontal offset that centres the text over the flag; an icon
                    // 19 wide and text 7 wide give (int)(9 - 3.5) = 5.
                    int yDelta = (int) (flagImage.getIconWidth() / 2 - bounds.getWidth() / 2);
                    // Putting the baseline one ascent below the top margin lines the text up with
                    // the top of the flag.
                    int yPos = TOP_MARGIN + fontMetrics.getAscent();

                    // A black copy one pixel down and to the right acts as a shadow under the
                    // white text, keeping it readable over the icon.
                    g.setColor(Color.BLACK);
                    g.drawString(frameNumber, offsetX + yDelta + 1, yPos + 1);

                    g.setColor(Color.white);
                    g.drawString(frameNumber, offsetX + yDelta, yPos);
                }
            }
        }

        Rectangle rect = getBounds();

        g.setColor(this.lookAndFeelController
                .getBorderColor());

        g.drawLine(0, 0, rect.width - 1, 0);
    }

    /**
     * Takes effect only on the next paint; no repaint is requested here.
     */
    public void setShowFrameNumbers(boolean showFrameNumbers) {
        this.showFrameNumbers = showFrameNumbers;
    }

    private void setUpPanel() {

        setLayout(new BorderLayout());
        setOpaque(true);

        // The icon is loaded eagerly, so a missing resource makes the constructor throw.
        flagImage = getImage(FLAG_ICON_RESOURCE);
        setBackground(lookAndFeelController.getBackgroundColor());
    }

    @Override
    public void showResponses(VideoResponseInput response) {

        // A null or empty input draws no flags on the next repaint, leaving only the top line.
        this.response = response;
        repaint();
    }
}

/*
 * Builds an undecorated dialog whose content pane holds a draggable title bar above a separate
 * content panel, and routes getContentPane to that panel so subclasses add their components below
 * the title bar. The minimize button stays hidden until setMinimizable stores a corner and
 * borders; each click then calls toggleMinimized, which either folds the dialog to its title bar
 * in that screen corner or restores the saved bounds. Colors and fonts come from the look-and-feel
 * controller when one is given, and from the UIManager defaults otherwise; the dialog registers
 * itself for look-and-feel changes.
 */
package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;

/**
 * An undecorated dialog with its own title bar, by which it is dragged, with a close button and,
 * when minimizable, a minimize button that folds the dialog into a corner of the screen.
 */
public class AthenaDialog extends RestorableDialog implements LookAndFeelListener {

    /** The corner of the screen that a minimized dialog goes to. */
    public enum MinimizeCorner {
        LOWER_LEFT, LOWER_RIGHT
    }

    static final long serialVersionUID = 1L;

    protected final LookAndFeelController lookAndFeelController;
    protected final ResourceContainer resourceContainer;

    /**
     * Panel below the title bar that getContentPane returns; it is hidden while the dialog is
     * minimized.
     */
    private final JPanel content = new JPanel(new BorderLayout());
    private final DraggableDialogPanel titleBar;
    private final JLabel titleLabel = new JLabel();
    private final WindowCloseButton closeButton = new WindowCloseButton();
    private final JButton minimizeButton = new JButton("_");

    private MinimizeCorner minimizeCorner;
    private int horizontalBorder;
    private int verticalBorder;
    /**
     * Bounds before minimizing; non-null exactly while the dialog is minimized, which is how
     * toggleMinimized tells whether to fold or restore.
     */
    private Rectangle restoredBounds;

    public AthenaDialog(final LookAndFeelController lookAndFeelController,
            final ResourceContainer resourceContainer, final boolean modal) {
        this(null, lookAndFeelController, resourceContainer, modal);
    }

    public AthenaDialog(final Frame owner, final LookAndFeelController lookAndFeelController,
            final ResourceContainer resourceContainer, final boolean modal) {
        super(owner, modal);
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        // No platform frame, so the title bar built below is the only one the dialog has.
        setUndecorated(true);

        titleBar = new DraggableDialogPanel(lookAndFeelController);
        titleBar.setLayout(new BorderLayout());
        titleBar.add(titleLabel, BorderLayout.CENTER);
        final JPanel buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.add(minimizeButton);
        buttons.add(closeButton);
        titleBar.add(buttons, BorderLayout.EAST);
        minimizeButton.setVisible(false);
        minimizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                toggleMinimized();
            }
        });

        final JPanel frame = new JPanel(new BorderLayout());
        frame.add(titleBar, BorderLayout.NORTH);
        frame.add(content, BorderLayout.CENTER);
        // The outer panel becomes the real content pane; from here on getContentPane hands out the
        // inner content panel instead.
        setContentPane(frame);

        if (lookAndFeelController != null) {
            lookAndFeelController.addLookAndFeelListener(this);
        }
    }

    /**
     * Returns the panel below the title bar that holds the content of the dialog.
     */
    @Override
    public Container getContentPane() {
        // Field initializers run only after the superclass constructor, so content is null during
        // it and any call made then gets the real content pane.
        return content == null ? super.getContentPane() : content;
    }

    @Override
    public void setTitle(final String title) {
        super.setTitle(title);
        titleLabel.setText(title);
    }

    public void setTitleBarVisible(final boolean visible) {
        titleBar.setVisible(visible);
    }

    public void setShowCloseButton(final boolean show) {
        closeButton.setVisible(show);
    }

    public WindowCloseButton getWindowCloseButton() {
        return closeButton;
    }

    /**
     * Lets the dialog be minimized into the given corner of its screen.
     *
     * @param corner the corner
     * @param horizontalBorder the distance to the left or right edge of the screen
     * @param verticalBorder the distance to the bottom edge of the screen
     */
    public void setMinimizable(final MinimizeCorner corner, final int horizontalBorder, final int verticalBorder) {
        this.minimizeCorner = corner;
        this.horizontalBorder = horizontalBorder;
        this.verticalBorder = verticalBorder;
        minimizeButton.setVisible(true);
    }

    void toggleMinimized() {
        if (restoredBounds != null) {
            content.setVisible(true);
            setBounds(restoredBounds);
            restoredBounds = null;
            return;
        }
        restoredBounds = getBounds();
        content.setVisible(false);
        // Shrinks the height to the title bar's preferred height, keeping the width, so only the
        // title bar shows.
        setSize(getWidth(), titleBar.getPreferredSize().height);
        final Rectangle screen = getGraphicsConfiguration().getBounds();
        // Example: screen at 0,0 sized 1920x1080, width 400, horizontal border 20: LOWER_LEFT
        // gives x 20, and any other corner, including none set, gives 1920 - 400 - 20 = 1500.
        final int x = minimizeCorner == MinimizeCorner.LOWER_LEFT
            ? screen.x + horizontalBorder
            : screen.x + screen.width - getWidth() - horizontalBorder;
        // The bottom edge sits verticalBorder above the screen's bottom: with height 30 and border
        // 10, y = 1080 - 30 - 10 = 1040.
        setLocation(x, screen.y + screen.height - getHeight() - verticalBorder);
    }

    /**
     * Each of these three getters falls back to the UIManager defaults when the dialog was built
     * without a controller.
     */
    protected Font getDefaultStatusFont() {
        return lookAndFeelController == null
            ? UIManager.getFont("Label.font")
            : lookAndFeelController.getFont(LookAndFeelController.FontCategory.MESSAGE);
    }

    protected Color getPrimaryTextColor() {
        return lookAndFeelController == null
            ? UIManager.getColor("Label.foreground")
            : lookAndFeelController.getDialogColor(LookAndFeelController.ColorCategory.FOREGROUND);
    }

    protected Color getPrimaryBackgroundColor() {
        return lookAndFeelController == null
            ? UIManager.getColor("Panel.background")
            : lookAndFeelController.getDialogColor(LookAndFeelController.ColorCategory.BACKGROUND);
    }

    @Override
    public void lookAndFeelChanged(final LookAndFeelController lookAndFeelController) {
        // Uses the controller passed in, and recolors only the content panel, not the title bar.
        content.setBackground(lookAndFeelController.getDialogColor(LookAndFeelController.ColorCategory.BACKGROUND));
        content.setForeground(lookAndFeelController.getDialogColor(LookAndFeelController.ColorCategory.FOREGROUND));
    }
}

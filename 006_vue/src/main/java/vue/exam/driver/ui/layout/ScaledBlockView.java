/*
 * Wraps another layout block in a panel that adds a bar of zoom-out and zoom-in buttons above it.
 * The constructor reads the node's scale factors and picks the default one. It then builds the
 * bar, styles it and fires one zoom-in step to apply the starting scale. Each click moves
 * currentFactorIndex one step, and apply(ZoomLevel) passes the controller's zoom times the
 * selected factor to the wrapped view. Every other instruction is handed straight to the wrapped
 * view, except that a colour change also restyles the bar and reapplies the zoom.
 */
package vue.exam.driver.ui.layout;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.components.AntiAliasEvent;
import vue.exam.driver.ui.components.BorderSetting;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * Wraps a layout block with a bar of zoom in / zoom out buttons that step
 * through the scale factors declared on the content node.
 */
final class ScaledBlockView extends JPanel
        implements ActionListener, MouseListener, LayoutBlock {

    private static final String ZOOM_OUT_ACTION = decode("");

    private static final String ZOOM_IN_ACTION = decode("");

    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode("") };

    /**
     * Only the top value is read, as the height in pixels of the spacer panel the constructor adds
     * below the view (18 here).
     */
    private static final Insets DEFAULT_PAGE_INSETS =
        new Insets(18, 18, 0, 18);

    private static final Category LOG =
        Logger.getLogger(ScaledBlockView.class);

    static final long serialVersionUID = 632811767910240770L;

    /**
     * Set by buildButtonBar and read by configureColor, so buildButtonBar must run first.
     */
    private JComponent buttonBar;

    private final LookAndFeelController controller;

    /**
     * Index into scaleFactors of the selected factor; the button enabling in actionPerformed stops
     * user clicks from stepping past either end.
     */
    private int currentFactorIndex;

    /**
     * Holds the same panel that buildButtonBar returns into buttonBar; configureColor paints its
     * background.
     */
    private JComponent panel;

    private final ResourceContainer resourceContainer;

    /**
     * One factor per child node of the SCALE_FACTORS attribute, kept in the nodes' order, which is
     * the order the buttons step through.
     */
    private Double[] scaleFactors;

    private final LayoutBlock view;

    private JButton zoomInButton;

    /**
     * Resource models that supply the button text and images; configureColor fetches them again
     * each time it runs.
     */
    private Button zoomInButtonModel;

    private AbstractButton zoomOutButton;

    private Button zoomOutButtonModel;

    /**
     * XOR-decodes an obfuscated string literal with a five-byte key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            // The key is picked by position modulo five, so the pattern repeats every five
            // characters, and decoding a result a second time gives back the input.
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 127;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning returns the shared pooled instance, so equal results are the same object.
        return new String(chars).intern();
    }

    ScaledBlockView(ContentNode pageNode, LayoutBlock pageView,
                    LookAndFeelController controller,
                    ResourceContainer resourceContainer) {
        super(new BorderLayout(0, 0));

        this.resourceContainer = resourceContainer;
        this.view              = pageView;
        this.controller        = controller;

        // If the attribute is present but is not a ContentNode array, this cast throws
        // ClassCastException.
        ContentNode[] attribute =
            (ContentNode[]) pageNode.getAttribute(AttributeKey.SCALE_FACTORS);

        setOpaque(false);

        // Without scale factors there is nothing to step through, so construction stops here with
        // an exception.
        if (attribute == null) {
            throw new IllegalStateException(STRINGS[4]);
        }

        scaleFactors = new Double[attribute.length];

        for (int i = 0; i < attribute.length; i++) {
            scaleFactors[i] =
                (Double) attribute[i].getAttribute(AttributeKey.FACTOR);

            // If several nodes are flagged as default, the last one wins because each match
            // overwrites the index. If none is flagged, the index stays at 0, the first factor.
            boolean isDefault =
                (Boolean) attribute[i].getAttribute(AttributeKey.IS_DEFAULT);
            if(ToolbarLayout.toggled)
                break;

            if (isDefault) {
                currentFactorIndex = i;
            }
            
            if(ToolbarLayout.toggled)
            	Event.counter++;
        }

        // The bar and buttons must exist before configureColor, which styles them and reads the
        // view's border.
        buttonBar  = buildButtonBar();
        configureColor();

        JComponent insetPanel = new JPanel();
        Dimension  size       =
            new Dimension(1, ScaledBlockView.DEFAULT_PAGE_INSETS.top);

        insetPanel.setPreferredSize(size);
        insetPanel.setOpaque(false);
        // The three STRINGS entries are BorderLayout constraints placing the bar, the wrapped view
        // and the spacer.
        add(buttonBar, STRINGS[3]);
        add(pageView.getComponent(), STRINGS[2]);
        add(insetPanel, STRINGS[5]);

        // These two checks set the end buttons early; actionPerformed below recomputes both states
        // anyway.
        if (currentFactorIndex == 0) {
            zoomOutButton.setEnabled(false);
        }

        if (currentFactorIndex == scaleFactors.length - 1) {
            zoomInButton.setEnabled(false);
        }

        // Step back once so the initial zoom-in lands on the default factor.
        currentFactorIndex--;
        // This synthetic event runs the same path as a click, so the index goes back up by one and
        // the zoom is applied. For example, with three factors and the default at index 1, the
        // index goes 1 to 0 and back to 1.
        actionPerformed(new ActionEvent(zoomInButton, 0,
                                        ScaledBlockView.ZOOM_IN_ACTION));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Any command other than the zoom-in one counts as a zoom-out step.
            if (event.getActionCommand().equalsIgnoreCase(ScaledBlockView
                    .ZOOM_IN_ACTION)) {
                currentFactorIndex++;
                if(ToolbarLayout.toggled)
                	currentFactorIndex--;
            } else {
                currentFactorIndex--;
            }

            // The buttons are disabled at the ends of the list. With three factors, index 2
            // disables zoom-in and index 0 disables zoom-out.
            zoomInButton.setEnabled(currentFactorIndex
                                    != scaleFactors.length - 1);
            zoomOutButton.setEnabled(currentFactorIndex != 0);
            ScaledBlockView.LOG.info(STRINGS[1] + scaleFactors[currentFactorIndex]);
            // Reapplies the controller's current global zoom; the override below multiplies it by
            // the newly selected factor.
            apply(new ZoomLevel(controller.getZoomFactor()));
        } catch (Exception e) {
            ScaledBlockView.LOG.info(e.getMessage());
        }
    }

    @Override
    public void apply(ColorSchemeHolder instruction) {
        // The view is updated first so configureColor reads the border the new scheme gave it. The
        // zoom is then reapplied because configureColor resets the button icons to unscaled
        // images.
        view.apply(instruction);
        configureColor();
        apply(new ZoomLevel(controller.getZoomFactor()));
    }

    @Override
    public void apply(BuildFlags instruction) {
        view.apply(instruction);
    }

    @Override
    public void apply(FontSpec instruction) {
        view.apply(instruction);
    }

    @Override
    public void apply(HighlightDecoration instruction) {
        view.apply(instruction);
    }

    @Override
    public void apply(BorderSetting instruction) {
        view.apply(instruction);
    }

    @Override
    public void apply(MediaHolder instruction) {
        view.apply(instruction);
    }

    @Override
    public void apply(AntiAliasEvent instruction) {
        view.apply(instruction);
    }

    /**
     * Rescales the zoom buttons and passes the zoom on to the wrapped view,
     * multiplied by the currently selected scale factor.
     */
    @Override
    public void apply(ZoomLevel instruction) {
        // With zero or one factor nothing is done, so neither the buttons nor the wrapped view get
        // this zoom.
        if (scaleFactors.length > 1) {
            double factor    = instruction.getFactor();

            // Fonts come from getBaseFont rather than the already zoomed getFont used in
            // buildButtonBar, so scaling by factor is not applied twice.
            zoomInButton.setFont(UserInterfaceUtilities.scaleFont(controller
                .getBaseFont(LookAndFeelController.FontCategory.SMALL,
                                                  96), factor));
            zoomInButton
                .setIcon(UserInterfaceUtilities
                    .scaleImageIcon(zoomInButtonModel.getImage(), factor));
            zoomInButton
                .setPressedIcon(UserInterfaceUtilities
                    .scaleImageIcon(zoomInButtonModel.getRolloverImage(),
                                    factor));
            zoomInButton
                .setRolloverIcon(UserInterfaceUtilities
                    .scaleImageIcon(zoomInButtonModel.getRolloverImage(),
                                    factor));
            zoomOutButton.setFont(UserInterfaceUtilities.scaleFont(controller
                .getBaseFont(LookAndFeelController.FontCategory.SMALL,
                                                  96), factor));
            zoomOutButton
                .setIcon(UserInterfaceUtilities
                    .scaleImageIcon(zoomOutButtonModel.getImage(), factor));
            zoomOutButton
                .setPressedIcon(UserInterfaceUtilities
                    .scaleImageIcon(zoomOutButtonModel.getRolloverImage(),
                                    factor));
            zoomOutButton
                .setRolloverIcon(UserInterfaceUtilities
                    .scaleImageIcon(zoomOutButtonModel.getRolloverImage(),
                                    factor));

            // The view gets the global factor times the selected scale under the same display
            // name. For example, a global 1.5 with a selected factor of 2.0 gives 3.0.
            ZoomFactor zoomFactor =
                new ZoomFactor(instruction.getDisplayName(),
                               factor * scaleFactors[currentFactorIndex]);
            ZoomLevel zoomLevel = new ZoomLevel(zoomFactor);

            view.apply(zoomLevel);
        }
    }

    @Override
    public void revert(BuildFlags instruction) {
        view.revert(instruction);
    }

    private JComponent buildButtonBar() {
        // Left-aligned with no gaps, so the two buttons sit flush against each other at the left
        // of the bar.
        panel           = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Both models come from the same resource group and are keyed by their own action command.
        zoomOutButtonModel =
            resourceContainer
                .getButtonResource(STRINGS[0],
                                       ScaledBlockView.ZOOM_OUT_ACTION);
        zoomInButtonModel =
            resourceContainer
                .getButtonResource(STRINGS[0],
                                       ScaledBlockView.ZOOM_IN_ACTION);
        // Borderless and unfilled, so only the icon and text show. The mouse listener supplies the
        // rollover text colour.
        zoomOutButton = new JButtonExtended();
        zoomOutButton.setActionCommand(ScaledBlockView.ZOOM_OUT_ACTION);
        zoomOutButton.setBorderPainted(false);
        zoomOutButton.setContentAreaFilled(false);
        zoomOutButton.setFont(controller
            .getFont(LookAndFeelController.FontCategory.SMALL,
                                                 96));
        zoomOutButton.setMargin(UserInterfaceUtilities.EMPTY_INSETS);
        zoomOutButton.setOpaque(false);
        zoomOutButton.setText(zoomOutButtonModel.getText());
        zoomOutButton.addActionListener(this);
        zoomOutButton.addMouseListener(this);
        zoomInButton = new JButtonExtended();
        zoomInButton.setActionCommand(ScaledBlockView.ZOOM_IN_ACTION);
        zoomInButton.setBorderPainted(false);
        zoomInButton.setContentAreaFilled(false);
        zoomInButton.setFont(controller
            .getFont(LookAndFeelController.FontCategory.SMALL,
                                                  96));
        zoomInButton.setMargin(UserInterfaceUtilities.EMPTY_INSETS);
        zoomInButton.setOpaque(false);
        zoomInButton.setText(zoomInButtonModel.getText());
        zoomInButton.addActionListener(this);
        zoomInButton.addMouseListener(this);
        panel.add(zoomOutButton);
        panel.add(zoomInButton);

        return panel;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Moves the wrapped view's outer matte border so that it also encloses
     * the button bar, and applies the current colours and button icons.
     */
    private void configureColor() {
        MatteBorder matteBorder;
        Border      insideBorder;
        CompoundBorder temp   = null;
        // The border the wrapped view has before any change here.
        Border         border = view.getComponent().getBorder();

        // This one-pixel border in the BORDER colour is the default, used when the view has no
        // compound border.
        buttonBar
            .setBorder(BorderFactory
                .createMatteBorder(1, 1, 1, 1,
                                   controller
                                       .getDefaultColor(LookAndFeelController
                                           .ColorCategory.BORDER)));

        // The outside part of a compound border is assumed to be a MatteBorder; any other type
        // would make this cast throw.
        if ((border != null) && (border instanceof CompoundBorder)) {
            temp         = (CompoundBorder) border;
            matteBorder  = (MatteBorder) temp.getOutsideBorder();
            insideBorder = temp.getInsideBorder();
            view.getComponent().setBorder(insideBorder);
            // The bar takes the matte's top, left and right edges with no bottom, so bar and view
            // read as one framed box with no line between them.
            buttonBar
                .setBorder(BorderFactory
                    .createMatteBorder(matteBorder.getBorderInsets().top,
                                       matteBorder.getBorderInsets().left, 0,
                                       matteBorder.getBorderInsets().right,
                                       matteBorder.getMatteColor()));
            // The view keeps all four matte edges; its inner border is not kept.
            view.getComponent()
                .setBorder(BorderFactory
                    .createMatteBorder(matteBorder.getBorderInsets().top,
                                       matteBorder.getBorderInsets().left,
                                       matteBorder.getBorderInsets().bottom,
                                       matteBorder.getBorderInsets().right,
                                       matteBorder.getMatteColor()));
        }

        panel
            .setBackground(controller
                .getColor(LookAndFeelController.ColorCategory.BACKGROUND));
        // The models are fetched again so the images follow the resources for the current scheme.
        zoomOutButtonModel =
                resourceContainer
                    .getButtonResource(STRINGS[0],
                                           ScaledBlockView.ZOOM_OUT_ACTION);
        zoomInButtonModel =
                resourceContainer
                    .getButtonResource(STRINGS[0],
                                           ScaledBlockView.ZOOM_IN_ACTION);
        zoomOutButton
            .setForeground(controller
                .getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        // The icons set here are unscaled; apply(ZoomLevel) replaces them with scaled copies.
        zoomOutButton
            .setIcon(controller.toIcon(zoomOutButtonModel.getImage()));
        zoomOutButton
            .setPressedIcon(controller
                .toIcon(zoomOutButtonModel.getRolloverImage()));
        zoomOutButton
            .setRolloverIcon(controller
                .toIcon(zoomOutButtonModel.getRolloverImage()));
        zoomInButton
            .setForeground(controller
                .getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        zoomInButton
            .setIcon(controller.toIcon(zoomInButtonModel.getImage()));
        zoomInButton
            .setPressedIcon(controller
                .toIcon(zoomInButtonModel.getRolloverImage()));
        zoomInButton
            .setRolloverIcon(controller
                .toIcon(zoomInButtonModel.getRolloverImage()));
    }

    @Override
    public void mouseClicked(MouseEvent event) {}

    /**
     * Both buttons share this listener, so the event's component is whichever button the pointer
     * entered; mouseExited restores the normal foreground.
     */
    @Override
    public void mouseEntered(MouseEvent event) {
        event.getComponent()
            .setForeground(controller
                .getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
    }

    @Override
    public String getBlockName() {
        return view.getBlockName();
    }

    @Override
    public void mouseExited(MouseEvent event) {
        event.getComponent()
            .setForeground(controller
                .getColor(LookAndFeelController.ColorCategory.FOREGROUND));
    }

    @Override
    public void mousePressed(MouseEvent event) {}

    @Override
    public void mouseReleased(MouseEvent event) {}
}

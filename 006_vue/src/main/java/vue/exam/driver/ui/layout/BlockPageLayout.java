package vue.exam.driver.ui.layout;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.LayoutListener;
import vue.exam.driver.ui.components.ComponentVisitor;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Lays out the content components of a page block one below the other, with a filler taking the
 * remaining height. A section with scale factors gets zoom buttons, one with a width or height a
 * fixed size.
 */
public final class BlockPageLayout implements BlockLayoutEngine {

    /** The filler below the components of a block. */
    public static final class Filler extends Box.Filler {

        static final long serialVersionUID = 1L;

        Filler() {
            super(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, Short.MAX_VALUE));
        }
    }

    private final LookAndFeelController lookAndFeelController;
    private final ResourceContainer resourceContainer;
    private final List<LayoutListener> listeners = new CopyOnWriteArrayList<LayoutListener>();
    private final List<ContentComponent> components = new ArrayList<ContentComponent>();
    private ContentNode sectionNode;

    public BlockPageLayout(final LookAndFeelController lookAndFeelController,
            final ResourceContainer resourceContainer) {
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
    }

    @Override
    public void configure(final ContentNode sectionNode) {
        this.sectionNode = sectionNode;
    }

    @Override
    public void addListener(final LayoutListener listener) {
        listeners.add(listener);
    }

    /**
     * Lays out the components into a block.
     *
     * @param blockComponents the components
     * @param isProvider whether the block holds provided controls, which get no inset
     * @return the block
     */
    @Override
    public LayoutBlock layout(final ContentComponent[] blockComponents, final boolean isProvider) {
        final String blockName = sectionNode == null ? null : sectionNode.getName();
        final DefaultBlockView view = new DefaultBlockView(
            new ArrayList<ComponentVisitor>(Arrays.asList(blockComponents)), lookAndFeelController, blockName);
        view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
        view.setControlBlock(isProvider);
        for (final ContentComponent component : blockComponents) {
            view.add(component.getComponent());
            components.add(component);
        }
        view.add(new Filler());
        view.configureColor();
        if (sectionNode != null && sectionNode.getAttribute(AttributeKey.SCALE_FACTORS) != null) {
            return new ScaledBlockView(sectionNode, view, lookAndFeelController, resourceContainer);
        }
        if (sectionNode != null && (sectionNode.getAttribute(AttributeKey.WIDTH) != null
                || sectionNode.getAttribute(AttributeKey.HEIGHT) != null)) {
            return new FixedSizeBlockView(sectionNode, view, lookAndFeelController);
        }
        return view;
    }

    /**
     * Tells the laid-out components and the listeners that the page is laid out.
     */
    @Override
    public void layoutComplete() {
        for (final ContentComponent component : components) {
            component.layoutComplete();
        }
        components.clear();
        for (final LayoutListener listener : listeners) {
            listener.layoutComplete();
        }
    }
}

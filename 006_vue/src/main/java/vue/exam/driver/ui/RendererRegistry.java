package vue.exam.driver.ui;

import java.awt.Component;

import javax.swing.UIManager;

/**
 * The renderers of value pairs: side by side, in the list colors, selected or not.
 */
final class RendererRegistry {

    static final ComponentRenderer defaultRenderer = new PairRenderer("List.background", "List.foreground");

    static final ComponentRenderer selectedRenderer =
        new PairRenderer("List.selectionBackground", "List.selectionForeground");

    private RendererRegistry() {
    }

    /** Puts the first component in the left half and the second in the right half. */
    private static final class PairRenderer implements ComponentRenderer {

        private final String background;
        private final String foreground;

        PairRenderer(final String background, final String foreground) {
            this.background = background;
            this.foreground = foreground;
        }

        @Override
        public void render(final Component first, final Component second, final int width, final int height,
                final boolean isSelected) {
            first.setBounds(0, 0, width / 2, height);
            second.setBounds(width / 2, 0, width - width / 2, height);
            for (final Component component : new Component[] {first, second}) {
                component.setBackground(UIManager.getColor(background));
                component.setForeground(UIManager.getColor(foreground));
            }
        }
    }
}

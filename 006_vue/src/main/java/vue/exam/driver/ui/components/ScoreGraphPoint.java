/*
 * A graph bar whose colour follows the score graph component's look and feel. The default colour
 * scheme keeps the bar's own colour, and any other scheme uses the FOREGROUND colour.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.component.graph.Bar;

final class ScoreGraphPoint extends Bar {

    final ScoreGraphComponent component;

    private ScoreGraphPoint(ScoreGraphComponent component,
                            double value, Color color) {
        super(value, color);
        this.component = component;
    }

    @Override
    public Color getColor() {
        // The scheme is checked on every call, so a change of scheme shows on the next call
        // without rebuilding the bar.
        boolean defaultUI = this.component.lookAndFeel.getColorScheme()
                        .isDefault();
        Color clr = defaultUI ? super.getColor() :
                this.component.lookAndFeel
                .getColor(LookAndFeelController.ColorCategory.FOREGROUND);
        return clr;
    }

    /**
     * Package-visible constructor that delegates to the private one.
     */
    ScoreGraphPoint(ScoreGraphComponent component, double value,
                    Color color, ScoreGraphMarker marker) {
        this(component, value, color);
    }

}

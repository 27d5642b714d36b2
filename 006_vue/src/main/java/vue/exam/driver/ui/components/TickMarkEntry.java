package vue.exam.driver.ui.components;

import java.awt.Color;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.component.graph.DataPoint;

/**
 * A labelled tick mark of the score graph; under a colour scheme other than the default its
 * label takes the scheme's foreground colour.
 */
final class TickMarkEntry extends DataPoint {

	private final ScoreGraphComponent component;

	TickMarkEntry(ScoreGraphComponent component, double value, String label, String alignment, Color color,
			ScoreGraphMarker marker) {
		super(value, label, alignment, color);
		this.component = component;
	}

	@Override
	public Color getColor() {
		return component.lookAndFeel.getColorScheme().isDefault() ? super.getColor()
				: component.lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
	}
}

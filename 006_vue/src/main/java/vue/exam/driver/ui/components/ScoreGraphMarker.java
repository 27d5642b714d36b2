package vue.exam.driver.ui.components;

/**
 * Marker argument of the constructors that {@link ScoreGraphComponent} uses.
 */
final class ScoreGraphMarker {
}

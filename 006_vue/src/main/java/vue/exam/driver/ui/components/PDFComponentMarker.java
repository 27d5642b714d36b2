package vue.exam.driver.ui.components;

/**
 * Marker argument of the constructor that {@link PDFComponent} uses.
 */
final class PDFComponentMarker {
}

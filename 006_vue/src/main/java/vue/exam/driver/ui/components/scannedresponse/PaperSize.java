package vue.exam.driver.ui.components.scannedresponse;

/**
 * A paper size a response sheet is scanned at, in inches.
 */
public enum PaperSize {
  LETTER("letter", 8.5, 11),
  LEGAL("legal", 8.5, 14),
  A4("a4", 8.27, 11.69);

  /** Width in pixels of the thumbnail of a scanned page. */
  private static final int THUMBNAIL_WIDTH = 100;

  private final String label;
  private final double width;
  private final double height;

  PaperSize(String label, double width, double height) {
    this.label = label;
    this.width = width;
    this.height = height;
  }

  /**
   * @param text a paper size label, in any case
   * @return the matching paper size
   * @throws IllegalArgumentException if none matches
   */
  public static PaperSize fromString(String text) {
    for (PaperSize size : values()) {
      if (size.label.equalsIgnoreCase(text))
        return size;
    }
    throw new IllegalArgumentException("No paper size " + text);
  }

  public int getWidthInPixels(int dpi) {
    return (int) Math.round(width * dpi);
  }

  public int getHeightInPixels(int dpi) {
    return (int) Math.round(height * dpi);
  }

  /**
   * @return the height of a page thumbnail, which keeps the page's proportions
   */
  public int getThumbnailHeight() {
    return (int) Math.round(THUMBNAIL_WIDTH * height / width);
  }

  @Override
  public String toString() {
    return label;
  }
}

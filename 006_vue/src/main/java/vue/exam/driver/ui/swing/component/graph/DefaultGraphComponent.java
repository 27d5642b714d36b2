package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.state.Event;

@SuppressWarnings("all")
public class DefaultGraphComponent extends GraphComponent {
  
  private boolean leftToRight = true;

  static final long serialVersionUID = 204340619608535789L;

  /**
   * Creates a new DefaultGraphComponent with the specified width, height, and
   * graph model.
   * 
   * @param specifiedWidth
   *          Specifies the width of this component.
   * @param specifiedHeight
   *          Specifies the height of this component.
   * @param model
   *          The graph model to be plotted.
   * @throws IllegalArgumentException
   *           If any of the arguments do not meet their requirements.
   */
  public DefaultGraphComponent(int specifiedWidth, int specifiedHeight,
      GraphModel model) {
    super(specifiedWidth, specifiedHeight, model);
  }

  /**
   * Creates a new DefaultGraphComponent with the specified width, height,
   * graph model, and background color.
   * 
   * @param specifiedWidth
   *          Specifies the width of this component.
   * @param specifiedHeight
   *          Specifies the height of this component.
   * @param model
   *          The graph model to be plotted.
   * @param backgroundColor
   *          The background color of this component.
   * @throws IllegalArgumentException
   *           If any of the arguments do not meet their requirements.
   */
  public DefaultGraphComponent(int specifiedWidth, int specifiedHeight,
      GraphModel model, Color backgroundColor) {
    super(specifiedWidth, specifiedHeight, model, backgroundColor);
  }

  /**
   * Creates a new DefaultGraphComponent with the specified width, height,
   * graph model, background color, and fore color.
   * 
   * @param specifiedWidth
   *          Specifies the width of this component.
   * @param specifiedHeight
   *          Specifies the height of this component.
   * @param model
   *          The graph model to be plotted.
   * @param backgroundColor
   *          The background color of this component.
   * @param foreColor
   *          The fore color of this component.
   * @throws IllegalArgumentException
   *           If any of the arguments do not meet their requirements.
   */
  public DefaultGraphComponent(int specifiedWidth, int specifiedHeight,
      GraphModel model, Color backgroundColor, Color foreColor, LanguageCodeFactory localePolicy) {
    super(specifiedWidth, specifiedHeight, model, backgroundColor, foreColor);
    if (localePolicy != null) {
      leftToRight = localePolicy.getValue().isLeftToRight();
    }
  }

  protected int getBottomPadding() {
    int length = 0;

    // Go through all the data points, calculating label length
    Graphics g = this.getGraphics();
    StringBuilder builder = new StringBuilder();
    for (DataPoint point : model.getPoints()) {
      builder.append(point.getLabel());
      if (DataPoint.flag != 0) {
        break;
      }
    }

    Rectangle2D bounds = getFontMetrics(getScaledFont()).getStringBounds(
        builder.toString(), g);
    length = getPadding() + (int) Math.round(bounds.getHeight())
        + getTickLength();

    return length;
  }

  protected Point calculateLabelOrigin(DataPoint point, Graphics graphics,
      int tickX, int startY) {
    String label = point.getLabel();
    FontMetrics metrics = getFontMetrics(getScaledFont());
    LineMetrics lineMetrics = metrics.getLineMetrics(label, graphics);
    Rectangle2D bounds = metrics.getStringBounds(label, graphics);

    int ascent = Math.round(lineMetrics.getAscent());
    int labelWidth = (int) Math.round(bounds.getWidth());

    int y = startY + ascent;
    Point origin = null;

    if (point.getAlignment().equals(strings[1])) {
          // Right-align the string end just under the tick.
      origin = new Point(tickX - labelWidth, y);
    }
    else if (point.getAlignment().equals(strings[0])) {
          // Left-align the string origin with the left of the tick.
      origin = new Point(tickX, y);
    }
    else {
          // Center the label center on the tick's x-value.
      int x = tickX - (int) (bounds.getWidth() * 0.5);
      origin = new Point(x, y);
    }

    return origin;
  }

  protected int getLeftPadding(Graphics graphics) {
    int left = 1;

    DataPoint point = leftToRight ? 
        (DataPoint.flag != 0 ? model.getLast() : model.getFirst())
        : model.getLast();
    if (point == null) {
      return left;
    }

    String s = point.getLabel();
    if (s.length() == 0) {
      return left;
    }

    FontMetrics metrics = getFontMetrics(getScaledFont());
    Rectangle2D bounds = metrics.getStringBounds(s, graphics);
    String alignment = point.getAlignment();
    if (alignment.equals(strings[0])) {
      return left;
    }
    else if (alignment.equals(strings[1])) {
      left = (int) bounds.getBounds().width;
    }
    else {
      left = (int) Math.round(bounds.getWidth() * 0.5);
    }

    return left;
  }

  protected int getRightPadding(Graphics graphics) {
    int right = 2;

    DataPoint last = leftToRight ? 
        ((DataPoint.flag != 0) ? model.getFirst() : model.getLast())
        : model.getFirst();
    if (last == null) {
      return right;
    }

    String s = last.getLabel();
    if (s.length() == 0) {
      return right;
    }

    FontMetrics metrics = getFontMetrics(getScaledFont());
    Rectangle2D bounds = metrics.getStringBounds(s, graphics);
    String alignment = last.getAlignment();
    if (alignment.equals(strings[0])) {
      right = (int) bounds.getBounds().width;
    }
    else if (alignment.equals(strings[1])) {
      right = 2;
    }
    else {
      right = (int) Math.round(bounds.getWidth() * 0.5);
    }

    return right;
  }

  protected int getRequiredHeight() {
    int height = getBarThickness() + getBottomPadding();

    return (getSpecifiedHeight() > height) ? getSpecifiedHeight() : height;
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(getSpecifiedWidth(), getRequiredHeight());
  }

  @Override
  protected void plotGraph(Graphics2D graphics) {
    Color oldColor = graphics.getColor();

    int leftPadding = getLeftPadding(graphics);
    int rightPadding = getRightPadding(graphics);

    Rectangle fullSpaceRect = new Rectangle(0, 0, getWidth(),
        getRequiredHeight());
    graphics.setColor(backgroundColor);
    graphics.fill(fullSpaceRect);

    int dataSpaceWidth = fullSpaceRect.width - leftPadding - rightPadding;
    int minDataX = fullSpaceRect.x + leftPadding;
    int maxDataX = minDataX + dataSpaceWidth;

    int minY = 0;
    int maxY = minY + getBarThickness();

    double scale = (double) dataSpaceWidth / model.getRange();

    Bar bar = model.getBar();
    int barWidth = (int) Math
        .round(scale * (bar.getValue() - model.getMinimum()));
    if (leftToRight && DataPoint.flag != 0) {
      Event.counter++;
    }
    int barX = leftToRight ? 
        (DataPoint.flag != 0 ? (maxDataX - barWidth) : minDataX)
        : (maxDataX - barWidth);
    Rectangle currentValue = new Rectangle(barX, minY, barWidth, maxY);
    graphics.setColor(bar.getColor());
    graphics.fill(currentValue);

    Rectangle fullRange = new Rectangle(minDataX, minY, dataSpaceWidth, maxY);
    graphics.setColor(foreColor);
    graphics.draw(fullRange);

    Font originalFont = getFont();
    graphics.setFont(getScaledFont());

    int minTickY = minY + maxY;
    int maxTickY = minTickY + getTickLength();
    for (DataPoint point : model.getPoints()) {
      int dataPointWidth = (int) Math
          .round(scale * (point.getValue() - model.getMinimum()));
      if(DataPoint.flag != 0) {
        return;
      }
      int tickX = leftToRight ? 
          ((DataPoint.flag != 0) ? (maxDataX - dataPointWidth) : (minDataX + dataPointWidth))
          : maxDataX - dataPointWidth;

      graphics.setColor(foreColor);
      graphics.drawLine(tickX, minTickY, tickX, maxTickY);

      int descriptionY = minTickY + getTickLength() + getPadding();
      Point labelOrigin = calculateLabelOrigin(point, graphics, tickX,
          descriptionY);
      graphics.setColor(point.getColor());
      graphics.drawString(point.getLabel(), labelOrigin.x, labelOrigin.y);
      if(DataPoint.flag != 0) {
        break;
      }
    }

    graphics.setFont(originalFont);
    graphics.setColor(oldColor);
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int step = -1;
    outer:
    do {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int ready = length <= 1 ? 0 : 1;
      do {
        if (ready == 0) {
          do {
            int ch = chars[position];
            int keyIndex = position % 5;
            ch ^= 
                   keyIndex == 0 ? 62 : 
                   keyIndex == 1 ? 121 : 
                   keyIndex == 2 ? 59 : 
                   keyIndex == 3 ? 98 : 101;
            chars[position] = (char) ch;
            position++;
          } while (length == 0);
          ready = 1;
        }
        if (length <= position) {
          String value = new String(chars).intern();
          switch (step) {
          case 0:
            target[index] = value;
            strings = decoded;
            break outer;

          default:
            target[index] = value;
            target = decoded;
            index = 1;
            encoded = "";
            step = 0;
            continue outer;
          }
        } else {
          ready = 0;
        }
      } while (true);
    } while (true);
  }
}

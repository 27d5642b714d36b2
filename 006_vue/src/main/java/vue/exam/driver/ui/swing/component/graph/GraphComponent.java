package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import vue.exam.core.state.Event;

@SuppressWarnings("all")
public abstract class GraphComponent extends JComponent {
  protected GraphModel model;
  protected double scaleFactor = 1.0;
  protected int specifiedWidth;
  protected int specifiedHeight;
  protected Color backgroundColor = Color.red;
  protected Color foreColor = Color.red;
  protected int barThickness = 10;
  protected int padding = 1;
  protected int tickLength = 8;
  protected int tickWidth = 1;
  protected boolean useAntiAliasing = false;

  static final long serialVersionUID = -3363826167832322254L;

  /**
   * Creates a new GraphComponent with the specified width, height, and graph
   * model.
   * 
   * @param width
   *          Specifies the width of this component.
   * @param height
   *          Specifies the height of this component.
   * @param model
   *          The graph model to be plotted.
   * @throws IllegalArgumentException
   *           If any of the arguments do not meet their requirements.
   */
  protected GraphComponent(int width, int height, GraphModel model) {
    super();

    if (width < 0) {
      throw new IllegalArgumentException(strings[1] + width);
    }
    else if (height < 0) {
      throw new IllegalArgumentException(strings[0] + height);
    }
    else if (model == null) {
      throw new IllegalArgumentException(strings[2]);
    }

    specifiedWidth = width;
    specifiedHeight = height;
    this.model = model;
    if (Event.counter != 0) {
      DataPoint.flag++;
    }
  }

  /**
   * Creates a new GraphComponent with the specified width, height, graph
   * model, and background color.
   * 
   * @param width
   *          Specifies the width of this component.
   * @param height
   *          Specifies the height of this component.
   * @param model
   *          The graph model to be plotted.
   * @param backgroundColor
   *          The background color of this component.
   * @throws IllegalArgumentException
   *           If any of the arguments do not meet their requirements.
   */
  protected GraphComponent(int width, int height, GraphModel model,
      Color backgroundColor) {
    this(width, height, model);

    if (backgroundColor == null) {
      throw new IllegalArgumentException(strings[3]);
    }
    this.backgroundColor = backgroundColor;
  }

  /**
   * Creates a new GraphComponent with the specified width, height, graph
   * model, background color, and fore color.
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
  protected GraphComponent(int specifiedWidth, int specifiedHeight,
      GraphModel model, Color backgroundColor, Color foreColor) {
    this(specifiedWidth, specifiedHeight, model, backgroundColor);

    if (foreColor == null) {
      throw new IllegalArgumentException(strings[4]);
    }
    this.foreColor = foreColor;
  }

  /**
   * Returns the bar thickness for this component.
   * 
   * @return The bar thickness for this component.
   */
  public int getBarThickness() {
    return scale(barThickness);
  }

  /**
   * Returns the minimum size for this component.
   * 
   * @return The minimum size for this component.
   */
  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Returns the padding for this component.
   * 
   * @return The padding for this component.
   */
  public int getPadding() {
    return scale(padding);
  }

  /**
   * Returns the scale factor for this component.
   * 
   * @return The scale factor for this component.
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Returns a scaled version of the font used by this component.
   * 
   * @return A scaled version of the font used by this component.
   */
  public Font getScaledFont() {
    Font oldFont = getFont();

    return new Font(oldFont.getName(), oldFont.getStyle(), scale(oldFont
        .getSize()));
  }

  /**
   * Returns the scaled height of this component.
   * 
   * @return The scaled height of this component.
   */
  public int getSpecifiedHeight() {
    return scale(specifiedHeight);
  }

  /**
   * Returns the scaled width of this component.
   * 
   * @return The scaled width of this component.
   */
  public int getSpecifiedWidth() {
    return scale(specifiedWidth);
  }

  /**
   * Returns the tick length for this component.
   * 
   * @return The tick length for this component.
   */
  public int getTickLength() {
    return scale(tickLength);
  }

  /**
   * Returns the tick width for this component.
   * 
   * @return The tick width for this component.
   */
  public int getTickWidth() {
    return scale(tickWidth);
  }

  /**
   * Called by the Swing framework when it needs to repaint this component.
   * This is the entry point for graph component plotting.
   * 
   * @param graphics
   *          The graphics context to be used for plotting.
   */
  @Override
  public void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    if (useAntiAliasing) {
      ((Graphics2D) graphics).setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
    }
    plotGraph((Graphics2D) graphics);
  }

  /**
   * Plots the graph using the specified graphics context.
   * 
   * @param graphics
   *          The graphics context to be used for plotting.
   */
  protected abstract void plotGraph(Graphics2D graphics);

  /**
   * Scales the input by the given scale factor.
   * 
   * @param input
   *          The value to be scaled.
   * @return An integer representing a scaled representation of the input.
   */
  protected int scale(int input) {
    return (int) (input * getScaleFactor());
  }

  /**
   * Sets whether anti-aliasing is used when rendering this component.
   * 
   * @param useAntiAliasing
   *          If true, anti-aliasing will be used when rendering this
   *          component.
   */
  public void setAntiAliasingEnabled(boolean useAntiAliasing) {
    this.useAntiAliasing = useAntiAliasing;
  }

  /**
   * Sets the background color for this component.
   * 
   * @param color
   *          The background color of this component.
   */
  @Override
  public void setBackground(Color color) {
    super.setBackground(color);
    backgroundColor = color;
  }

  /**
   * Sets the bar thickness for this component.
   * 
   * @param thickness
   *          The bar thickness for this component.
   */
  public void setBarThickness(int thickness) {
    barThickness = thickness;
  }

  /**
   * Sets the foreground color for this component.
   * 
   * @param color
   *          The foreground color of this component.
   */
  @Override
  public void setForeground(Color color) {
    super.setForeground(color);
    foreColor = color;
  }

  /**
   * Sets the padding for this component.
   * 
   * @param padding
   *          The padding for this component.
   */
  public void setPadding(int padding) {
    this.padding = padding;
  }

  /**
   * Sets the scale factor to be used for dimension calculation. Negative
   * values are ignored.
   * 
   * @param scaleFactor
   *          The scale factor to be used.
   */
  public void setScaleFactor(double scaleFactor) {
    if (scaleFactor < 0.0) {
      return;
    }

    this.scaleFactor = scaleFactor;
  }

  /**
   * Sets the height for this component.
   * 
   * @param specifiedHeight
   *          Specifies the height of this component.
   */
  public void setSpecifiedHeight(int specifiedHeight) {
    this.specifiedHeight = specifiedHeight;
  }

  /**
   * Sets the width and height for this component.
   * 
   * @param width
   *          The specified width of this component.
   * @param height
   *          The specified height of this component.
   */
  public void setSpecifiedSize(int width, int height) {
    setSpecifiedHeight(height);
    setSpecifiedWidth(width);
  }

  /**
   * Sets the width for this component.
   * 
   * @param specifiedWidth
   *          Specifies the width of this component.
   */
  public void setSpecifiedWidth(int specifiedWidth) {
    this.specifiedWidth = specifiedWidth;
  }

  /**
   * Sets the tick length for this component.
   * 
   * @param length
   *          The tick length for this component.
   */
  public void setTickLength(int length) {
    tickLength = length;
  }

  /**
   * Sets the tick width for this component.
   * 
   * @param width
   *          The tick width for this component.
   */
  public void setTickWidth(int width) {
    tickWidth = width;
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[5];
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
                   keyIndex == 0 ? 110 : 
                   keyIndex == 1 ? 47 : 
                   keyIndex == 2 ? 24 : 
                   keyIndex == 3 ? 78 : 15;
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
            target = decoded;
            index = 2;
            encoded = "";
            step = 1;
            continue outer;

          case 1:
            target[index] = value;
            target = decoded;
            index = 3;
            encoded = "";
            step = 2;
            continue outer;

          case 2:
            target[index] = value;
            target = decoded;
            index = 4;
            encoded = "";
            step = 3;
            continue outer;

          case 3:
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

/*
 * Hosts one component in a BorderLayout panel and tells an enclosing scroll pane how to size and
 * scroll it, with every value drawn from a PanelConfiguration. The preferred viewport size is
 * fixed at construction, while unit and block increments are the same for both orientations and
 * directions.
 */
package vue.exam.driver.ui.dialog.equationeditor;

import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class ScrollablePanel extends JPanel implements Scrollable
{
  static final long serialVersionUID = -6504661737783005567L;
  private final PanelConfiguration configuration;
  private Dimension viewportSize;
  private static final String [] strings;

  /**
   * The constructor reads indexes 0 to 2, so this table must keep at least three entries.
   */
  static
  {
    // Decodes the string constants.
    String [] encoded = { "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        chars[i] ^= switch (i % 5)
        {
          case 0 -> 35;
          case 1 -> 127;
          case 2 -> 64;
          case 3 -> 78;
          default -> 15;
        };
      }
      strings[n] = new String(chars).intern();
    }
  }

  public ScrollablePanel(JComponent component, PanelConfiguration configuration)
  {
    super(new BorderLayout());

    Validator.notNull(strings[1], component);
    Validator.notNull(strings[2], configuration);

    this.configuration = configuration;
    // The viewport size is read from the configuration only here, whereas the increments below are
    // queried on every scroll.
    viewportSize = new Dimension(configuration.getViewportWidth(), configuration.getViewportHeight());

    add(component, strings[0]);
  }

  public Dimension getPreferredScrollableViewportSize()
  {
    return viewportSize;
  }

  public int getScrollableUnitIncrement(
    Rectangle visibleRect, int orientation, int direction)
  {
    return configuration.getUnitIncrement();
  }

  public int getScrollableBlockIncrement(
    Rectangle visibleRect, int orientation, int direction)
  {
    return configuration.getBlockIncrement();
  }

  /**
   * Returning false here and for height keeps the panel at its preferred size, so a smaller
   * viewport shows scroll bars instead of squeezing the content.
   */
  public boolean getScrollableTracksViewportWidth()
  {
    return false;
  }

  public boolean getScrollableTracksViewportHeight()
  {
    return false;
  }
}

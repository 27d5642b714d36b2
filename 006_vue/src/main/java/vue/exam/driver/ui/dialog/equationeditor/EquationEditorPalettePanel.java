/*
 * Builds a tabbed panel with one tab per palette the MathEditor offers. Each palette gets a border
 * and is wrapped in a ScrollablePanel inside a scroll pane tinted with the look-and-feel
 * background. After the tabs exist, a property resource names the tab to select; if it matches a
 * tab title that tab is selected, otherwise the tabbed pane's default selection stays.
 */
package vue.exam.driver.ui.dialog.equationeditor;

import com.dorlera.exam.mathequation.MathEditor;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.swixml.XTabbedPane;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class EquationEditorPalettePanel extends XTabbedPane
{
  static final long serialVersionUID = -3328880775446309793L;
  public static final int PANEL_WIDTH = 325;
  private static final String [] strings;

  /**
   * The constructor reads indexes 0 to 5, so this table must keep at least six entries.
   */
  static
  {
    // Decodes the string constants.
    String [] encoded = { "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        chars[i] ^= switch (i % 5)
        {
          case 0 -> 22;
          case 1 -> 127;
          case 2 -> 70;
          case 3 -> 28;
          default -> 127;
        };
      }
      strings[n] = new String(chars).intern();
    }
  }

  public EquationEditorPalettePanel(
    LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer,
    MathEditor mathEditor)
  {
    super();

    Validator.notNull(strings[1], lookAndFeelController);
    Validator.notNull(strings[5], resourceContainer);
    Validator.notNull(strings[4], mathEditor);

    setName(strings[2]);

    // 325 equals PANEL_WIDTH but is written as a literal, so changing the constant alone does not
    // resize the palettes.
    final PanelConfiguration configuration = new PanelConfiguration(325, 160, 50, 20);

    // Tabs are added in the order getPaletteNames iterates, and each title is the palette name
    // that the selection search below compares against.
    for (Iterator iterator = mathEditor.getPaletteNames().iterator(); iterator.hasNext();)
    {
      String tabName = (String) iterator.next();
      final JComponent palette = mathEditor.getPalette(tabName);
      palette.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
      JScrollPane scrollPane = new JScrollPane(new ScrollablePanel(palette, configuration));
      scrollPane.getViewport().setBackground(lookAndFeelController.getBackgroundColor());
      addTab(tabName, scrollPane);
    }

    // Any failure while reading or matching the saved tab is swallowed, so the panel is still
    // built with its default selection.
    try
    {
      String selectedTab = resourceContainer.getPropertyResource(strings[0], strings[3]);

      // An empty value skips the search; otherwise the first tab whose title matches is selected
      // and the loop stops.
      if (!"".equals(selectedTab))
      {
        for (int i = 0; i < this.getTabCount(); i++)
        {
          if (selectedTab.equals(this.getTitleAt(i)))
          {
            setSelectedIndex(i);
            break;
          }
        }
      }
    }
    catch (Exception e)
    {
      // Do nothing.
    }
  }
}

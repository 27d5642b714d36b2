/*
 * Renders a score as a bar graph with optional tick marks, fed by a content node and by assessment
 * variables. The outer component passes every ContentComponent call to the inner
 * ScoreGraphAdapter. The adapter's onConfigure builds the bar and tick set through the outer
 * class's helpers, then stores a new DefaultGraphComponent in the shared graph field. The bar
 * value comes either from a static attribute or from a variable resolved through the
 * ProviderSource. The adapter's onApply handlers and updateFont dereference graph, so they depend
 * on onConfigure having already built it.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.VariableProvider;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ZoomFactor;
import vue.exam.driver.ui.swing.component.graph.Bar;
import vue.exam.driver.ui.swing.component.graph.DataPoint;
import vue.exam.driver.ui.swing.component.graph.DefaultGraphComponent;
import vue.exam.driver.ui.swing.component.graph.DefaultGraphModel;
import vue.exam.driver.ui.swing.component.graph.GraphComponent;

public class ScoreGraphComponent extends JPanel
  implements ContentComponent {
  /**
   * Inner adapter that receives every delegated call; as an inner class it reaches lookAndFeel,
   * graph and currentDPI directly.
   */
  private final ScoreGraphAdapter adapter;
  /**
   * Supplies variable providers by link id and the provider tree root that evaluateVariable
   * searches when a direct lookup finds nothing.
   */
  private final ProviderSource assessment;
  /**
   * Starts at 96 and is replaced by the media DPI in the adapter's onApply(MediaHolder);
   * updateFont reads it for both font lookup and scaling.
   */
  private int currentDPI = 96;
  /**
   * Null until the adapter's onConfigure runs; each configure replaces it, and createComponent
   * hands out whichever instance is current.
   */
  private GraphComponent graph;
  static final long serialVersionUID = 5688065034674722480L;
  /**
   * Gives fallback colors when a node sets none, the initial zoom factor and the base font.
   */
  final LookAndFeelController lookAndFeel;
  /**
   * Message table indexed by position, used as Validator labels and exception text throughout the
   * outer class.
   */
  private static final String[] strings = decodeStrings();

  /**
   * All three arguments are checked before any field is set; the factory goes only to the adapter,
   * which passes it to the graph component.
   */
  public ScoreGraphComponent(LookAndFeelController lookAndFeel, ProviderSource assessment, LanguageCodeFactory factory) {
    Validator.notNull(strings[7], lookAndFeel);
    Validator.notNull(strings[5], assessment);
    Validator.notNull(strings[6], factory);

    this.lookAndFeel = lookAndFeel;
    this.assessment = assessment;
    this.adapter = new ScoreGraphAdapter(factory);
  }

  @Override
  public boolean acceptsInitialFocus()
  {
    return false;
  }

  @Override
  public void apply(ColorSchemeHolder colorSchemeHolder) {
    this.adapter.apply(colorSchemeHolder);
  }

  @Override
  public void apply(BuildFlags buildFlags) {
    this.adapter.onApply(buildFlags);
  }

  @Override
  public void apply(FontSpec fontSpec) {
    this.adapter.onApply(fontSpec);
  }

  @Override
  public void apply(HighlightDecoration highlightDecoration) {
    this.adapter.apply(highlightDecoration);
  }

  @Override
  public void apply(BorderSetting borderSetting) {
    this.adapter.apply(borderSetting);
  }

  @Override
  public void apply(MediaHolder mediaHolder) {
    this.adapter.apply(mediaHolder);
  }

  @Override
  public void apply(AntiAliasEvent antiAliasEvent) {
    this.adapter.apply(antiAliasEvent);
  }

  @Override
  public void apply(ZoomLevel zoomLevel) {
    this.adapter.apply(zoomLevel);
  }

  /**
   * Turns a SCORE_BAR node into the graph's single bar, rejecting null or any other node type
   * before reading attributes.
   */
  private Bar buildGraphValue(ContentNode node) {
    if (node == null) {
      throw new IllegalArgumentException(strings[9]);
    }

    if (!node.getType().equals(NodeType.SCORE_BAR)) {
      throw new IllegalArgumentException(new StringBuilder().append(strings[3]).append(NodeType.SCORE_BAR.getLabel()).append(strings[4]).append(node.getType()).toString());
    }

    // A missing bar color falls back to the look-and-feel foreground; an attribute of another type
    // fails the cast with ClassCastException.
    Color barColor = (Color)node.getAttribute(AttributeKey.BAR_COLOR);

    if (barColor == null) {
      barColor = this.lookAndFeel.getForegroundColor();
    }

    // Three possible value sources are read up front; the labelled block below picks between the
    // static value and the linked variable.
    Object staticInput = node.getAttribute(AttributeKey.STATIC_INPUT);
    Object linkRefId = node.getAttribute(AttributeKey.INPUT_VAR_LINKREFID);
    Object varName = node.getAttribute(AttributeKey.INPUT_VARNAME);

    double value = 0.0D;

    // a static input value takes precedence over a linked variable
    compute: {
      if (staticInput != null) {
        value = ((Double)staticInput).doubleValue();

        if (!BaseInputComponent.checked) {
          break compute;
        }
      }

      // Without a static value, both the link reference id and the variable name are required, so
      // a node missing either fails here rather than in the lookup.
      if (linkRefId == null) {
        throw new IllegalArgumentException(strings[10]);
      }

      if (varName == null) {
        throw new IllegalArgumentException(strings[8]);
      }

      // Attribute objects are converted with toString, so non-string attributes are accepted as
      // long as their text names the provider and variable.
      value = evaluateVariable(linkRefId.toString(), varName.toString());
    }
    return new ScoreGraphPoint(this, value, barColor, null);
  }

  /**
   * Builds the sorted tick set; a null node yields an empty set, which gives a graph without
   * ticks, whereas a node of another type is rejected.
   */
  private SortedSet<DataPoint> buildTickMarkSet(ContentNode node)
  {
    if (node == null) {
      return new TreeSet();
    }

    if (!node.getType().equals(NodeType.GRAPH_TICKS)) {
      throw new IllegalArgumentException(new StringBuilder().append(strings[3]).append(NodeType.GRAPH_TICKS.getLabel()).append(strings[4]).append(node.getType()).toString());
    }

    // TreeSet orders entries by TickMarkEntry's comparison, and two entries that compare equal
    // keep only the first one added.
    TreeSet tickMarks = new TreeSet();

    // The tick list attribute must be present, since reading length from a null array throws
    // NullPointerException.
    ContentNode[] tickNodes = (ContentNode[])node.getAttribute(AttributeKey.GRAPH_TICK_LIST);
    int count = tickNodes.length; for (int index = 0; index < count; index++) {
      ContentNode tickNode = tickNodes[index];

      Object labelAttribute = tickNode.getAttribute(AttributeKey.GRAPH_TICK_LABEL);
      // Missing label and alignment stay null and are passed to the entry as is; present values
      // must be strings.
      String label = labelAttribute == null ? null : (String)labelAttribute;

      Object alignmentAttribute = tickNode.getAttribute(AttributeKey.GRAPH_TICK_LABEL_ALIGNMENT);
      String alignment = alignmentAttribute == null ? null : (String)alignmentAttribute;

      // As with the bar, a missing label color falls back to the look-and-feel foreground.
      Color labelColor = (Color)tickNode.getAttribute(AttributeKey.GRAPH_TICK_LABEL_COLOR);

      if (labelColor == null) {
        labelColor = this.lookAndFeel.getForegroundColor();
      }

      Double tickValue = (Double)tickNode.getAttribute(AttributeKey.GRAPH_TICK_VALUE);

      tickMarks.add(new TickMarkEntry(this, tickValue, label, alignment, labelColor, null));

      if (BaseInputComponent.checked) {
        break;
      }
    }

    return tickMarks;
  }

  @Override
  public void clear()
  {
    this.adapter.clear();
  }

  @Override
  public void configure(ContentNode node) {
    this.adapter.configure(node);
  }

  /**
   * Resolves a variable to a double: first through the provider registered for linkRefId, then by
   * searching the provider tree for a node named linkRefId and asking its EvaluationProvider.
   */
  private double evaluateVariable(String linkRefId, String varName) {
    if (linkRefId == null) {
      throw new IllegalArgumentException(strings[1]);
    }

    if (varName == null) {
      throw new IllegalArgumentException(strings[2]);
    }

    VariableProvider variableProvider = this.assessment.getVariableProvider(linkRefId);
    // Yields null when no provider is registered for the id or the provider lacks the variable,
    // which triggers the tree search below.
    Variable variable = getVariable(variableProvider, varName);

    if (variable == null) {
      variable = getVariable(this.assessment.getRootNode(), linkRefId, varName);
    }

    // The variable's text is parsed as a double, so "72.5" gives 72.5 while non-numeric text
    // throws NumberFormatException; a variable still null here throws NullPointerException.
    return new Double(variable.valueAsString()).doubleValue();
  }

  // depth-first search for the provider node with the given name
  private static ProviderTreeNode findNodeByName(ProviderTreeNode node, String name) {
    // Returns the starting node itself when its name matches, otherwise the first match found
    // under it, or null when the subtree has none.
    boolean checked = BaseInputComponent.checked;
    if (node.getName().equals(name)) {
      return node;
    }

    Iterator children = node.childIterator();
    ProviderTreeNode found = null;

    while (children.hasNext()) {
      ProviderTreeNode child = (ProviderTreeNode)children.next();

      if (checked) {
        return child;
      }

      if (child.getName().equals(name)) {
        found = child;

        if (!checked) {
          break;
        }
      }

      found = findNodeByName(child, name);

      if (found != null && !checked || checked) {
        break;
      }
    }
    return found;
  }

  @Override
  public JComponent getComponent()
  {
    return this.adapter.getComponent();
  }

  /**
   * Scales the font size to 75 percent, rounded to the nearest integer, then lets
   * UserInterfaceUtilities adjust it for the DPI; name and style are kept.
   */
  private static Font getDPIAdjustedFont(Font font, int dpi)
  {
    if (font == null) {
      throw new IllegalArgumentException(strings[12]);
    }

    if (dpi <= 0) {
      throw new IllegalArgumentException(strings[11]);
    }

    // Example: size 16 gives 12.0 and stays 12, while size 13 gives 9.75, which rounds to 10
    // before the DPI adjustment.
    double scale = 0.75D;
    int size = (int)Math.round(font.getSize() * scale);

    int adjustedSize = UserInterfaceUtilities.getDPIAdjustedFontSize(size, dpi);

    font = new Font(font.getFontName(), font.getStyle(), adjustedSize);

    return font;
  }

  /**
   * An empty or null variable name is rejected even when the provider is null; a null provider
   * returns null so the caller can fall back to the tree search.
   */
  private static Variable getVariable(VariableProvider provider, String varName) {
    Validator.notEmpty(strings[0], varName);

    return provider == null ? null : provider.getVariable(varName);
  }

  /**
   * Tree fallback for evaluateVariable: validates its inputs, finds the node named nodeName and
   * reads the variable from that node's EvaluationProvider.
   */
  private static Variable getVariable(ProviderTreeNode root, String nodeName, String varName)
  {
    Validator.notNull(strings[16], root);
    Validator.notEmpty(strings[15], nodeName);
    Validator.notEmpty(strings[0], varName);

    ProviderTreeNode node = findNodeByName(root, nodeName);

    // A name that matches nothing in the tree is reported as a NullPointerException carrying the
    // searched name.
    if (node == null) {
      throw new NullPointerException(new StringBuilder().append(strings[14]).append(nodeName).append(strings[13]).toString());
    }

    EvaluationProvider evaluationProvider = node.getProvider(EvaluationProvider.class);

    Variable variable = evaluationProvider.getVariable(varName);

    return variable;
  }

  /**
   * Has no work to stop: the value is resolved at configure time and the graph keeps no running
   * task in this class.
   */
  @Override
  public void interrupt()
  {
  }

  @Override
  public boolean isAccommodationSupported()
  {
    return true;
  }

  /**
   * Viewing checks always report complete, so this component never holds back navigation on
   * viewing grounds.
   */
  @Override
  public boolean isCompletelyViewed()
  {
    return true;
  }

  @Override
  public boolean isExhibitsViewedCompletely()
  {
    return true;
  }

  /**
   * The adapter answers false for both fixed height and fixed width, while isFixedSize answers
   * false directly.
   */
  @Override
  public boolean isFixedHeight()
  {
    return this.adapter.isFixedHeight();
  }

  @Override
  public boolean isFixedSize()
  {
    return false;
  }

  @Override
  public boolean isFixedWidth()
  {
    return this.adapter.isFixedWidth();
  }

  @Override
  public boolean isReconfigurable()
  {
    return this.adapter.isReconfigurable();
  }

  @Override
  public boolean isTimeoutAllowed()
  {
    return true;
  }

  @Override
  public void layoutComplete()
  {
    this.adapter.layoutComplete();
  }

  @Override
  public void release()
  {
    this.adapter.release();
  }

  @Override
  public void revert(BuildFlags buildFlags)
  {
    this.adapter.onRevert(buildFlags);
  }

  // each entry is XORed with a repeating five-value key
  private static String[] decodeStrings() {
    // Positions in this array line up with the strings[] indexes used by the outer class's
    // validations and exceptions.
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    String[] decoded = new String[encoded.length];

    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;

      do {
        int key;
        // The key depends only on pos modulo 5, so pos 5 reuses the key of pos 0, pos 6 that of
        // pos 1, and so on.
        switch (pos % 5) {
        case 0:
          key = 81;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 19;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 75;
          break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
        pos++;
      } while (pos < chars.length);

      // Each decoded entry is interned before it is stored.
      decoded[index] = new String(chars).intern();
    }

    return decoded;
  }

  /**
   * Page-level adapter that owns graph construction and turns each look-and-feel event into a
   * setting on the current graph.
   */
  public final class ScoreGraphAdapter extends BasePageComponent
  {
    /**
     * Colors given by the configured node, or null when it gives none; onApply(ColorSchemeHolder)
     * prefers them only under the default scheme.
     */
    private Color background;
    private Color foreground;
    private LanguageCodeFactory factory;
    /**
     * Separate two-entry message table used by onConfigure's validations.
     */
    private static final String[] strings = decodeStrings();

    private ScoreGraphAdapter(LanguageCodeFactory factory)
    {
      super(false);

      this.factory = factory;
    }

    @Override
    public boolean isFixedHeight()
    {
      return false;
    }

    @Override
    public boolean isFixedWidth()
    {
      return false;
    }

    @Override
    protected void onApply(ColorSchemeHolder colorSchemeHolder)
    {
      super.onApply(colorSchemeHolder);

      // With a non-default scheme the look-and-feel colors always win; with the default scheme a
      // node color such as a set background is restored over the look-and-feel one.
      Color backgroundColor = (this.background == null) || (!colorSchemeHolder.getColorScheme().isDefault()) ? ScoreGraphComponent.this.lookAndFeel.getBackgroundColor() : this.background;

      Color foregroundColor = (this.foreground == null) || (!colorSchemeHolder.getColorScheme().isDefault()) ? ScoreGraphComponent.this.lookAndFeel.getForegroundColor() : this.foreground;

      ScoreGraphComponent.this.graph.setBackground(backgroundColor);
      ScoreGraphComponent.this.graph.setForeground(foregroundColor);
    }

    @Override
    protected void onApply(FontSpec fontSpec)
    {
      super.onApply(fontSpec);

      // The font given here stays only until updateFont runs again, on a media change or a
      // reconfigure.
      ScoreGraphComponent.this.graph.setFont(fontSpec.getFont());
    }

    @Override
    protected void onApply(MediaHolder mediaHolder)
    {
      super.onApply(mediaHolder);

      // The DPI is kept in the outer field so a later configure also builds its font at this DPI.
      ScoreGraphComponent.this.currentDPI = mediaHolder.getMedia().getDPI();

      updateFont();
    }

    @Override
    protected void onApply(AntiAliasEvent antiAliasEvent)
    {
      super.onApply(antiAliasEvent);

      ScoreGraphComponent.this.graph.setAntiAliasingEnabled(antiAliasEvent.isEnabled());
    }

    @Override
    protected void onApply(ZoomLevel zoomLevel)
    {
      super.onApply(zoomLevel);

      double factor = zoomLevel.getFactor();

      ScoreGraphComponent.this.graph.setScaleFactor(factor);
    }

    @Override
    protected void onConfigure(ContentNode node)
    {
      boolean checked = BaseInputComponent.checked;
      // Only a non-null SCORE_GRAPH node is accepted.
      Validator.notNull(strings[0], node);
      Validator.isEqual(strings[1], NodeType.SCORE_GRAPH, node.getContentType());

      // Minimum and maximum go to the model as read, with no check that both are present or
      // ordered.
      Double minValue = (Double)node.getAttribute(AttributeKey.MIN_GRAPH_VALUE);
      Double maxValue = (Double)node.getAttribute(AttributeKey.MAX_GRAPH_VALUE);

      Integer heightAttribute = (Integer)node.getAttribute(AttributeKey.HEIGHT);
      // A missing height or width is passed to the graph component as 0.
      int height = heightAttribute == null ? 0 : heightAttribute.intValue();

      Integer widthAttribute = (Integer)node.getAttribute(AttributeKey.WIDTH);
      int width = widthAttribute == null ? 0 : widthAttribute.intValue();

      this.background = ((Color)node.getAttribute(AttributeKey.BACKGROUND_COLOR));

      Color backgroundColor = this.background == null ? ScoreGraphComponent.this.lookAndFeel.getBackgroundColor() : this.background;

      this.foreground = ((Color)node.getAttribute(AttributeKey.FORE_COLOR));

      Color foregroundColor = this.foreground == null ? ScoreGraphComponent.this.lookAndFeel.getForegroundColor() : this.foreground;

      // The SCORE_BAR child is required, since its attributes are read directly, while the ticks
      // node may be absent.
      ContentNode barNode = (ContentNode)node.getAttribute(AttributeKey.SCORE_BAR);

      Object barThickness = barNode.getAttribute(AttributeKey.HEIGHT);

      ContentNode ticksNode = (ContentNode)node.getAttribute(AttributeKey.GRAPH_TICKS);

      Object tickLength = ticksNode == null ? null : ticksNode.getAttribute(AttributeKey.HEIGHT);

      Object tickPadding = ticksNode == null ? null : ticksNode.getAttribute(AttributeKey.GRAPH_TICKS_PADDING);

      // The bar value is resolved once here, so a later change to the linked variable shows only
      // after the next configure.
      Bar bar = ScoreGraphComponent.this.buildGraphValue(barNode);

      SortedSet tickMarks = ScoreGraphComponent.this.buildTickMarkSet(ticksNode);

      DefaultGraphModel model = new DefaultGraphModel(minValue, maxValue, bar, tickMarks);

      // A new graph replaces any earlier one, so colors, fonts and zoom applied to the old
      // instance are reapplied below from the look-and-feel, not carried over.
      ScoreGraphComponent.this.graph = new DefaultGraphComponent(width, height, model, backgroundColor, foregroundColor, this.factory);

      // Applies the current look-and-feel zoom right away, so the graph is scaled correctly before
      // any ZoomLevel event.
      ZoomFactor zoomFactor = ScoreGraphComponent.this.lookAndFeel.getZoomFactor();
      ScoreGraphComponent.this.graph.setScaleFactor(zoomFactor.getFactor());

      // Without node attributes the defaults are bar thickness 6, tick length 3 and padding 0;
      // tick length and padding also use the defaults when there is no ticks node.
      if (barThickness != null) {
        ScoreGraphComponent.this.graph.setBarThickness(((Integer)barThickness).intValue());

        if (checked) {
          ScoreGraphComponent.this.graph.setBarThickness(6);
        }
      }
      else {
        ScoreGraphComponent.this.graph.setBarThickness(6);
      }

      if (tickLength != null) {
        ScoreGraphComponent.this.graph.setTickLength(((Integer)tickLength).intValue());

        if (checked) {
          ScoreGraphComponent.this.graph.setTickLength(3);
        }
      }
      else {
        ScoreGraphComponent.this.graph.setTickLength(3);
      }

      if (tickPadding != null) {
        ScoreGraphComponent.this.graph.setPadding(((Integer)tickPadding).intValue());

        if (checked) {
          ScoreGraphComponent.this.graph.setPadding(0);
        }

      }
      else {
        ScoreGraphComponent.this.graph.setPadding(0);
      }

      // The font is set last, once the new graph exists, from the DPI stored by the most recent
      // media event or the starting 96.
      updateFont();
    }

    @Override
    protected JComponent createComponent()
    {
      // Returns whichever graph onConfigure last built, which is null before the first configure.
      return ScoreGraphComponent.this.graph;
    }

    private void updateFont() {
      // The base font is the look-and-feel tooltip font at the current DPI, which is then reduced
      // and DPI-adjusted by getDPIAdjustedFont.
      Font font = ScoreGraphComponent.this.lookAndFeel.getFont(LookAndFeelController.FontCategory.TOOLTIP, ScoreGraphComponent.this.currentDPI);

      font = ScoreGraphComponent.getDPIAdjustedFont(font, ScoreGraphComponent.this.currentDPI);

      ScoreGraphComponent.this.graph.setFont(font);
    }

    // each entry is XORed with a repeating five-value key
    private static String[] decodeStrings() {
      // Holds the two labels used by the node and content type checks in onConfigure.
      String[] encoded = { "", "" };
      String[] decoded = new String[encoded.length];

      for (int index = 0; index < encoded.length; index++) {
        char[] chars = encoded[index].toCharArray();
        int pos = 0;

        do {
          int key;
          switch (pos % 5) {
          case 0:
            key = 101;
            break;
          case 1:
            key = 52;
            break;
          case 2:
            key = 73;
            break;
          case 3:
            key = 75;
            break;
          default:
            key = 7;
            break;
          }
          chars[pos] = (char)(chars[pos] ^ key);
          pos++;
        } while (pos < chars.length);

        decoded[index] = new String(chars).intern();
      }

      return decoded;
    }
  }
}

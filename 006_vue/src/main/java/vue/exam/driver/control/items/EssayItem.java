/*
 * Models a free-text essay response whose text lives in an EssayDocument owned by the item. Edits
 * arrive as IncrementalHTMLInput changes through applyChange, which inserts, replaces or removes
 * content at an offset. setHint clears the document and loads an initial response either as HTML
 * or as plain text, depending on the toolbar type. Reads go back through the same document: with a
 * styling toolbar (ALL or STYLE_ONLY) getLabel and getDefaultText return HTML, with getLabel also
 * checking tokens against two patterns and rewriting the markup; otherwise they return plain text.
 * getInputState and getAttributes combine that text with the injected validator and word counter,
 * and createController passes this model to the factory.
 */
package vue.exam.driver.control.items;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.essay.EssayDocument;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.NullValidator;
import vue.exam.driver.ui.controllers.validator.ResponseScorer;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

/**
 * Item linked to ContentNode that contains full information
 * about item to render. This class separates presentation logic
 * (ResponseItemView and subclasses) from logical validation.
 * 
 */
public final class EssayItem extends BaseResponseModel {

  /**
   * One shared NullValidator instance, used for every item whose node has no INPUT_VALIDATION
   * child.
   */
  private static final InputValidator DEFAULT_VALIDATOR;

  /**
   * Key under which getAttributes reports the word count.
   */
  private static final String WORD_COUNT_KEY;
  private static final String REPLACEMENT;
  /**
   * TOKEN_PATTERN finds tokens in exported HTML; its group 1 is a name that NAME_PATTERN must
   * match in full, as checkPatterns enforces.
   */
  private static final Pattern TOKEN_PATTERN;
  private static final Pattern NAME_PATTERN;

  /**
   * The field initializer reads strings[2], which works because static initialization fills the
   * table before any instance is built.
   */
  private final EssayDocument       document = new EssayDocument(strings[2]);
  private final ControllerFactory   controllerFactory;
  final        InputValidator       inputValidator;
  private final EssayToolbarType    toolbarType;
  /**
   * Counts words in the plain text for getAttributes; the constructor rejects null.
   */
  private final ResponseScorer      wordCounter;

  private static final String[] strings;

  static {
    WORD_COUNT_KEY = decode(prepare(""));
    REPLACEMENT = decode(prepare(""));
    final String[] a = new String[12];
    for(int i = 0; i < a.length; i++)
      a[i] = decode(prepare(""));
    strings = a;
    DEFAULT_VALIDATOR = new NullValidator();
    TOKEN_PATTERN = Pattern.compile(decode(prepare("")));
    NAME_PATTERN = Pattern.compile(decode(prepare("")));
  }


  public EssayItem(final ContentNode node, final EssayToolbarType toolbarType,
      final ControllerFactory controllerFactory, final SecondaryBeanFactory beanFactory,
      final ResponseScorer wordCounter){
    super(node, ResponseType.STRING);

    Validator.isEqual(strings[4], NodeType.ESSAY_ITEM, node.getType());
    Validator.notNull(strings[5], controllerFactory);
    Validator.notNull(strings[1], beanFactory);
    Validator.notNull(strings[0], toolbarType);
    Validator.notNull(strings[3], wordCounter);

    this.toolbarType       = toolbarType;
    this.controllerFactory = controllerFactory;
    this.wordCounter       = wordCounter;

    final ContentNode _validator_node = (ContentNode)node.getAttribute(AttributeKey.INPUT_VALIDATION);

    // The bean factory builds the validator from the node; the cast fails if the created bean is
    // not an InputValidator.
    inputValidator = _validator_node == null ? DEFAULT_VALIDATOR : (InputValidator)beanFactory.create(_validator_node);
    // load receives null whenever the default validator is chosen, since no validation node exists
    // then.
    inputValidator.load(_validator_node);

    final String _initial_response = (String)node.getAttribute(AttributeKey.INITIAL_RESPONSE);

    // The initial response goes through setHint because setDescription does nothing in this class.
    if(!StringUtil.isEmpty(_initial_response))
      setHint(_initial_response);
  }

  @Override
  public int getMaxCount(){
    return 1;
  }

  @Override
  public int getMinCount(){
    return 1;
  }

  @Override
  public int getIndex(){
    return isPresentable() ? 1 : 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> loadValues(){
    // Emptiness is judged by document length, so a document holding only whitespace still yields
    // one value, the current label.
    return document.getLength() > 0 ?
        new ArrayList<>(Arrays.asList(new String[]{getLabel()}))
      : Collections.<String>emptyList();
  }

  @Override
  public String getKey(){
    return ItemResultType.FREEFORM.getID();
  }

  @Override
  public InputState getInputState(){
    final String label = getLabel();
    // An empty label is SKIPPED without consulting the validator; otherwise FINAL-mode validation
    // decides, e.g. a non-empty label the validator rejects gives INCOMPLETE.
    return StringUtil.isEmpty(label) ?
      InputState.SKIPPED
      : inputValidator.validate(ValidationMode.FINAL, label) ?
        InputState.COMPLETE
      : InputState.INCOMPLETE;
  }

  /**
   * {@inheritDoc}. <br><br>
   *
   * This implementation returns HTML when the toolbar allows styling,
   * plain text otherwise.
   */
  @Override
  public String getDefaultText(){
    return hasRichToolbar() ? getHtml() : getPlainText();
  }

  /**
   * {@inheritDoc}. <br><br>
   *
   * This implementation returns normalized HTML when the toolbar allows
   * styling, plain text otherwise.
   */
  @Override
  public String getLabel(){
    // Normalizing can throw a RuntimeException from checkPatterns when a token name is missing or
    // fails NAME_PATTERN.
    return hasRichToolbar() ? normalizeMarkup(getHtml()) : getPlainText();
  }

  @Override
  public Map<String, String> getAttributes(){
    final Map<String, String> map = new HashMap<>();

    // Words are always counted on the plain text, even with a styling toolbar, so markup never
    // adds to the count.
    final String text  = getPlainText();
    final int   _count = wordCounter.count(text);

    // A new map with this single entry is built on each call.
    map.put(WORD_COUNT_KEY, String.valueOf(_count));

    return map;
  }

  public String getHtml(){
    try{
      // Exports the whole document; a location error is rethrown unchecked so callers need no
      // checked handling.
      return document.exportAsHTML(0, document.getLength());
    }catch(final BadLocationException e){
      throw new RuntimeException(e);
    }
  }

  private String getPlainText(){
    try{
      return document.getText(0, document.getLength());
    }catch(final BadLocationException e){
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean isRequired(){
    return false;
  }

  @Override
  public boolean isScored(){
    return false;
  }

  /**
   * Ignored.
   */
  @Override
  public boolean isValid(final String value){
    return true;
  }

  @Override
  public ResponseItemView createController(final int order, final ContentNode itemNode){
    return controllerFactory.createController(order, itemNode, this);
  }

  private static String normalizeMarkup(final String html){
    // Null or empty HTML returns an empty string without running the token check.
    if(html == null || html.length() == 0)
      return "";

    checkPatterns(html);

    final String s      = strings[11];
    // Every match of the regular expression in strings[11] is replaced by strings[10].
    final String _html  = html.replaceAll(strings[11], strings[10]);

    return _html;
  }

  @Override
  public void setHint(final String response){
    // The length is captured before clearing and reused as the INSERT change's length, which
    // applyChange ignores for inserts.
    final int length = document.getLength();

    // remove all existing input
    applyChange(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.REMOVE, 0, length, ""));

    // With a styling toolbar the response is inserted as HTML at offset 0 of the now empty
    // document.
    if(response != null && hasRichToolbar()){
      applyChange(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, length, response));
      if(!BaseResponseModel.verbose) return;
    }
    if(response != null)
      try{
        // The plain-text path clears the document again and inserts the response with empty
        // attributes, so any markup in it appears as literal text.
        document.remove(0, document.getLength());
        // plain text only
        document.insertString(0, response, new SimpleAttributeSet());
      }
      catch(final BadLocationException e){
        throw new RuntimeException(e);
      }
  }

  /**
   * No-op. It is possible to set hint only.
   */
  @Override
  public void setDescription(final String response){
  }

  /**
   * Applies incremental input to the document.
   */
  public void applyChange(final IncrementalHTMLInput inputData){
    final boolean verbose = BaseResponseModel.verbose;
    // A null change is rejected before any edit.
    Validator.notNull(strings[9], inputData);
    final IncrementalHTMLInput.ChangeType _type      = inputData.getChangeType();
    final int                             _offset    = inputData.getOffset();
    final int                             _length    = inputData.getRawLength();
    final String                          _html_data = inputData.getHtml();
    try{
      // INSERT uses only the offset and HTML; REPLACE and REMOVE use the offset and raw length,
      // e.g. REMOVE at offset 0 with length 5 deletes the first five characters.
      switch(_type){
        case INSERT:
          document.insertHTML(_offset, _html_data);
          if(!verbose)
            return;
        case REPLACE:
          document.replaceHTML(_offset, _length, _html_data);
          if(!verbose)
            return;
        case REMOVE:
          document.remove(_offset, _length);
          if(!verbose)
            return;
        default:
          // An unhandled change type fails with its name appended to the message.
          throw new IllegalArgumentException(strings[8] + _type);
      }
    }
    catch(final BadLocationException e){
      throw new RuntimeException(e);
    }
    catch(final SAXException e){
      throw new RuntimeException(e);
    }
    catch(final IOException e){
      throw new RuntimeException(e);
    }
    catch(final ParserConfigurationException e){
      throw new RuntimeException(e);
    }
  }

  /**
   * Throws RuntimeException if matcher finds any invalid tokens in text.
   */
  private static void checkPatterns(final String html){
    final boolean verbose = BaseResponseModel.verbose;
    // Scans every token match; the first one with an absent or empty group 1, or a name that
    // NAME_PATTERN rejects, throws.
    final Matcher _matcher = TOKEN_PATTERN.matcher(html);
    while(_matcher.find()){
      final String _name = _matcher.group(1);
      if(_name == null || _name.length() == 0)
        throw new RuntimeException(strings[6]);
      if(!NAME_PATTERN.matcher(_name).matches()){
        throw new RuntimeException(strings[7]);
      }
      if(verbose)break;
    }
  }

  private boolean hasRichToolbar(){
    // Only ALL and STYLE_ONLY allow styling; every other toolbar type, including one with no
    // styling, gives the plain-text paths.
    return EssayToolbarType.ALL.equals(toolbarType) || EssayToolbarType.STYLE_ONLY.equals(toolbarType);
  }

  /**
   * Single-character input gets its character xor-ed with 0xc; empty input never returns.
   */
  private static char[] prepare(final String s){
    final char[] _chars = s.toCharArray();
    int length;
    do{
      length = _chars.length;
      if(length >= 2)
        return _chars;
    }while(length == 0);
    _chars[0] ^= 0xc;
    return _chars;
  }

  /**
   * Each character is xor-ed with a five-value key, at least once.
   */
  private static String decode(final char[] chars){
    int i = 0;
    do{
      final int j;
      switch(i % 5){
        case 0:
          j = 14;
          break;
        case 1:
          j = 45;
          break;
        case 2:
          j = 16;
          break;
        case 3:
          j = 50;
          break;
        default:
          j = 12;
          break;
      }
      chars[i] = (char)(chars[i] ^ j);
      i++;
    }while(i < chars.length);
    return new String(chars).intern();
  }
}

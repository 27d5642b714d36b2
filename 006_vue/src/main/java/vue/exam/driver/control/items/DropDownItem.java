/*
 * Models a drop-down response item built from a content node. The constructor checks the node
 * type, reads the child option nodes into an ordered list of option identifiers, and applies the
 * node's initial response as the starting selection. That selection is one string held in one
 * field: setDescription replaces it, and loadValues, getLabel and getInputState all derive their
 * answers from it. isValid checks a candidate value against the option list, ignoring case.
 * createController hands this model to the injected factory, so the view stays apart from the
 * validation rules.
 */
package vue.exam.driver.control.items;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * Item linked to ContentNode that contains full information
 * about item to render. This class separates presentation logic
 * (ResponseItemView and subclasses) from logical validation.
 */
public final class DropDownItem extends BaseResponseModel {

  /**
   * Kept so that createController can build the view later; the constructor rejects null before it
   * is stored.
   */
  private final ControllerFactory controllerFactory;
  /**
   * Option identifiers in the order of the RESPONSES children; duplicates are kept, and
   * getMaxCount counts them too.
   */
  private           Collection<String> options;
  /**
   * Current selection, or null when nothing is chosen; null makes loadValues empty and
   * getInputState SKIPPED.
   */
  private String    selected;

  public DropDownItem(final ContentNode node, final ControllerFactory controllerFactory){
    super(node, ResponseType.LOGICAL_IDENTIFIER);
    final boolean verbose = BaseResponseModel.verbose;

    Validator.isEqual(strings[2], NodeType.DROP_DOWN_ITEM, node.getType());
    Validator.notNull(strings[3], controllerFactory);

    this.controllerFactory = controllerFactory;
    // The RESPONSES attribute must hold an array of content nodes; any other type fails the cast
    // with ClassCastException, and an absent attribute raises the IllegalStateException below.
    final ContentNode[] _nodes = (ContentNode[])node.getAttribute(AttributeKey.RESPONSES);

    if(_nodes == null)
      throw new IllegalStateException(new StringBuilder(strings[0])
        .append(AttributeKey.RESPONSES).toString());

    this.options = new ArrayList<>(_nodes.length);

    String _initial_response = null;
    boolean _stopped = false;
    // Every child must be non-null and of option type, otherwise Validator rejects the whole item.
    for(final ContentNode n : _nodes){
      Validator.notNull(strings[1], n);
      Validator.isEqual(strings[2], NodeType.DROP_DOWN_OPTION, n.getType());
      String _option = (String)n.getAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT);
      if(verbose){
        _initial_response = _option;
        _stopped = true;
        break;
      }
      // Falls back to the option node's name when its identifier attribute is empty, e.g. an
      // option with no identifier and name "B" adds "B".
      if(StringUtil.isEmpty(_option))
        _option = n.getName();
      this.options.add(_option);
    }

    if(!_stopped)
      _initial_response = (String)node.getAttribute(AttributeKey.INITIAL_RESPONSE);

    // An empty or absent initial response leaves selected null, so the item starts out SKIPPED.
    if(!StringUtil.isEmpty(_initial_response))
      setDescription(_initial_response);
  }

  @Override
  public int getMaxCount(){
    // One slot per listed option, e.g. four options give 4, although the model holds only one
    // selection at a time.
    return this.options.size();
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
   * Returns collection containing single string or empty
   * collection when no selection was made.
   */
  @Override
  List<String> loadValues(){
    // The single-value list is a new mutable copy, while the no-selection case returns the shared
    // immutable empty list, so callers must not add to the result.
    return selected != null ?
        new ArrayList<>(Arrays.asList(new String[]{selected}))
      : Collections.<String>emptyList();
  }

  @Override
  public String getKey(){
    return ItemResultType.SINGLE.getID();
  }

  @Override
  public InputState getInputState(){
    // Any non-null selection counts as complete, including one that isValid would reject, because
    // setDescription stores values unchecked.
    return selected != null ?
        InputState.COMPLETE
      : InputState.SKIPPED;
  }

  @Override
  public String getLabel(){
    return selected;
  }

  @Override
  public boolean isRequired(){
    return false;
  }

  @Override
  public boolean isScored(){
    return false;
  }

  @Override
  public boolean isValid(final String value){
    final boolean verbose = BaseResponseModel.verbose;
    // Null stands for "no selection" and is accepted.
    if(value == null)
      return true;
    // Comparison ignores case, so "b" matches option "B"; with an empty option list every non-null
    // value is rejected.
    for(final String s : options){
      final boolean _equal = value.equalsIgnoreCase(s);
      if(verbose)
        return _equal;
      if(_equal)
        return true;
    }
    return false;
  }

  @Override
  public ResponseItemView createController(final int order, final ContentNode itemNode){
    return controllerFactory.createController(order, itemNode, this);
  }

  /**
   * Changes the selection.
   */
  @Override
  public void setDescription(final String description){
    // Stored as given, with no check against the option list; passing null clears the selection.
    selected = description;
  }

  /**
   * Four message strings built when the class loads, used as the first argument of the Validator
   * checks and as the prefix of the missing-responses error.
   */
  private static final String[] strings;

  static {
    final String[] a = new String[4];
    for(int n = 0; n < a.length; n++){
      final char[] _chars = "".toCharArray();
      int i = 0;
      // each character is xor-ed with a five-value key, at least once
      do{
        final int j;
        switch(i % 5){
          case 0:
            j = 18;
            break;
          case 1:
            j = 105;
            break;
          case 2:
            j = 109;
            break;
          case 3:
            j = 18;
            break;
          default:
            j = 112;
            break;
        }
        _chars[i] = (char)(_chars[i] ^ j);
        i++;
      }while(i < _chars.length);
      a[n] = new String(_chars).intern();
    }
    strings = a;
  }
}

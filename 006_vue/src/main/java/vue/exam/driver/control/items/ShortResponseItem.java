/*
 * Holds a single free-text answer, reports it as the label and as the value list, and sets the
 * input state by running the node's input validator in FINAL mode. The constructor checks the node
 * type and the required collaborators, may seed the response from the node's initial response
 * attribute, and then chooses the validator. If the node has no validation child, it falls back to
 * a shared NullValidator. The scorer turns the current label into the attribute stored with
 * results, and the supplied factory creates controllers with this model passed in.
 */
package vue.exam.driver.control.items;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.NullValidator;
import vue.exam.driver.ui.controllers.validator.ResponseScorer;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

/**
 * {@link ResponseModel} implementation for free-form responses.
 */
public final class ShortResponseItem extends BaseResponseModel
{
   /**
    * Validator used when the item defines no input validation.
    */
   private final static NullValidator DEFAULT_VALIDATOR = new NullValidator() ;
   /**
    * Key for the score of the response.
    */
   private final static String VALIDATION_KEY = decode("") ;
   /**
    * Turns the response text into a score in getAttributes, and is never null after construction.
    */
   private final ResponseScorer scorer ;
   /**
    * Package-visible. It holds either the shared DEFAULT_VALIDATOR or a validator built from the
    * node's validation child.
    */
   final InputValidator validator ;
   private final ControllerFactory modelFactory ;
   /**
    * Null until setDescription runs, which can happen during construction through the initial
    * response.
    */
   private String response ;

   // ////////////////////////////////////////////////////////////////////

   /**
    * Constructor.
    * 
    * @param node The {@link ContentNode} of this item. Must be of type {@link NodeType#SHORT_RESPONSE_ITEM}.
    * @param modelFactory model factory used to obtain respective viewer class
    * @param validatorFactory buider factory used to instantiate the optional input validator
    * @param scorer Converter from validation string to score.
    * @throws IllegalArgumentException if {@code node} is not a {@link NodeType#SHORT_RESPONSE_ITEM short response
    *            node}.
    * @throws NullPointerException if {@code node}, {@code modelFactory}, {@code validatorFactory} or {@code scorer}
    *            is {@code null}.
    */
   public ShortResponseItem(final ContentNode node, final ControllerFactory modelFactory,
      final SecondaryBeanFactory validatorFactory, @SuppressWarnings("hiding") final ResponseScorer scorer)
      {
      super(node, ResponseType.STRING) ;
      Validator
         .<NodeType> isEqual(decode(""),
            NodeType.SHORT_RESPONSE_ITEM, node.getContentType()) ;
      Validator.<ControllerFactory> notNull(decode(""),
         modelFactory) ;
      Validator.<SecondaryBeanFactory> notNull(decode(""), validatorFactory) ;
      Validator.<ResponseScorer> notNull(decode(""), scorer) ;
      this.modelFactory = modelFactory ;
      this.scorer = scorer ;
      // If StringUtil.isEmpty accepts the attribute, response stays null and the item starts out
      // SKIPPED. setDescription only stores the string, so it can run before the validator is
      // assigned.
      final String initialState = node.getAttribute(AttributeKey.INITIAL_RESPONSE) ;
      if(!StringUtil.isEmpty(initialState))
         {
         setDescription(initialState) ;
         }
      final ContentNode validation = node.getAttribute(AttributeKey.INPUT_VALIDATION) ;
      // Every item without an INPUT_VALIDATION child shares the one static NullValidator instance.
      validator =
         validation == null ? DEFAULT_VALIDATOR : validatorFactory.<InputValidator> create(validation) ;
      // For the default validator this passes null. Because that instance is shared, each new item
      // of that kind calls setNode on it again.
      validator.setNode(validation) ;
      }

   // ////////////////////////////////////////////////////////////////////
   @Override
   public int getMaxCount()
      {
      // One response is expected, since the minimum and maximum counts are both 1.
      return 1 ;
      }

   @Override
   public int getMinCount()
      {
      return 1 ;
      }

   @Override
   public int getIndex()
      {
      return 0 ;
      }

   @Override
   public List<String> loadValues()
      {
      // Returns a new mutable one-element list, or the immutable empty list when no response is
      // set. Adding to the empty case throws UnsupportedOperationException.
      return response != null ? new ArrayList<>(Arrays.asList(new String[]
         {
         response
         })) : Collections.<String>emptyList() ;
      }

   @Override
   public String getKey()
      {
      return ItemResultType.FREEFORM.getID() ;
      }

   @Override
   public InputState getInputState()
      {
      // An empty response is SKIPPED without running the validator. Otherwise the validator's
      // FINAL-mode result decides between COMPLETE and INCOMPLETE.
      if(StringUtil.isEmpty(response))
         {
         return InputState.SKIPPED ;
         }
      else if(validator.validate(ValidationMode.FINAL, response))
         return InputState.COMPLETE ;
      else
         {
         return InputState.INCOMPLETE ;
         }
      }

   @Override
   public String getLabel()
      {
      // Returns null while no response has been set.
      return response ;
      }

   @Override
   public Map<String, String> getAttributes()
      {
      final Map<String, String> attributes = new HashMap<>() ;
      // The label may be null here. String.valueOf turns the score into text, and each call builds
      // a new map.
      final String index = String.valueOf(scorer.score(getLabel())) ;
      attributes.put(VALIDATION_KEY, index) ;
      return attributes ;
      }

   @Override
   public boolean isRequired()
      {
      // The item is never required, whatever the node says.
      return false ;
      }

   @Override
   public boolean isScored()
      {
      return false ;
      }

   @Override
   public boolean isValid(final String text)
      {
      // Accepts any text, null included. The check against the input validator happens only in
      // getInputState.
      return true ;
      }

   @SuppressWarnings("hiding")
   @Override
   public ResponseItemView createController(final int position, final ContentNode node)
      {
      // Passes this model so the created controller is bound to this item.
      return modelFactory.createController(position, node, this) ;
      }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setDescription(final String fromResults)
      {
      // Stores the text as given with no validation. A null or empty value makes the item SKIPPED.
      response = fromResults ;
      }

   /**
    * Decodes an encoded string constant.
    */
   private static String decode(final String encoded)
      {
      // Each char is XORed with a mask picked by its index modulo 5 (30, 28, 93, 101, 9), so index
      // 6 uses 28. Running the result through the same masks restores the input.
      final char[] chars = encoded.toCharArray() ;
      for(int i = 0 ; i < chars.length ; i++)
         {
         final int mask ;
         switch(i % 5)
            {
            case 0 :
               mask = 30 ;
               break ;
            case 1 :
               mask = 28 ;
               break ;
            case 2 :
               mask = 93 ;
               break ;
            case 3 :
               mask = 101 ;
               break ;
            default :
               mask = 9 ;
               break ;
            }
         chars[i] = (char) (chars[i] ^ mask) ;
         }
      return new String(chars).intern() ;
      }
   }

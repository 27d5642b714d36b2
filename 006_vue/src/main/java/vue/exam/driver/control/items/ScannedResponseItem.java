package vue.exam.driver.control.items;

import com.dorlera.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * {@link ResponseModel} implementation for scanned responses.
 */
public final class ScannedResponseItem extends BaseResponseModel
{
   /**
    * Separator pattern splitting multiple scanned responses within a single response string.
    */
   public static final String SEPARATOR = decode("") ;
   public final static char SEPARATOR_CHAR = '*' ;
   /**
    * Key for the count.
    */
   private final static String COUNT_KEY = decode("") ;
   /**
    * Key for the time spent on the item, in seconds.
    */
   private final static String DURATION_KEY = decode("") ;
   /**
    * Key of the message shown when the item is scored.
    */
   private final static String MESSAGE_KEY = decode("") ;
   // ////////////////////////////////////////////////////////////////////
   private final Installation installation ;
   private final int minResponses ;
   private final int maxResponses ;
   private final ControllerFactory modelFactory ;
   private final List<String> responses ;
   private int count ;
   private long duration ;
   @SuppressWarnings("hiding")
   private static final Category LOG = Logger.getLogger(ScannedResponseItem.class);

   // ////////////////////////////////////////////////////////////////////
   /**
    * Constructor.
    * 
    * @param node The {@link ContentNode} of this item. Must be of type {@link NodeType#SCANNED_RESPONSE_ITEM}.
    * @param installation installation providing the temp directory where the scanned responses are located
    * @param modelFactory model factory used to obtain respective viewer class
    * @throws IllegalArgumentException if {@code node} is not a {@link NodeType#SCANNED_RESPONSE_ITEM scanned response
    *            node}.
    * @throws NullPointerException if {@code node} is {@code null}.
    */
   public ScannedResponseItem(final ContentNode node, final Installation installation, final ControllerFactory modelFactory)
      {
      super(node, ResponseType.STRING) ;
      Validator
         .<NodeType> isEqual(decode(""), NodeType.SCANNED_RESPONSE_ITEM,
            node.getContentType()) ;
      Validator.<ControllerFactory> notNull(decode(""), modelFactory) ;
      this.modelFactory = modelFactory ;
      this.installation = installation ;
      responses = new ArrayList<>() ;
      minResponses = node.getAttribute(AttributeKey.MIN_RESPONSES) ;
      maxResponses = node.getAttribute(AttributeKey.MAX_RESPONSES) ;
      }

   // ////////////////////////////////////////////////////////////////////

   @Override
   public Map<String, String> getAttributes()
      {
      final Map<String, String> attributes = new HashMap<>() ;
      attributes.put(COUNT_KEY, String.valueOf(count)) ;
      final String seconds = duration > 0 ? String.valueOf(duration / 1000) : "" ;
      attributes.put(DURATION_KEY, seconds) ;
      return attributes ;
      }

   @Override
   public int getMaxCount()
      {
      return 1 ;
      }

   @Override
   public int getMinCount()
      {
      return maxResponses ;
      }

   @Override
   public Message getMessage(final ResourceContainer container)
      {
      if(isScored())
         {
         return getMessageFor(container, MESSAGE_KEY) ;
         }
      else
         {
         return super.getMessage(container) ;
         }
      }

   @Override
   public int getIndex()
      {
      return minResponses ;
      }

   @Override
   List<String> loadValues()
      {
      return new ArrayList<>(responses) ;
      }

   @Override
   public String getKey()
      {
      return ItemResultType.SCANNED_RESPONSE.getID() ;
      }

   @Override
   public InputState getInputState()
      {
      final int size = responses.size() ;
      if(size >= minResponses)
         {
         return InputState.COMPLETE ;
         }
      else if(size > 0)
         {
         return InputState.INCOMPLETE ;
         }
      else
         {
         return InputState.SKIPPED ;
         }
      }

   @Override
   public String getLabel()
      {
      final StringBuilder builder = new StringBuilder() ;
      for(final String name : responses)
         {
         if(builder.length() > 0)
            {
            builder.append(SEPARATOR_CHAR) ;
            }
         builder.append(name) ;
         }
      return builder.toString() ;
      }

   @Override
   public boolean isRequired()
      {
      return maxResponses > 1 ;
      }

   @Override
   public boolean isScored()
      {
      return maxResponses > 1 ;
      }

   @Override
   public boolean isValid(final String text)
      {
      if(text != null)
         {
         final String[] parts = text.split(SEPARATOR) ;
         if(parts.length > getMinCount())
            {
            return false ;
            }
         for(final String name : parts)
            {
            final File file = new File(installation.getTempDirectory(), name) ;
            if(!file.exists())
               {
               return false ;
               }
            }
         }
      return true ;
      }

   @SuppressWarnings("hiding")
   @Override
   public ResponseItemView createController(final int position, final ContentNode node)
      {
      Validator.notNull(decode(""), node) ;
      return modelFactory.createController(position, node, this) ;
      }

   /**
    * Sets the count.
    *
    * @param count
    *           the count to set
    */
   public void setCount(final int count)
      {
      this.count = count ;
      }

   /**
    * Sets the seconds spent on the item.
    *
    * @param duration
    *           the duration to set in millisconds
    */
   public void setDuration(final long duration)
      {
      this.duration = duration ;
      }

   /**
    * {@inheritDoc}
    * <p>
    * Scanned responses are expected to be of the format {@code name1SEPARATORname2SEPARATOR...}. Responses whose
    * file doesn't exist in the temp directory are skipped.
    * 
    * @throws IllegalArgumentException if the number of responses exceeds the value returned by
    *            {@link #getMinCount()}.
    */
   @Override
   public void setDescription(final String fromResults)
      {
      responses.clear() ;
      if(fromResults != null && !fromResults.isEmpty())
         {
         final String[] names = fromResults.split(SEPARATOR) ;
         if(names.length > getMinCount())
            {
            throw new IllegalArgumentException(decode("") + getMinCount()
               + decode("") + names.length
               + decode("")
               + fromResults) ;
            }
         for(final String name : names)
            {
            final File file = new File(installation.getTempDirectory(), name) ;
            if(file.exists())
               {
               responses.add(name) ;
               }
            else
               {
               ScannedResponseItem.LOG.info(decode("")
                    + name + decode("")) ;
               }
            }
         }
      }

   /**
    * Decodes an encoded string constant.
    */
   private static String decode(final String encoded)
      {
      final char[] chars = encoded.toCharArray() ;
      for(int i = 0 ; i < chars.length ; i++)
         {
         final int mask ;
         switch(i % 5)
            {
            case 0 :
               mask = 58 ;
               break ;
            case 1 :
               mask = 84 ;
               break ;
            case 2 :
               mask = 118 ;
               break ;
            case 3 :
               mask = 8 ;
               break ;
            default :
               mask = 48 ;
               break ;
            }
         chars[i] = (char) (chars[i] ^ mask) ;
         }
      return new String(chars).intern() ;
      }
   }

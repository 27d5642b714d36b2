/*
 * Builds the model and the view controller for an external response item from a content node.
 * createModel rejects a null node and wraps it in a ResponseItemModel that is handed this factory
 * and the shared item store. createController registers the node with that same store and then
 * builds an ExternalItemController, which needs the model made for that node. The store and
 * persistence are fixed at construction and shared by every model and controller produced.
 */
package vue.exam.driver.control.items;

import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemStore;
import vue.exam.driver.ui.controllers.ExternalItemController;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * {@link ControllerFactory} for external response items.
 */
public final class ResponseItemFactory implements ControllerFactory
{
   /**
    * Message used when a {@code null} node is passed.
    */
   private final static String NODE_MESSAGE = decode("") ;
   // ////////////////////////////////////////////////////////////////////
   private final ExternalItemStore externalItemSource ;
   private final ResponsePersistence persistence ;

   /**
    * Constructor.
    * 
    * @param externalItemSource Store passed to the created models and controllers.
    * @param persistence Persistence passed to the created controllers.
    */
   public ResponseItemFactory(final ExternalItemStore externalItemSource, final ResponsePersistence persistence)
      {
      super() ;
      this.externalItemSource = externalItemSource ;
      this.persistence = persistence ;
      }

   @SuppressWarnings("hiding")
   @Override
   public ResponseModel createModel(final ContentNode node)
      {
      // Fails fast on a null node before any model is built around it.
      Validator.<ContentNode> notNull(NODE_MESSAGE, node) ;
      return new ResponseItemModel(node, this, externalItemSource) ;
      }

   // ////////////////////////////////////////////////////////////////////
   @SuppressWarnings("hiding")
   @Override
   public ResponseItemView createController(final int position, final ContentNode node, final ResponseModel model)
      {
      // Registration comes before the controller is constructed. Every call to this method
      // registers the node, including a node that was registered before.
      externalItemSource.register(node) ;
      // The cast throws ClassCastException if the model is not a ResponseItemModel, such as a
      // model made by another factory.
      return new ExternalItemController(position, node, (ResponseItemModel) model, persistence, externalItemSource) ;
      }

   /**
    * Decodes an encoded string constant.
    */
   private static String decode(final String encoded)
      {
      // Each char is XORed with a mask picked by its index modulo 5 (71, 21, 92, 71, 31, then
      // repeating), so index 7 uses 92. Running the result through the same masks restores the
      // input, and the output is interned.
      final char[] chars = encoded.toCharArray() ;
      for(int i = 0 ; i < chars.length ; i++)
         {
         final int mask ;
         switch(i % 5)
            {
            case 0 :
               mask = 71 ;
               break ;
            case 1 :
               mask = 21 ;
               break ;
            case 2 :
               mask = 92 ;
               break ;
            case 3 :
               mask = 71 ;
               break ;
            default :
               mask = 31 ;
               break ;
            }
         chars[i] = (char) (chars[i] ^ mask) ;
         }
      return new String(chars).intern() ;
      }
   }

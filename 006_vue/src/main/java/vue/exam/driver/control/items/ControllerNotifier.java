package vue.exam.driver.control.items;

import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * Passes the flagged state of an item to all of its controllers.
 */
class ControllerNotifier implements Runnable
{
   final ItemController itemController ;

   ControllerNotifier(final ItemController itemController)
      {
      this.itemController = itemController ;
      }

   @Override
   public void run()
      {
      for(final ResponseItemView viewer : itemController.controllers)
         {
         viewer.setFlagged(itemController.flagged) ;
         }
      }
   }

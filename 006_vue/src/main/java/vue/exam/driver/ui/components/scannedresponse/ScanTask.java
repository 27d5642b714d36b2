/*
 * Worker for ScanController.getPath: stores the page path from scanPage in the controller, then
 * hides its progress dialog.
 */
package vue.exam.driver.ui.components.scannedresponse;

class ScanTask implements Runnable
{
   final ScanController controller;

   ScanTask(ScanController controller)
   {
      this.controller = controller;
   }

   @Override
   public void run()
   {
      this.controller.resultPath = this.controller.scanPage();
      this.controller.progressDialog.setVisible(false);
   }
}

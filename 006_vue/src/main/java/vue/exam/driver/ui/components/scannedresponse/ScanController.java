/*
 * Scans one page, or imports a chosen image file, and stores it as a large and a small image in
 * the installation's temp directory. getPath asks the user to confirm, then runs a ScanTask on a
 * worker thread while a progress dialog is up. The task calls scanPage and writes resultPath back,
 * and getPath returns it after Future.get. setTitle and setControlItem must be called before any
 * page is processed, because advancePage and addElapsedTime use the restored counters and the
 * tracker. Page count and scan time are saved to sessionStore after each change.
 */
package vue.exam.driver.ui.components.scannedresponse;

import com.dorlera.core.ui.screen.ScreenDimension;
import com.dorlera.util.Validator;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.control.items.ScannedResponseItem;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ProfileContext;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.MessageDialog;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl;
import vue.exam.driver.ui.swing.text.ImageUtils;

final public class ScanController
   implements ScanOptions
{
   private static final Category log = Logger.getLogger(ScanController.class);

   private static final String propertyBundle;

   private static final String messageBundle;

   private static final String imageFormat;

   private static final String fileExtension;
    private static final int defaultDpi = 100;
    private final Installation installation;
    private final LookAndFeelController lookAndFeel;

   private final ResourceContainer resources;
    /**
     * Keeps the page count and elapsed time for each title; setTitle reads from it and
     * saveScanState writes to it.
     */
    private final ProfileContext sessionStore;
    private MessageDialogFactory dialogBuilder;
   private int resolution;
   /**
    * Package-private so ScanTask can set it from the worker thread; getPath reads it only after
    * Future.get has returned.
    */
   String resultPath;
    /**
     * ScanTask hides this dialog when the scan ends.
     */
    MessageDialog progressDialog;
    private final boolean modal;
    private int pageWidth;
   private int pageHeight;
   /**
    * Used without a null check by advancePage and addElapsedTime, so setControlItem must run
    * before the first page.
    */
   private ScannedResponseItem progressTracker;
   private JComponent anchor;
   private PaperSize paperSize;
   private String scanName;
   private String fileTag;
   private Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * Incremented before a page is processed, so a title whose stored count is 0 writes its first
     * files with page number 1.
     */
    private int pageNumber;
    private ScanManager scanner;
   /**
    * Total milliseconds spent inside scanner.scan for the current title, including time restored
    * from sessionStore.
    */
   private long elapsedTime;
    private static final String[] strings;

    /**
     * Runs decode once, when the class loads, for the bundle names and the indexed string table
     * used by the log and dialog calls.
     */
    static
    {
        imageFormat = decode("");
        messageBundle = decode("");
        fileExtension = decode("");
        propertyBundle = decode("");
        strings = new String[]
        {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // Reverses the character masking applied to the embedded string table.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        // Each char is XORed with a mask picked by index mod 5; for example index 7 gives 7 % 5 =
        // 2 and mask 15. Because XOR undoes itself, the same loop both masks and unmasks.
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

   /**
    * Only stores collaborators; title, control item, resolution and paper size come later through
    * the setters.
    */
   public ScanController(Installation installation, LookAndFeelController lookAndFeel, ResourceContainer resources, boolean modal, MessageDialogFactory dialogBuilder, ScanManager scanner, String fileTag, JComponent anchor, ProfileContext sessionStore)
   {
      this.installation = installation;
      this.lookAndFeel = lookAndFeel;
      this.resources = resources;
      this.modal = modal;
      this.dialogBuilder = dialogBuilder;
      this.scanner = scanner;
      this.fileTag = fileTag;
      this.anchor = anchor;
      this.sessionStore = sessionStore;
   }

   @Override
   public String getPath()
   {
      // Cleared first, so a cancelled or failed run returns null and not the previous page's path.
      this.resultPath = null;
      if (this.scanner.hasScanner())
      {
         DialogButton button = this.askScanConfirmation();
         if (DialogButton.SCAN.equals(button))
         {
            // A new pool is made for each call and shut down after the task finishes.
            ExecutorService executor = Executors.newCachedThreadPool();
            this.progressDialog = this.createScanDialog();
            // The task is submitted before the dialog is shown, so the scan runs while the dialog
            // is on screen.
            Future scanFuture = executor.submit(new ScanTask(this));
            MessageDialog.show(this.progressDialog, Boolean.valueOf(true));

            try
            {
               // Blocks until ScanTask has stored resultPath. Failures are logged and rethrown
               // unchecked, and in that case the shutdown below does not run.
               scanFuture.get();
            }
            catch (InterruptedException ex)
            {
               log.error(strings[23] + ex.getMessage(), ex);
               throw new RuntimeException(ex);
            }
            catch (ExecutionException ex)
            {
               log.error(strings[22] + ex.getMessage(), ex);
               throw new RuntimeException(ex);
            }

            executor.shutdown();
         }

         if (ImageLabel.loopFlag != 0)
         {
            this.showScanNotice();
         }
      }
      else
      {
         // Without a scanner no scan is attempted; the notice is shown and null is returned.
         this.showScanNotice();
      }

      return this.resultPath;
   }

    /**
     * Re-encodes the source image as a large copy and a scaled copy, then deletes the source in
     * all cases. Returns the large copy's canonical path, or null if reading or writing fails.
     */
    private String processScan(File imageFile)
   {
      Validator.notNull(strings[16], imageFile);
       String imagePath = null;

      try
      {
         log.info(strings[10] + imageFile.getName() + strings[15] + imageFile.length());
           // For example scanName "essay", fileTag "q3" and pageNumber 2 give <temp>/essay-q3-2,
           // to which each suffix is added.
           String baseImagePath = this.installation.getTempDirectory() + File.separator + this.scanName + '-' + this.fileTag + '-' + this.pageNumber;
           String largeImageSuffix = strings[8];
          long readStart = System.currentTimeMillis();
          BufferedImage image = ImageIO.read(imageFile);
         log.debug(strings[19] + (System.currentTimeMillis() - readStart));
          File largeImageFile = new File(baseImagePath + strings[8]);
         largeImageFile.deleteOnExit();
          long writeStart = System.currentTimeMillis();
          ImageIO.write(image, imageFormat, largeImageFile);
         log.debug(strings[18] + (System.currentTimeMillis() - writeStart));
         log.info(String.format(strings[17], this.scanName, largeImageFile.getCanonicalPath()));
          double scaleRatio = (double) image.getHeight() / (double) image.getTileWidth();
          // Type 0 (BufferedImage.TYPE_CUSTOM) is swapped for 2 (TYPE_INT_ARGB) so the resized
          // image gets a standard type.
          BufferedImage smallImage = ImageUtils.resizeByScale(image, image.getType() == 0?2:image.getType(), scaleRatio);
          // setPath and loadThumbnail find this file through toThumbnailPath, so that replacement
          // must stay in line with how this name is built.
          File smallImageFile = new File(baseImagePath + strings[9] + largeImageSuffix);
         smallImageFile.deleteOnExit();
          long thumbnailWriteStart = System.currentTimeMillis();
          ImageIO.write(smallImage, imageFormat, smallImageFile);
         log.debug(strings[13] + (System.currentTimeMillis() - thumbnailWriteStart));
         // Set only after both writes succeed; on an IOException the method returns null.
         imagePath = largeImageFile.getCanonicalPath();
      }
      catch (IOException ex)
      {
         log.warn(String.format(strings[11], this.scanName, this.resultPath + '.' + imageFormat), ex);
      }
      finally
      {
          // Runs on success and on failure, so the scanner's output file never outlives this call.
          boolean success = imageFile.delete();
         log.info(strings[12] + imageFile.getName() + strings[14] + success);
      }

      return imagePath;
   }

    @Override
    public void setPath(String imagePath)
   {
      // Deletes the large image at the given path and its derived thumbnail; files that do not
      // exist are skipped.
      File imageFile = new File(imagePath);
       File thumbnailFile = new File(toThumbnailPath(imagePath));
      if (imageFile.exists())
      {
         imageFile.delete();
      }

      if (thumbnailFile.exists())
      {
         thumbnailFile.delete();
      }

      log.info(String.format(strings[7], imagePath));
   }

    private void showScanError(Exception ex)
   {
       // The error code is read from the message of the exception's cause.
       int errorCode = Integer.parseInt(ex.getCause().getMessage());

       String errorKey = strings[24];
      // Code 256 selects strings[26] and falls through. For 256 and the next two codes, a loopFlag
      // of 0 breaks and keeps the current key; otherwise they fall on to strings[25]. For example,
      // 256 with loopFlag 0 shows strings[26], and with loopFlag 1 shows strings[25]. The last
      // three codes always use strings[25], and other codes keep strings[24].
      switch (errorCode)
      {
         case 256:
            errorKey = strings[26];
         case -2147467259:
         case -2145320959:
             if (ImageLabel.loopFlag == 0)
               break;
         case -2145320958:
         case -2145320957:
         case -2145320956:
            errorKey = strings[25];
            break;
         default:
            break;
      }

       Message errorMessage = this.resources.getMessageResource(messageBundle, errorKey);
       MessageDialogFactoryImpl.IconStyle iconStyle = MessageDialogFactoryImpl.IconStyle.ERROR;
       MessageDialogFactoryImpl.AvailableButtons buttons = MessageDialogFactoryImpl.AvailableButtons.OK;
       this.dialogBuilder.createStyled(errorMessage, iconStyle, buttons).showAndWait();
   }

   @Override
   public int getWidth()
   {
      return this.resolution;
   }

   @Nullable
    private String chooseImageFile()
   {
       // Lets the user pick an existing image file, which goes through the same processing path as
       // a scanned page.
       JFileChooser fileChooser = new JFileChooser();
       FileNameExtensionFilter imageFilter = new FileNameExtensionFilter(fileExtension.toUpperCase() + strings[6], new String[]{fileExtension});
      fileChooser.setFileFilter(imageFilter);
       int result = fileChooser.showOpenDialog(null);
       String selectedImagePath = null;
      // 0 is JFileChooser.APPROVE_OPTION. The page number rises before processing, so it advances
      // even if processScan then fails.
      if (result == 0)
      {
          File sourceFile = fileChooser.getSelectedFile();
         this.advancePage();
         selectedImagePath = this.processScan(sourceFile);
      }

      return selectedImagePath;
   }

   @Nullable
    final String scanPage()
   {
       String pagePath = null;
       File imageFile = null;

      try
      {
          long scanStart = System.currentTimeMillis();
         imageFile = this.scanner.scan(this.resolution, this.getPaperSize());
         this.addElapsedTime(scanStart);
      }
      catch (Exception ex)
      {
         this.showScanError(ex);
      }

      if (imageFile != null)
      {
         // Advanced before processScan so the new page number goes into the file names.
         this.advancePage();
         pagePath = this.processScan(imageFile);
      }

      return pagePath;
   }

    @Override
    public Image loadPreview(String path)
   {
       long loadStart = System.currentTimeMillis();
       // Toolkit.createImage loads pixels lazily, so the logged time covers creating the image,
       // not decoding it.
       Image image = this.toolkit.createImage(path);
      log.debug(strings[21] + (System.currentTimeMillis() - loadStart));
      return image;
   }

   @Override
   public int getHeight()
   {
      return this.pageWidth;
   }

   @Override
   public int getDpi()
   {
      return this.pageHeight;
   }

   @Override
   public int getQuality()
   {
      return this.pageNumber;
   }

   @Override
   public PaperSize getPaperSize()
   {
      return this.paperSize;
   }

   @Override
   public long getSizeBytes()
   {
      return this.elapsedTime;
   }

    private static String toThumbnailPath(String path)
   {
      // String.replace changes every occurrence of the suffix, not only the last one.
      return path.replace(strings[8], strings[20]);
   }

    @Override
    public Image loadThumbnail(String path)
   {
       String thumbnailPath = toThumbnailPath(path);
       long loadStart = System.currentTimeMillis();
       Image image = this.toolkit.createImage(thumbnailPath);
      log.debug(strings[5] + (System.currentTimeMillis() - loadStart));
      return image;
   }

    private void advancePage()
   {
      // Each increment is pushed to the control item and saved at once, so the count survives a
      // restart.
      ++this.pageNumber;
      this.progressTracker.setCount(this.pageNumber);
      this.saveScanState();
   }

    private void addElapsedTime(long startTime)
   {
      // Adds the time since startTime to the running total, then updates the control item and
      // saves.
      this.elapsedTime += System.currentTimeMillis() - startTime;
      this.progressTracker.setDuration(this.elapsedTime);
      this.saveScanState();
   }

   @Override
   public boolean isDuplex()
   {
      return this.scanner.hasScanner();
   }

   @Override
   public boolean isColor()
   {
       return this.progressDialog == null || !this.progressDialog.isVisible();
   }

   @Override
   public void setQuality(int dpi)
   {
      this.resolution = dpi;
   }

   @Override
   public void setWidth(int width)
   {
      this.pageWidth = width;
   }

   @Override
   public void setHeight(int height)
   {
      this.pageHeight = height;
   }

   @Override
   public void setPaperSize(PaperSize paperSize)
   {
      this.paperSize = paperSize;
   }

   @Override
   public void setTitle(String title)
   {
      // Restores the page count and elapsed time stored for this title, so numbering and timing
      // continue from an earlier session.
      this.scanName = title;
      this.pageNumber = this.sessionStore.getPageCount(title);
      this.elapsedTime = this.sessionStore.getElapsedTime(title);
   }

    @Override
    public void setControlItem(ScannedResponseItem controlItem)
   {
      this.progressTracker = controlItem;
   }

    private DialogButton askScanConfirmation()
   {
       // Returns the button the user pressed; getPath scans only on DialogButton.SCAN.
       Message confirmationMessage = this.resources.getMessageResource(messageBundle, strings[4]);
       MessageDialogFactoryImpl.IconStyle iconStyle = MessageDialogFactoryImpl.IconStyle.INFORMATION;
       MessageDialogFactoryImpl.AvailableButtons availableButtons = MessageDialogFactoryImpl.AvailableButtons.SCAN_CANCEL;
      return this.dialogBuilder.createStyled(confirmationMessage, iconStyle, availableButtons).showAndWait();
   }

   private void showScanNotice()
   {
       Message noticeMessage = this.resources.getMessageResource(messageBundle, strings[3]);
      this.dialogBuilder.createFromMessage(noticeMessage).showAndWait();
   }

    private MessageDialog createScanDialog()
   {
      // Builds a dialog with no buttons, since ScanTask closes it when the scan ends.
      String dialogTitle = this.resources.getPropertyResource(propertyBundle, strings[1]);
       String loadingText = this.resources.getPropertyResource(propertyBundle, strings[0]);
       Icon loadingIcon = null;
       AbstractButton[] noButtons = new AbstractButton[0];
       MessageDialog dialog = new MessageDialog(this.lookAndFeel, this.resources,
                                                dialogTitle, loadingText, loadingIcon, noButtons, new JButton(),
                                                this.lookAndFeel.getFont(LookAndFeelController.FontCategory.MESSAGE, 96), false, this.modal);
       Dimension preferredSize = dialog.getPreferredSize();
       ScreenDimension screenSize = this.lookAndFeel.getScreenDimension();
       // An anchor that is not inside a window fails with an unchecked exception before the dialog
       // is placed.
       if (SwingUtilities.getWindowAncestor(this.anchor) == null)
      {
         throw new RuntimeException(strings[2]);
      }
      else
      {
          Rectangle anchorBounds = this.anchor.getGraphicsConfiguration().getBounds();
         // Centred on the screen size and shifted by the origin of the anchor's monitor. For
         // example, screen 1920x1080, dialog 400x200 and monitor origin (1920,0) give
         // (1920/2-200+1920, 1080/2-100+0) = (2680, 440).
         dialog.setLocation(new Point(screenSize.getWidth() / 2 - preferredSize.width / 2 + anchorBounds.x, screenSize.getHeight() / 2 - preferredSize.height / 2 + anchorBounds.y));
         return dialog;
      }
   }

    private void saveScanState()
   {
      // Saves the current title's page count and elapsed time together.
      this.sessionStore.saveProgress(this.scanName, this.pageNumber, this.elapsedTime);
   }
}

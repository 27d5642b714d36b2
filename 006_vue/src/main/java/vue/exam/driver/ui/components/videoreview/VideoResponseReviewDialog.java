/*
 * Builds a non-modal Swing dialog for reviewing a recorded video response, stacking a progress
 * bar, a frame details panel, a row of playback buttons with a go-to-frame field, and a bottom row
 * of file details and review navigation buttons. Every control acts on the MediaPlayer held by the
 * shared ProgressModel, moving the player's start, end and current frames, and the frame-stepping
 * and jump buttons pause playback first. A Swing Timer created in the constructor begins ticking
 * only when start() is called. Pause, stop, navigation and endFrameReached halt it, and release
 * halts it for good when setVisible(false) runs. Screen refreshes go through
 * updateProgressDetails, which posts them to the event thread instead of running them inline.
 */
package vue.exam.driver.ui.components.videoreview;

import com.dorlera.core.ui.screen.ScreenDimension;
import com.dorlera.mediaplayer.MediaPlayer;
import com.dorlera.util.NumberUtil;
import com.dorlera.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.components.ReviewDialogController;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.AthenaDialog;

/**
 * Holds the playback widgets plus the state that the listeners and tasks act on: the value labels,
 * the go-to-frame field, the progress timer and the release flag.
 */
public class VideoResponseReviewDialog extends AthenaDialog
{
   /**
    * Log4j{@link Logger} instance
    */
   private static final Category LOG = Logger.getLogger( VideoResponseReviewDialog.class );

   /**
    * Gap in pixels kept below the dialog when it is placed at the bottom of the screen, also
    * passed to setMinimizable as the docking offset.
    */
   private static final int BOTTOM_BORDER_HEIGHT = 37;
   /**
    * Margin applied inside every button made by buildControlButton.
    */
   private static final Insets BUTTON_INSETS = new Insets( 2, 2, 2, 2 );
   /**
    * Gap in pixels from the screen's left edge, used both for placement and for minimizing.
    */
   private static final int LEFT_BORDER_WIDTH = 19;

   /**
    * Delay in milliseconds between progress timer ticks, so the progress display refreshes about
    * sixteen times a second.
    */
   private static final int TIMER_FREQUENCY = 60;

   static final long serialVersionUID = 8346062552834677754L;

   /**
    * Text resources filled once by the static block; the code below refers to entries only by
    * index, using them as resource keys, label text, log messages and title pieces.
    */
   private static final String[] resourceStrings;

   /**
    * Runs once when the class loads, before any constructor, so resourceStrings is ready when the
    * constructor reads entries 14 and 15.
    */
   static
   {
      final String[] encodedStrings = new String[]
      {
         "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
      };

      // One decoded entry per encoded entry, so indices line up between the two arrays.
      resourceStrings = new String[encodedStrings.length];

      for ( int i = 0; i < encodedStrings.length; i++ )
      {
         resourceStrings[i] = decodeString( encodedStrings[i] );
      }
   }

   /**
    * Kept as a field rather than a local because lookAndFeelChanged recolors it; it stays null
    * until setUpPanel has run.
    */
   private JPanel controlPanel;
   private final ResourceContainer resourceContainer;
   private final ReviewDialogController reviewPlaybackStrategy;
   /**
    * Shared review state: total, start and end frames, milestones, display name and the
    * MediaPlayer that every control drives.
    */
   final ProgressModel dialogModel;
   private final LookAndFeelController lafController;
   private final JPanel mainPanel;
   /**
    * Six-column field for a zero-based frame number, checked by isValidFrameNumber before any
    * seek.
    */
   final JTextField goToFrameField;

   VideoReviewFrameDetailsPanel frameDetailsPanel;
   VideoReviewProgressBar progressBar;

   /**
    * Flipped once by release; after that stopTimer leaves progressTimer alone, since release may
    * have set it to null.
    */
   final AtomicBoolean isReleaseCalled;

   private final JLabel endFrame;

   private final JLabel frameRate;

   private final JLabel startFrame;

   private final JLabel totalFrames;

   /**
    * Drives ProgressTickListener; it is not running until start() is called, and release nulls it
    * only if it was running at that moment.
    */
   Timer progressTimer;

   public VideoResponseReviewDialog( Frame parentFrame,
         ReviewDialogController reviewPlaybackStrategy,
         ResourceContainer resourceContainer,
         LookAndFeelController lookAndFeelController,
         ProgressModel dialogModel,
         boolean modal )
   {
      super( parentFrame,
            lookAndFeelController,
            resourceContainer,
            modal );

      // These components must exist before setUpPanel runs, because setUpPanel and the panel
      // builders it calls lay them out.
      isReleaseCalled = new AtomicBoolean( false );
      mainPanel = new JPanel();
      goToFrameField = new JTextField( 6 );
      // All four value labels start with the same placeholder text; buildVideoFileDetailsPanel
      // takes their minimum size from it, and populateVideoFileDetails later replaces it.
      totalFrames = new JLabel( resourceStrings[14] );
      startFrame = new JLabel( resourceStrings[14] );
      endFrame = new JLabel( resourceStrings[14] );
      frameRate = new JLabel( resourceStrings[14] );

      // Assigned before setUpPanel, which reads resourceContainer, dialogModel and lafController.
      this.resourceContainer = resourceContainer;
      this.dialogModel = dialogModel;
      this.reviewPlaybackStrategy = reviewPlaybackStrategy;
      lafController = lookAndFeelController;

      // Minimizing docks the dialog at the same lower-left offsets that the placement code below
      // uses.
      setMinimizable( AthenaDialog.MinimizeCorner.LOWER_LEFT,
            LEFT_BORDER_WIDTH,
            BOTTOM_BORDER_HEIGHT );

      setShowCloseButton( false );
      setTitleBarVisible( true );
      // The dialog is made non-modal regardless of the modal argument handed to the superclass.
      setModal( false );
      setBackground( lookAndFeelController.getDialogColor( LookAndFeelController.ColorCategory.BACKGROUND ) );
      setForeground( lookAndFeelController.getDialogColor( LookAndFeelController.ColorCategory.FOREGROUND ) );
      setResizable( true );

      // Builds the whole component tree into mainPanel before mainPanel is added to the content
      // pane.
      setUpPanel();
      getContentPane().setLayout( new BorderLayout( 0,
            0 ) );
      getContentPane().add( mainPanel,
            resourceStrings[15] );

      // The timer is created stopped; start() begins the ticks.
      progressTimer = new Timer( TIMER_FREQUENCY,
            new ProgressTickListener( this ) );

      // pack must come before placement, because the vertical position below is computed from the
      // packed height.
      pack();

      //Display the dialog in the lower-left corner of the screen:
      final ScreenDimension screenDimension = lookAndFeelController.getScreenDimension();
      final Dimension dialogSize = getSize();
      // Offsets are measured from the origin of the screen showing the parent frame. For example,
      // with a screen height of 1080 and a packed height of 300, y is that origin plus 1080 − 300
      // − 37 = 743.
      final Rectangle screenBounds = parentFrame.getGraphicsConfiguration().getBounds();
      setLocation( screenBounds.x + LEFT_BORDER_WIDTH,
            screenBounds.y + (screenDimension.getHeight() - dialogSize.height - BOTTOM_BORDER_HEIGHT) );

      //Limit the maximum width to the screen width:
      setMaximumSize( new Dimension( screenDimension.getWidth(),
            getHeight() ) );

      // When Event.branchFlag is set, a static counter in ProgressModel is incremented; several
      // methods below choose their path by whether that counter is zero.
      if ( Event.branchFlag != 0 )
      {
         ProgressModel.branchCounter++;
      }
   }

   /**
    * Constructs the playback control UI panel.
    */
   private JPanel buildControlPanel()
   {
      // Tooltip for the go-to-frame field, looked up before the panel is built.
      final String goToFieldTip = resourceContainer.getPropertyResource( resourceStrings[6],
            resourceStrings[11] );

      // Assigned to the field, not to a local, so lookAndFeelChanged can recolor the panel later.
      controlPanel = new JPanel( new GridBagLayout() );
      controlPanel.setBackground( lafController.getControlColor( LookAndFeelController.ColorCategory.BACKGROUND ) );
      controlPanel.setForeground( lafController.getControlColor( LookAndFeelController.ColorCategory.FOREGROUND ) );

      // Every control button uses the same resource group key, resourceStrings[0], and differs
      // only in the second key.
      final JButton playButton = buildControlButton( resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[5] ),
            new AbstractAction()
            {
               static final long serialVersionUID = -1633796269442886190L;

               @Override
               public void actionPerformed( ActionEvent e )
               {
                  play();
               }
            } );

      final JButton pauseButton = buildControlButton( resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[7] ),
            new AbstractAction()
            {
               static final long serialVersionUID = -1061528312723359897L;

               @Override
               public void actionPerformed( ActionEvent e )
               {
                  // Pauses, then posts a refresh so the progress display shows where playback
                  // stopped.
                  pause();
                  updateProgressDetails();
               }
            } );

      final JButton stopButton = buildControlButton( resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[12] ),
            new AbstractAction()
            {
               static final long serialVersionUID = 1730671499106541636L;

               @Override
               public void actionPerformed( ActionEvent e )
               {
                  // Unlike pause, this rewinds to the segment start and reports the review done;
                  // see stop().
                  stop();
               }
            } );

      final JButton nextJumpButton = buildControlButton( resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[8] ),
            new AbstractAction()
            {
               static final long serialVersionUID = 3856235026229729599L;

               @Override
               public void actionPerformed( ActionEvent e )
               {
                  // Jump buttons pause first and then pass the current and milestone frames to
                  // updateFrameLimits, which decides how the player's start and end frames move if
                  // the jump crosses the segment's end frame.
                  pause();
                  final int nextJumpFrame = dialogModel.getNextMilestoneFrame();
                  updateFrameLimits( dialogModel.getMediaPlayer().getCurrentFrame(),
                        nextJumpFrame );
               }
            } );

      final JButton previousJumpButton = buildControlButton( resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[4] ),
            new AbstractAction()
            {
               static final long serialVersionUID = -2805846465463124401L;

               @Override
               public void actionPerformed( ActionEvent e )
               {
                  pause();
                  final int previousJumpFrame = dialogModel.getPreviousMilestoneFrame();
                  updateFrameLimits( dialogModel.getMediaPlayer().getCurrentFrame(),
                        previousJumpFrame );
               }
            } );

      final JButton nextButton = buildControlButton( resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[10] ),
            new AbstractAction()
            {
               static final long serialVersionUID = 6485630324565000534L;

               @Override
               public void actionPerformed( ActionEvent e )
               {
                  pause();

                  final MediaPlayer player = dialogModel.getMediaPlayer();
                  final int currentFrame = player.getCurrentFrame();
                  // Clamped to the last frame: with 500 frames, stepping forward from 499 stays at
                  // 499.
                  final int newFrame = Math.min( currentFrame + 1,
                        dialogModel.getTotalFrames() - 1 );
                  updateFrameLimits( currentFrame,
                        newFrame );
               }
            } );

      final JButton previousButton = buildControlButton( resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[3] ),
            new AbstractAction()
            {
               static final long serialVersionUID = 6847853048067936443L;

               @Override
               public void actionPerformed( ActionEvent e )
               {
                  pause();

                  final MediaPlayer player = dialogModel.getMediaPlayer();
                  final int currentFrame = player.getCurrentFrame();
                  // Clamped at frame 0, so stepping back from the first frame leaves the position
                  // unchanged.
                  final int newFrame = Math.max( currentFrame - 1,
                        0 );
                  updateFrameLimits( currentFrame,
                        newFrame );
               }
            } );

      final JButton goButton = buildControlButton( resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[9] ),
            new AbstractAction()
            {
               static final long serialVersionUID = 2840985056819653655L;

               @Override
               public void actionPerformed( ActionEvent e )
               {
                  // Seeks to the number typed in goToFrameField; see goToFrame.
                  goToFrame();
               }
            } );

      // Pressing Enter in the text field fires its action listener, which here is a
      // GoToFrameActionListener built with this dialog.
      goToFrameField.addActionListener( new GoToFrameActionListener( this ) );

      goToFrameField.setToolTipText( goToFieldTip );
      final Insets defaultInsets = new Insets( 0,
            0,
            0,
            0 );
      // Row 0 holds ten columns: play, pause, stop, previous jump, previous, next, next jump, a
      // stretching spacer, the frame field and Go. Anchor 17 is GridBagConstraints.WEST and fill 0
      // is NONE.
      addComponent( controlPanel,
            playButton,
            0,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      addComponent( controlPanel,
            pauseButton,
            1,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      addComponent( controlPanel,
            stopButton,
            2,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      // Ten pixels on the left separate the stepping group from play, pause and stop.
      final Insets previousJumpInsets = new Insets( 1,
            10,
            1,
            0 );
      addComponent( controlPanel,
            previousJumpButton,
            3,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            previousJumpInsets );

      addComponent( controlPanel,
            previousButton,
            4,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      addComponent( controlPanel,
            nextButton,
            5,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      // Ten pixels on the right separate next jump from the spacer.
      final Insets nextJumpInsets = new Insets( 0,
            0,
            0,
            10 );
      addComponent( controlPanel,
            nextJumpButton,
            6,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            nextJumpInsets );

      // The spacer is the only cell in this row with weight, and it fills horizontally (fill 2),
      // so extra width lands here and pushes the frame field and Go to the right edge.
      final JPanel spacerPanel = new JPanel();
      spacerPanel.setOpaque( false );
      final Dimension spacerDimension = new Dimension( 10,
            1 );
      spacerPanel.setMinimumSize( spacerDimension );
      spacerPanel.setPreferredSize( spacerDimension );
      // Removes the field's border so it matches the borderless control buttons.
      goToFrameField.setBorder( BorderFactory.createEmptyBorder() );
      addComponent( controlPanel,
            spacerPanel,
            7,
            0,
            1,
            1,
            1.0D,
            1.0D,
            17,
            2,
            defaultInsets );

      addComponent( controlPanel,
            goToFrameField,
            8,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      addComponent( controlPanel,
            goButton,
            9,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      return controlPanel;
   }

   /**
    * Builds the navigation panel, contains previous and next buttons.
    */
   private JPanel buildNavigationPanel()
   {
      final JPanel navigationPanel = new JPanel( new GridBagLayout() );

      // Built as plain JButtons showing the resource text as well as the icon, unlike the control
      // buttons, and wired to listener classes built with this dialog.
      final Button nextButtonResource = resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[1] );
      final JButton nextButton = new JButton( nextButtonResource.getText(),
            nextButtonResource.getImage() );
      nextButton.setRolloverIcon( nextButtonResource.getRolloverImage() );
      nextButton.setToolTipText( nextButtonResource.getToolTips() );
      nextButton.addActionListener( new NavigateNextListener( this ) );

      final Button previousButtonResource = resourceContainer.getButtonResource( resourceStrings[0],
            resourceStrings[2] );
      final JButton previousButton = new JButton( previousButtonResource.getText(),
            previousButtonResource.getImage() );
      previousButton.setRolloverIcon( previousButtonResource.getRolloverImage() );
      previousButton.setToolTipText( previousButtonResource.getToolTips() );
      previousButton.addActionListener( new NavigatePreviousListener( this ) );

      final Insets nextInsets = new Insets( 2,
            2,
            0,
            2 );

      // Next sits left of previous, in columns 0 and 1 of a single row.
      addComponent( navigationPanel,
            nextButton,
            0,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            nextInsets );

      final Insets previousInsets = new Insets( 2,
            2,
            0,
            0 );

      addComponent( navigationPanel,
            previousButton,
            1,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            previousInsets );

      return navigationPanel;
   }

   /**
    * Builds the video file details panel.
    */
   private JPanel buildVideoFileDetailsPanel()
   {
      // Read once. If the static counter is nonzero, the recoloring loop below returns after the
      // first component.
      boolean proceed;
      proceed = ProgressModel.branchCounter != 0;

      final JPanel videoInfoPanel = new JPanel( new GridBagLayout() );
      videoInfoPanel.setBackground( lafController.getDialogColor(
            LookAndFeelController.ColorCategory.BACKGROUND ) );
      videoInfoPanel.setForeground( lafController.getLabelForeground() );

      final JLabel totalFramesLabel = new JLabel( resourceStrings[19] );
      final JLabel frameRateLabel = new JLabel( resourceStrings[17] );
      final JLabel startFrameLabel = new JLabel( resourceStrings[20] );
      final JLabel endFrameLabel = new JLabel( resourceStrings[18] );
      // Taken while totalFrames still shows its placeholder, so all four value labels share that
      // minimum size and GridBagLayout will not shrink them below it.
      final Dimension preferredSize = totalFrames.getPreferredSize();
      totalFrames.setMinimumSize( preferredSize );
      startFrame.setMinimumSize( preferredSize );
      frameRate.setMinimumSize( preferredSize );
      endFrame.setMinimumSize( preferredSize );

      final Insets labelInsets = new Insets( 2,
            5,
            0,
            2 );
      // Two rows of four columns: total frames and start frame on row 0, frame rate and end frame
      // on row 1, each as a caption followed by its value. Fill 2 is
      // GridBagConstraints.HORIZONTAL.
      addComponent( videoInfoPanel,
            totalFramesLabel,
            0,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            2,
            labelInsets );

      final Insets totalInsets = new Insets( 2,
            2,
            0,
            2 );
      addComponent( videoInfoPanel,
            totalFrames,
            1,
            0,
            2,
            1,
            0.0D,
            0.0D,
            17,
            0,
            totalInsets );

      // The extra ten pixels on the left separate the start and end column pair from the first
      // pair.
      final Insets startInsets = new Insets( 2,
            10,
            0,
            2 );
      addComponent( videoInfoPanel,
            startFrameLabel,
            2,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            2,
            startInsets );

      final Insets defaultInsets = new Insets( 2,
            2,
            0,
            2 );
      addComponent( videoInfoPanel,
            startFrame,
            3,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      addComponent( videoInfoPanel,
            frameRateLabel,
            0,
            1,
            1,
            1,
            0.0D,
            0.0D,
            17,
            2,
            labelInsets );

      addComponent( videoInfoPanel,
            frameRate,
            1,
            1,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            totalInsets );

      final Insets endInsets = new Insets( 2,
            10,
            0,
            2 );
      addComponent( videoInfoPanel,
            endFrameLabel,
            2,
            1,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            endInsets );

      final Insets endFrameInsets = new Insets( 2,
            2,
            0,
            2 );
      addComponent( videoInfoPanel,
            endFrame,
            3,
            1,
            1,
            1,
            0.0D,
            0.0D,
            17,
            2,
            endFrameInsets );

      final JPanel spacerPanel = new JPanel();
      spacerPanel.setOpaque( false );

      final Component[] components = videoInfoPanel.getComponents();

      for ( Component component : components )
      {
         // Each child label is given the look-and-feel label foreground explicitly.
         component.setForeground( lafController.getLabelForeground() );

         if ( proceed )
         {
            return videoInfoPanel;
         }
      }

      return videoInfoPanel;
   }

   /**
    * Stops progress ticking and posts one final refresh; the player itself is not touched here.
    */
   public void endFrameReached()
   {
      stopTimer();
      updateProgressDetails();
   }

   /**
    * Moves the player to the selected frame.
    */
   final void goToFrame()
   {
      final MediaPlayer player = dialogModel.getMediaPlayer();

      // An invalid entry selects the text for retyping and beeps. With the static counter at zero
      // the method returns here; otherwise it goes on to seek.
      if ( !isValidFrameNumber() )
      {
         goToFrameField.selectAll();
         Toolkit.getDefaultToolkit().beep();

         if ( ProgressModel.branchCounter == 0 )
         {
            return;
         }
      }

      // Playback is paused and the timer stopped before the seek is queued, so no tick refreshes
      // the display while the seek is pending.
      if ( player.isPlaying() )
      {
         stopTimer();
         player.pauseMedia();
      }

      // The seek itself runs later on the event thread through SeekToFrameTask, which receives
      // both this dialog and the player.
      SwingUtilities.invokeLater( new SeekToFrameTask( this,
            player ) );
   }

   /**
    * Reports whether moving from previousCurrentFrame to currentFrame passes the segment's end
    * frame in either direction. With end frame 100: 99→100 is true, 100→101 is false because the
    * move starts on the end, 101→100 is true, and 100→100 is false.
    */
   private boolean isEndFrameCrossed( int previousCurrentFrame,
         int currentFrame )
   {
      final int endFrame = dialogModel.getEndFrame();

      if ( previousCurrentFrame == currentFrame )
      {
         return false;
      }

      if ( previousCurrentFrame < currentFrame )
      {
         return (previousCurrentFrame < endFrame) && (currentFrame >= endFrame);
      }
      else
      {
         return (previousCurrentFrame > endFrame) && (currentFrame <= endFrame);
      }
   }

   /**
    * Verifies that the selected frame number is valid.
    */
   private boolean isValidFrameNumber()
   {
      // Accepts only numeric, non-empty text in the range 0 to totalFrames − 1. With 300 frames,
      // "299" passes and "300" fails.
      final String text = goToFrameField.getText();

      // The double negation reads as: the text is non-empty and numeric.
      if ( !(StringUtil.isEmpty( text ) || !StringUtil.isNumeric( text )) )
      {
         final int frameNumber = Integer.valueOf( text );

         return ( (frameNumber >= 0) && (frameNumber < dialogModel.getTotalFrames()) );
      }

      return false;
   }

   @Override
   public void lookAndFeelChanged( LookAndFeelController lookAndFeelController )
   {
      // After the superclass handling, controlPanel takes the new control colors; this relies on
      // setUpPanel having already built it.
      super.lookAndFeelChanged( lookAndFeelController );

      controlPanel.setBackground( lookAndFeelController.getControlColor(
            LookAndFeelController.ColorCategory.BACKGROUND ) );
      controlPanel.setForeground( lookAndFeelController.getControlColor(
            LookAndFeelController.ColorCategory.FOREGROUND ) );
   }

   /**
    * Advances to the next review.
    */
   final void navigateNext()
   {
      // Stops ticking before control passes to finishReview, so no progress refresh is started
      // from this dialog afterwards.
      stopTimer();

      LOG.info( resourceStrings[13] );
      reviewPlaybackStrategy.finishReview();
   }

   /**
    * Displays the previous review.
    */
   final void navigatePrevious()
   {
      // Stops ticking before control passes to exitReview, mirroring navigateNext.
      stopTimer();

      LOG.info( resourceStrings[16] );
      reviewPlaybackStrategy.exitReview();
   }

   private void pause()
   {
      // Does nothing if the player is already paused; otherwise the timer is stopped before the
      // media is paused.
      if ( dialogModel.getMediaPlayer().isPlaying() )
      {
         stopTimer();
         dialogModel.getMediaPlayer().pauseMedia();
      }
   }

   private void play()
   {
      final MediaPlayer player = dialogModel.getMediaPlayer();

      // Acts only when the player is idle: it may adjust the player's frame window and then queues
      // PlayTask on the event thread.
      if ( !player.isPlaying() )
      {
         final int currentFrame = player.getCurrentFrame();

         // The labelled block lets the last-frame case skip the second check by breaking out.
         adjustFrames:
         {
            //At the last frame playback restarts from the segment's start frame
            if ( currentFrame == (dialogModel.getTotalFrames() - 1) )
            {
               // With 300 frames and the current frame at 299, the window resets to the segment's
               // start and end frames and the position returns to the segment start.
               player.setStartFrame( dialogModel.getStartFrame() );
               player.setEndFrame( dialogModel.getEndFrame() );
               player.setCurrentFrame( dialogModel.getStartFrame() );

               // With the counter at zero, the second check is skipped; otherwise it runs against
               // the reset position.
               if ( ProgressModel.branchCounter == 0 )
               {
                  break adjustFrames;
               }
            }

            //Beyond the segment's end frame playback continues to the end of the video
            if ( player.getCurrentFrame() >= dialogModel.getEndFrame() &&
                  player.getEndFrame() < dialogModel.getTotalFrames() - 1 )
            {
               // For example, with segment end 200, 300 frames, current frame 250 and player end
               // 200, the window becomes 251 to 299. currentFrame is the value read before any
               // reset above.
               player.setEndFrame( dialogModel.getTotalFrames() - 1 );
               player.setStartFrame( currentFrame + 1 );
            }
         }

         SwingUtilities.invokeLater( new PlayTask( this ) );
      }
   }

   public void populateVideoFileDetails()
   {
      // Fills the four value labels from the model, with the frame rate formatted to two decimals,
      // then builds the model's milestones and passes the segment start to the progress bar.
      totalFrames.setText( String.valueOf( dialogModel.getTotalFrames() ) );
      startFrame.setText( String.valueOf( dialogModel.getStartFrame() ) );
      endFrame.setText( String.valueOf( dialogModel.getEndFrame() ) );

      frameRate.setText( NumberUtil.formatDouble(
            dialogModel.getMediaPlayer().getVideoFrameRate(),
            2 ) );

      dialogModel.buildMilestones();
      progressBar.setStartFrame( dialogModel.getStartFrame() );
   }

   public void release()
   {
      // Only the first call can stop the timer; a second call finds getAndSet returning true and
      // skips. The timer is nulled only if it was running at that first call.
      if ( (!isReleaseCalled.getAndSet( true )) &&
            (progressTimer != null) && progressTimer.isRunning() )
      {
         progressTimer.stop();
         progressTimer = null;
      }
   }

   /**
    * Prepares the panel.
    */
   private void setUpPanel()
   {
      // Lays out mainPanel as four full-width rows: progress bar, frame details, controls, and the
      // bottom row.
      mainPanel.setLayout( new GridBagLayout() );
      mainPanel.setOpaque( false );
      mainPanel.setBackground( lafController.getDialogColor( LookAndFeelController.ColorCategory.BACKGROUND ) );
      mainPanel.setForeground( lafController.getDialogColor( LookAndFeelController.ColorCategory.FOREGROUND ) );

      // Both tooltips come from the same property group as the go-to-frame tooltip.
      final String videoDetailsTip = resourceContainer.getPropertyResource( resourceStrings[6],
            resourceStrings[24] );
      final String progressBarTip = resourceContainer.getPropertyResource( resourceStrings[6],
            resourceStrings[21] );

      // The frame details panel and the progress bar get the same model the controls use, so all
      // of them read the same frame positions.
      frameDetailsPanel = new VideoReviewFrameDetailsPanel( dialogModel,
            videoDetailsTip,
            lafController );

      progressBar = new VideoReviewProgressBar( dialogModel,
            progressBarTip,
            lafController );

      // The title is joined from resource text, the model's display name and the player's media
      // file path.
      setTitle( resourceStrings[22] + dialogModel.getDisplayName() + resourceStrings[23]
            + dialogModel.getMediaPlayer().getMediaFilePath() );
      setTitleBarVisible( true );

      // Bottom row: file details on the left, a stretching spacer, then the navigation buttons at
      // anchor 14, which is GridBagConstraints.SOUTHEAST.
      final JPanel bottomPanel = new JPanel();
      bottomPanel.setLayout( new GridBagLayout() );
      bottomPanel.setOpaque( false );

      final Insets defaultInsets = new Insets( 0,
            0,
            0,
            0 );
      addComponent( bottomPanel,
            buildVideoFileDetailsPanel(),
            0,
            0,
            1,
            1,
            0.0D,
            0.0D,
            17,
            0,
            defaultInsets );

      final JPanel spacerPanel = new JPanel();
      spacerPanel.setOpaque( false );
      final Insets spacerInsets = new Insets( 0,
            2,
            0,
            2 );

      addComponent( bottomPanel,
            spacerPanel,
            1,
            0,
            1,
            1,
            1.0D,
            0.0D,
            17,
            2,
            spacerInsets );

      final Insets navigationInsets = new Insets( 0,
            5,
            0,
            0 );
      addComponent( bottomPanel,
            buildNavigationPanel(),
            2,
            0,
            1,
            1,
            0.0D,
            0.0D,
            14,
            0,
            navigationInsets );

      final Insets barInsets = new Insets( 3,
            0,
            0,
            0 );
      // weightx 1.0 with fill HORIZONTAL lets each row of mainPanel stretch with the dialog's
      // width.
      addComponent( mainPanel,
            progressBar,
            0,
            0,
            1,
            1,
            1.0D,
            0.0D,
            17,
            2,
            barInsets );

      addComponent( mainPanel,
            frameDetailsPanel,
            0,
            1,
            1,
            1,
            1.0D,
            0.0D,
            17,
            2,
            defaultInsets );

      addComponent( mainPanel,
            buildControlPanel(),
            0,
            2,
            1,
            1,
            1.0D,
            0.0D,
            17,
            2,
            defaultInsets );

      // Leaves five pixels below the bottom row.
      final Insets bottomInsets = new Insets( 0,
            0,
            5,
            0 );

      addComponent( mainPanel,
            bottomPanel,
            0,
            3,
            1,
            1,
            1.0D,
            0.0D,
            17,
            2,
            bottomInsets );
   }

   @Override
   public void setVisible( boolean visible )
   {
      // Hiding the dialog releases the timer before the superclass hides it; showing it calls only
      // the superclass.
      if ( !visible )
      {
         release();
      }

      super.setVisible( visible );
   }

   public void start()
   {
      // Starts the progress ticks; progressTimer must not have been nulled by release.
      progressTimer.start();
   }

   /**
    * Stops the playback.
    */
   private void stop()
   {
      // Resets the player's window to the segment and rewinds to its start frame whether or not it
      // was playing, then posts a refresh and notifies the controller.
      final MediaPlayer player = dialogModel.getMediaPlayer();

      if ( player.isPlaying() )
      {
         progressTimer.stop();
         player.stopMedia();
      }

      player.setEndFrame( dialogModel.getEndFrame() );
      player.setStartFrame( dialogModel.getStartFrame() );
      player.setCurrentFrame( dialogModel.getStartFrame() );
      updateProgressDetails();
      reviewPlaybackStrategy.onReviewDone();
   }

   private void stopTimer()
   {
      // Guarded by isReleaseCalled because release may have set progressTimer to null.
      if ( !isReleaseCalled.get() )
      {
         progressTimer.stop();
      }
   }

   /**
    * Moves the player to currentFrame and leaves it paused, adjusting start and end frames only
    * when the move crosses the segment end. Example with 300 frames and end 200: 150→299 sets a
    * 299–299 window; 150→200 sets 200–299; 210→150 sets 150–200.
    */
   final void updateFrameLimits( int previousCurrentFrame,
         int currentFrame )
   {
      boolean proceed;
      // Read once. With the counter at zero, the two exact-hit cases below return early after
      // their own pause and refresh.
      proceed = ProgressModel.branchCounter != 0;

      final MediaPlayer player = dialogModel.getMediaPlayer();

      if ( isEndFrameCrossed( previousCurrentFrame,
            currentFrame ) )
      {
         // Crossing onto the very last frame shrinks the window to that single frame.
         if ( currentFrame == (dialogModel.getTotalFrames() - 1) )
         {
            player.setEndFrame( dialogModel.getTotalFrames() - 1 );
            player.setStartFrame( currentFrame );
            player.pauseMedia();
            player.setCurrentFrame( currentFrame );
            if ( !proceed )
            {
               dialogModel.getMediaPlayer().pauseMedia();
               updateProgressDetails();

               return;
            }
         }

         //checks whether the frame landed exactly on the segment's end frame
         if ( currentFrame == dialogModel.getEndFrame() )
         {
            player.setStartFrame( currentFrame );
            player.setEndFrame( (dialogModel.getTotalFrames() - 1) );
            player.setCurrentFrame( currentFrame );
            if ( !proceed )
            {
               dialogModel.getMediaPlayer().pauseMedia();
               updateProgressDetails();

               return;
            }
         }

         // After a crossing, the end becomes the video's last frame if the new position is past
         // the segment end, otherwise the segment end; for example, 210→150 with end 200 keeps the
         // end at 200.
         player.setEndFrame( (currentFrame > dialogModel.getEndFrame()) ? dialogModel.getTotalFrames() - 1
               : dialogModel.getEndFrame() );
         player.setStartFrame( currentFrame );
         player.setCurrentFrame( currentFrame );

         if ( proceed )
         {
            dialogModel.getMediaPlayer().setStartFrame( currentFrame );
            player.setCurrentFrame( currentFrame );
         }
      }
      else
      {
         // Without a crossing, only the start and current frames move; the player's end frame
         // stays as it was.
         dialogModel.getMediaPlayer().setStartFrame( currentFrame );
         player.setCurrentFrame( currentFrame );
      }

      // Every path that does not return early ends paused, with a refresh queued.
      dialogModel.getMediaPlayer().pauseMedia();
      updateProgressDetails();
   }

   final void updateProgressDetails()
   {
      // Queues ProgressDetailsUpdateTask on the event thread, so callers ask for a refresh rather
      // than updating components inline.
      SwingUtilities.invokeLater( new ProgressDetailsUpdateTask( this ) );
   }

   /**
    * Wraps GridBagConstraints with zero internal padding. Anchor and fill arrive as the raw int
    * values of GridBagConstraints constants.
    */
   private static void addComponent( JPanel panel,
         Component component,
         int gridx,
         int gridy,
         int gridwidth,
         int gridheight,
         double weightx,
         double weighty,
         int anchor,
         int fill,
         Insets insets )
   {
      panel.add( component,
            new GridBagConstraints( gridx,
                  gridy,
                  gridwidth,
                  gridheight,
                  weightx,
                  weighty,
                  anchor,
                  fill,
                  insets,
                  0,
                  0 ) );
   }

   private static JButton buildControlButton( Button controlResource,
         Action action )
   {
      // The action supplies behavior; icon, rollover icon and tooltip come from the resource, and
      // with border and content fill turned off only the icon is drawn.
      final JButton controlButton = new JButton( action );
      controlButton.setIcon( controlResource.getImage() );
      controlButton.setRolloverIcon( controlResource.getRolloverImage() );
      controlButton.setToolTipText( controlResource.getToolTips() );
      controlButton.setBorderPainted( false );
      controlButton.setContentAreaFilled( false );
      controlButton.setMargin( BUTTON_INSETS );

      return controlButton;
   }

   /**
    * Decodes a string whose characters are XOR-encoded with a repeating five-value key.
    */
   private static String decodeString( String encoded )
   {
      final char[] chars = encoded.toCharArray();
      int index = 0;

      do
      {
         final int key;

         switch ( index % 5 )
         {
            case 0:
               key = 72;
               break;
            case 1:
               key = 112;
               break;
            case 2:
               key = 1;
               break;
            case 3:
               key = 77;
               break;
            default:
               key = 57;
               break;
         }

         chars[index] = (char) (chars[index] ^ key);
         index++;
      }
      while ( index < chars.length );

      // Interning makes equal decoded strings share one instance.
      return new String( chars ).intern();
   }
}

/*
 * Swing input component that plays a video and records a test taker's mouse clicks on it as a
 * VideoResponseInput. The constructor checks its collaborators and builds a BorderLayout panel
 * holding a black backdrop. onConfigure reads the content node, may add a response panel, sets
 * frame limits and registers a global mouse listener. onLayoutComplete finds the media file,
 * creates the player through the factory passed to setPlayerFactory, opens the media and puts it
 * in the backdrop's region. onRelease undoes these steps. The player is null until
 * onLayoutComplete, so any method that uses it must run after that.
 */
package vue.exam.driver.ui.components;

import com.dorlera.exam.core.module.services.FileResourceManager;
import com.dorlera.mediaplayer.MediaPlayer;
import com.dorlera.mediaplayer.MediaPlayerInitializer;
import com.dorlera.mediaplayer.MediaPositionListener;
import com.dorlera.mediaplayer.comadapter.enums.VideoSizeMode;
import com.dorlera.util.Validator;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.TokenResolver;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.COMBridgeInitializer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.generation.templating.model.StatusDialogModel;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * Response component which accepts input from a mouse click on a currently playing video.
 */
public final class VideoResponseComponent extends BaseInputComponent {
	private final ResourceContainer resources;
	final ErrorHandler driver;
	private final JComponent contentPanel;
	
	private final TokenResolver tokenResolver;
	private final FileResourceManager fileManager;
	
	private final MediaPlayerInitializer initializer;
	MediaPlayer player;
	
	private final JComponent backdrop;
	private final Map<String, String> tokens;
	
	// from config
	private String supportFile;
	private String mediaUri;
	
	private final LookAndFeelController lookAndFeel;
	
	private final ResponseClickListener mouseHandler;
	
	private final MediaPositionListener positionListener;
	
	VideoResponseInput response;
	ResponseView responsePanel;
	
	MediaPlayerHost playerFactory;
	
	/**
	 * Receives the configured playback countdown as its progress once the player has been created.
	 */
	final StatusDialogModel countdownController;
	
	private Integer playbackCountdown;
	private boolean playbackEnabled;
	boolean enabled = true; //enabled state of input control
	/**
	 * Cleared by deactivate; no other code in this class reads or sets it.
	 */
	boolean active2;
	
    private static final String propertyName;
    private static final String propertyGroup;
    /**
     * Sixteen strings built by the static block below; they serve as validation labels, layout
     * constraints, the token key and an error message suffix.
     */
    private static final String[] decodedStrings;
    
    static {
        // Filled by a state machine. States 15 and 16 produce the property name and group. The
        // default branch (state -1) fills slot 0, states 0 through 13 fill slots 1 to 14, and
        // state 14 fills slot 15 and leaves the loop.
        String[] target = new String[16];
        String name = null;
        String group = null;
        String key = "";
        int keyLen = 5, slot = 0;
        int state = 15;
        decoding:
        while (true) {
            char[] data = key.toCharArray();
            int dataLen = data.length;
            int pos = 0;
            
            // the first character is decoded before the length is checked
            do {
                // Each character is XORed with one of five constants, picked by its position
                // modulo keyLen, so the same constant comes back every five characters.
                int ch = data[pos];
                switch (pos%keyLen){
                case 0:
                    ch ^= 26; break;
                case 1:
                    ch ^= 114; break;
                case 2:
                    ch ^= 118; break;
                case 3:
                    ch ^= 63; break;
                default:
                    ch ^= 125;
                }
                data[pos] = (char)ch;
                ++pos;
            } while (dataLen > pos);
            
            // The text is interned, so equal decoded strings share one instance.
            String decoded = new String(data).intern();
            switch (state) {
            case 0:
                target[slot] = decoded;
                slot = 2;
                key = "";
                state = 1;
                break;
            case 1:
                target[slot] = decoded;
                slot = 3;
                key = "";
                state = 2;
                break;
            case 2:
                target[slot] = decoded;
                slot = 4;
                key = "";
                state = 3;
                break;
            case 3:
                target[slot] = decoded;
                slot = 5;
                key = "";
                state = 4;
                break;
            case 4:
                target[slot] = decoded;
                slot = 6;
                key = "";
                state = 5;
                break;
            case 5:
                target[slot] = decoded;
                slot = 7;
                key = "";
                state = 6;
                break;
            case 6:
                target[slot] = decoded;
                slot = 8;
                key = "";
                state = 7;
                break;
            case 7:
                target[slot] = decoded;
                slot = 9;
                key = "";
                state = 8;
                break;
            case 8:
                target[slot] = decoded;
                slot = 10;
                key = "";
                state = 9;
                break;
            case 9:
                target[slot] = decoded;
                slot = 11;
                key = "";
                state = 10;
                break;
            case 10:
                target[slot] = decoded;
                slot = 12;
                key = "";
                state = 11;
                break;
            case 11:
                target[slot] = decoded;
                slot = 13;
                key = "";
                state = 12;
                break;
            case 12:
                target[slot] = decoded;
                slot = 14;
                key = "";
                state = 13;
                break;
            case 13:
                target[slot] = decoded;
                slot = 15;
                key = "";
                state = 14;
                break;
            case 14:
                target[slot] = decoded;
                break decoding;
            case 15:
                name = decoded;
                key = "";
                state = 16;
                break;
            case 16:
                group = decoded;
                key = "";
                state = -1;
                break;
            default:
                target[slot] = decoded;
                slot = 1;
                key = "";
                state = 0;
                break;
            }
        }
        decodedStrings = target;
        propertyName = name;
        propertyGroup = group;
    }

	public VideoResponseComponent(UIController uiController, LookAndFeelController lookAndFeelController, ResourceContainer resources, COMBridgeInitializer comBridgeInitializer, ErrorHandler driver, MediaPlayerInitializer initializer, LanguageCodeFactory languageCodeFactory, StatusDialogModel countdownController, TokenResolver tokenResolver, FileResourceManager fileManager){
		super(false);
		
		// Each argument is checked against null and paired with a string from the decoded table.
		Validator.notNull(decodedStrings[8], uiController);
		Validator.notNull(decodedStrings[3], lookAndFeelController);
		Validator.notNull(decodedStrings[7], resources);
		Validator.notNull(decodedStrings[0], comBridgeInitializer);
		Validator.notNull(decodedStrings[1], driver);
		Validator.notNull(decodedStrings[2], initializer);
		Validator.notNull(decodedStrings[5], languageCodeFactory);
		Validator.notNull(decodedStrings[6], countdownController);
		Validator.notNull(decodedStrings[11], tokenResolver);
		Validator.notNull(decodedStrings[10], fileManager);
		
		this.response = new VideoResponseInput();
		
		this.initializer = initializer;
		this.lookAndFeel = lookAndFeelController;
		this.resources = resources;
		this.driver = driver;
		this.countdownController = countdownController;
		this.tokenResolver = tokenResolver;
		this.fileManager = fileManager;
		
		contentPanel = new JPanel(new BorderLayout());
		
		LanguageCode value = languageCodeFactory.getValue();
		
		// Holds one entry: the current language's ID. resolveToken substitutes it into the
		// configured media URI.
		tokens = new HashMap<>(1); 	//language
		tokens.put(decodedStrings[9], value.getID());
		
		mouseHandler = new ResponseClickListener(this);
		
		positionListener = new VideoPlaybackListener(this);
		
		backdrop = new JPanel();
		backdrop.setOpaque(true);
		backdrop.setBackground(Color.BLACK);
		
		// The backdrop keeps this BorderLayout region until onLayoutComplete adds the player with
		// the same constraint. BorderLayout then lays out the player in that region in place of
		// the backdrop.
		contentPanel.add(backdrop, decodedStrings[4]);
	}
	
	/**
	 * Needs the player, so it fails if called before onLayoutComplete has created it.
	 */
	public void addPositionListener(MediaPositionListener listener){
		player.addMediaPositionListener(listener);
	}
	
	/** 
	 * Resets the model/response to a clean slate. 
	 */
	public void resetResponse(){
		// A fresh input replaces the old one rather than clearing it. Listeners get the empty
		// response through the event, and the flagged panel, when configured, redraws from it.
		response = new VideoResponseInput();
		fireEvent(new InputEvent(this, response));
		
		if(this.responsePanel != null){
			this.responsePanel.showResponses(response);
		}
	}
	
	/**
	 * Clears the active flag of this component.
	 */
	public void deactivate(){
		active2 = false;
	}
	
	/**
	 * @return the player's frame rate
	 */
	public double getPlaybackFrameRate(){
		// Delegates to the player, so like getFrameJitter it is only usable after
		// onLayoutComplete.
		return player.getPlaybackFrameRate();
	}
	
	/**
	 * @return the player's frame jitter
	 */
	public int getFrameJitter(){
		return player.getFrameJitter();
	}
	
	@Override
	public Class getInputClass(){
		// Matches the type returned by createDescriptor.
		return VideoResponseInput.class;
	}
	
	/**
	 * Resolves the input string substituting the tokens with their respective
	 * values, determined by the {@link #tokens} Map.
	 * @param input
	 * 		An input string which possibly contains tokens which can be mapped
	 * 		by the {@link #tokens} Map. 
	 * @return the resolved string
	 */
	private String resolveToken(String input) {
		return tokenResolver.resolve(input, tokens);
	}
	
	@Override
	public boolean isFixedHeight() {
		return false;
	}

	@Override
	public boolean isFixedWidth() {
		return false;	
	}

	@Override
	protected void onApply(ColorSchemeHolder lafItem) {
		//control does not restyle itself
	}

	@Override
	protected void onApply(FontSpec lafItem) {
		// Only the player component is restyled, so this also needs the player to exist.
		player.getComponent().setFont(lafItem.getFont());
	}

	@Override
	protected void onApply(HighlightDecoration lafItem) {
		//control does not restyle itself
	}

	@Override
	protected void onApply(MediaHolder lafItem) {
	}
	
	@Override
	protected void onApply(AntiAliasEvent event) {
		//no anti-alias methods
	}

	@Override
	protected void onApply(ZoomLevel lafItem) {
		//no support for zoom
	}

	@Override
	protected void onConfigure(ContentNode configuration) {
		Validator.notNull(decodedStrings[14], configuration);
		// The node must be a VIDEO_RESPONSE_COMPONENT; any other type fails the equality check.
		Validator.isEqual(decodedStrings[13], NodeType.VIDEO_RESPONSE_COMPONENT, configuration.getType());
		
		// This attribute is unboxed in the if below, so the node must provide it. A null value
		// would throw there.
		Boolean addInteractiveComp = (Boolean)configuration.getAttribute(AttributeKey.SHOW_VIDEO_SELECTIONS);
		Integer start = (Integer)configuration.getAttribute(AttributeKey.START_FRAME);
		Integer end = (Integer)configuration.getAttribute(AttributeKey.END_FRAME);
		// Kept as given, null included; onLayoutComplete skips the countdown when it is null.
		playbackCountdown = (Integer)configuration.getAttribute(AttributeKey.PLAYBACK_COUNTDOWN);
		
		// Boolean.valueOf yields true only for the text "true" in any case, so a missing property
		// (null) leaves playback disabled.
		playbackEnabled = Boolean.valueOf(
          resources.getPropertyResource(propertyGroup, propertyName)
		);
		
		if(addInteractiveComp){
			// The field is assigned this concrete panel type only here. onLayoutComplete relies on
			// that when it casts it.
			responsePanel = new FlaggedVideoResponsePanel(lookAndFeel, resources);
			contentPanel.add(responsePanel.getComponent(), decodedStrings[12]);
		}
		
		supportFile = (String)configuration.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
		// Tokens in the configured URI are replaced with the language entry before the URI is used
		// for the file lookup and the player.
		mediaUri = resolveToken((String)configuration.getAttribute(AttributeKey.URI));
		
		// Frame limits are passed to the initializer only when configured, so it keeps its own
		// values otherwise.
		if(end != null){
			initializer.setEndFrame(end);
		}
		
		if(start != null){
			initializer.setStartFrame(start);
		}
		
		// Listens to mouse events across the whole application, not just this panel; onRelease
		// removes the listener again.
		Toolkit.getDefaultToolkit().addAWTEventListener(mouseHandler, AWTEvent.MOUSE_EVENT_MASK);
		
		contentPanel.revalidate();
	}

	@Override
	protected JComponent createComponent() {
		return contentPanel;
	}

	@Override
	protected InputDescriptor createDescriptor() {
		return new VideoResponseInput();
	}

	@Override
	protected void onLayoutComplete() {
		File file = null;
        
        //the support file is looked up first, then the media URI itself
        if(supportFile != null){
             // Example: with a support file set, it is asked for first with the media URI as
             // context. Only if that lookup returns null is the media URI looked up on its own. If
             // neither finds a file, the component fails with an exception naming the URI.
             file = fileManager.getResource(supportFile, mediaUri);
        }
        
        if(file == null){
      	  file = fileManager.getResource(mediaUri, null);
        }
        
        if(file == null) {
      	  throw new IllegalArgumentException(mediaUri + decodedStrings[15]);
        }
        
        // playerFactory must have been set through setPlayerFactory before layout completes.
        player = playerFactory.createPlayer(resources, playbackEnabled, mediaUri, initializer);
                
        player.getComponent().addMouseListener(mouseHandler);
        
        // These settings go to the initializer before initializeAndOpen, so the player opens
        // without controls, autoplay or looping, with the video scaled to fit.
        initializer
        	.hideControlPanel()
        	.autoPlayOff()
        	.autoLoopOff()
        	.isVideo(true)
        	.hideControlPanel()
        	.setVideoSizeMode(VideoSizeMode.FIT);
	        	
        initializer.initializeAndOpen(file, mediaUri);
        // By now the backdrop has been laid out, so its size is the space available for the
        // player.
        player.getComponent().setPreferredSize(backdrop.getSize());
        player.getComponent().setSize(backdrop.getSize());
        player.addMediaPositionListener(positionListener);
                	        
        contentPanel.add(player.getComponent(), decodedStrings[4]);
        contentPanel.revalidate();

        // Frame numbers are shown on the panel according to the factory's isPlaying2 result.
        if(null != responsePanel){
        	((FlaggedVideoResponsePanel)responsePanel).setShowFrameNumbers(
              playerFactory.isPlaying2()
            );
        }
        
        if(playbackCountdown != null){
        	countdownController.setProgress(playbackCountdown);
        }
	}

	@Override
	protected void onRelease() {
		// Uses the player and its component without null checks, so it assumes onLayoutComplete
		// has run.
		playerFactory.release();
		
		// Playback is stopped before the listeners are removed and the player is released.
		if(player.isPlaying()){
			player.stopMedia();
		}
		
		player.getComponent().removeMouseListener(mouseHandler);
		player.removeMediaPositionListener(positionListener);

		player.release();
		
		// Pairs with the registration in onConfigure; without it the global listener would keep
		// receiving clicks after release.
		Toolkit.getDefaultToolkit().removeAWTEventListener(mouseHandler);
	}

	@Override
	protected void applyDescriptor(InputDescriptor descriptor,
			boolean isReadOnly) {
		//no effect
	}

	@Override
	protected void applyState(boolean state) {
		// Only stored here; nothing in this class reads the value.
		this.enabled = state;
	}

	@Override
	protected void applyValue(ComponentMarker3 marker3) {
		//no effect
	}

	@Override
	protected void applyViewMode(ViewMode viewMode) {
		//no view modes
	}
	
	/**
	 * Has to be called before onLayoutComplete, which uses the factory to create the player;
	 * onRelease calls release on the factory too.
	 */
	public void setPlayerFactory(MediaPlayerHost playerFactory2){
		this.playerFactory = playerFactory2;
	}
}

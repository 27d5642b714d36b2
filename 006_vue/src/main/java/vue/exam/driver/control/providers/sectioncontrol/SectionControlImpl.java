package vue.exam.driver.control.providers.sectioncontrol;

import com.dorlera.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NavigationMode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.util.DurationFormatter;
import vue.exam.driver.control.providers.AttributeDispatcher;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.TargetResolveEvent;
import vue.exam.driver.control.sequencing.ItemJournalSource;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.TextBuffer;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.NavigateNextEvent;
import vue.exam.driver.ui.controller.UIController;

public final class SectionControlImpl extends BaseServiceProvider implements SectionControl {

  /**
   * Breakable flag.
   */
  private Boolean breakable;

  /**
   * Whether or not to completely terminate the remainder of this assessment.
   */
  private Boolean endAssessment;

  /**
   * Permits the candidate to resume the assessment.
   */
  private Boolean endAssessmentResumable;

  /**
   * Disables item interactions for this section.
   */
  private Boolean inputDisabled;

  /**
   * Item History is allowed or not
   */
  private boolean itemHistoryEnabled;

  /**
   * Map of messages used to display by the message method.
   */
  private Map<Integer, List<Message>> messagesByState;

  /**
   * The mode of navigation.
   */
  private NavigationMode navigationMode;

  /**
   * Whether or not the section is presentational.
   */
  private Boolean presentational;

  /**
   * Whether previous navigation is available or not.
   */
  private Boolean previousNavigationAvailable;

  /**
   * Resource container.
   */
  private final ResourceContainer resources;

  /**
   * Whether or not the candidate's responses are recorded.
   */
  private Boolean recordOutcome;

  /**
   * Scratch pad.
   */
  private TextBuffer scratchPad;

  /**
   * Reference to the sequencer.
   */
  private final Sequencer sequencer;

  /**
   * The view mode for the content node.
   */
  private ViewMode viewMode;
  
  private NodeType nodeType;

  
  /**
   * Tool used for replacing message text.
   */
  private final UIController messageFormatter;

  /**
   * Constructor.
   * 
   * @param resource Resource container
   * @param sequencer Sequencer
   * @param format Message format helper
   */
  public SectionControlImpl(ResourceContainer resource, Sequencer sequencer, UIController format) {
    super(SectionControl.class);
    this.resources = resource;
    this.sequencer = sequencer;
    messageFormatter = format;
  }

  private static String getStringAttribute(ContentNode node, AttributeKey key) {
    return (node == null || node.getAttribute(key) == null) ? null : (String) node.getAttribute(key);
  }

  private Message getMessageFor(int key, int index) {
    if (index == 0) {
      return messagesByState.get(key).get(index);
    }
    if (index == 1) {
      return messagesByState.get(key).get(index);
    }
    return messagesByState.get(key).get(2);
  }

  private Message buildMessage(ProviderTreeNode node, ContentNode content, int key) {
    String text = getStringAttribute(content, AttributeKey.TEXT);
    String name = getStringAttribute(content, AttributeKey.TITLE);

    ItemJournalSource model = sequencer.getEntryView();
    int i = model.countIncomplete(node) + model.countUnseen(node);

    Message msg;
    if (content == null) {
      msg = getMessageFor(key, i);
      text = formatMessage(msg.getText(), model, node);
      msg = new Message(msg.getTitle(), text);
    } else if (StringUtil.isEmpty(name)) {
      msg = getMessageFor(key, i);
      text = formatMessage(text, model, node);
      msg = new Message(msg.getTitle(), text);
    } else {
      text = formatMessage(text, model, node);
      msg = new Message(name, text);
    }
    return msg;
  }
  
  private static ProviderTreeNode resolveNavigationTarget(Sequencer sequencer){
    Dispatcher dispatcher = new AttributeDispatcher();

    TargetResolveEvent event = new TargetResolveEvent(AttributeKey.EXIT_CONFIRMATION, Boolean.TRUE);
    dispatcher.dispatch(sequencer.getCurrentItem().getProvider(), event);
    return event.getTarget();
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#getConfirmationMessages()
   */
  /** {@inheritDoc} */
  @Override
  public List<Message> getConfirmationMessages(Event event) {
    ProviderTreeNode target = resolveNavigationTarget(sequencer);

    if (isConfirmationRequired(target, event)) {

      ContentNode[] contents = target.getNode().getAttribute(AttributeKey.EXIT_CONFIRMATIONS);
      if (contents == null || contents.length == 0) {
        contents = new ContentNode[]{null, null};
      }
      List<Message> result = new ArrayList<Message>();
      String name = resources.getPropertyResource(strings[9], strings[16]);

      if (name != null) {

        int times = 0;

        try {
          times = Integer.valueOf(name);
          if (times < 0 || times > 2) {
            throw new IllegalStateException(strings[19] + name);
          }
        } catch (NumberFormatException e) {
          throw new IllegalStateException(strings[17] + name, e);
        }

        int i = 0;

        // The outer message
        if (contents[i] != null || times > 0) {
          result.add(buildMessage(target, contents[i], i + 1));
        }

        // Inner messages
        for (i = 1; i < contents.length; i++) {
          if (contents[i] != null || times > 1) {
            result.add(buildMessage(target, contents[i], 2));
          }
        }

      } else {
        throw new IllegalStateException(strings[18]);
      }
      return result;
    }
    return Collections.emptyList();
  }

  /*
   * (non-Javadoc)
   * @see
   * vue.exam.driver.control.providers.sectioncontrol.SectionControl#getNavigationMode
   * ()
   */
  /** {@inheritDoc} */
  @Override
  public NavigationMode getNavigationMode() {
    ensureInitialized();
    return navigationMode;
  }

  /*
   * (non-Javadoc)
   * @see
   * vue.exam.driver.control.providers.sectioncontrol.SectionControl#getCurrentNavigationTarget
   * ()
   */
  /** {@inheritDoc} */
  @Override
  public ProviderTreeNode getCurrentNavigationTarget() {
    ensureInitialized();

    ProviderTreeNode parent = getProviderNode().getParent();
    if (!presentational && parent != null) {

      return parent.getProvider(SectionControl.class).getCurrentNavigationTarget();

    }

    return getProviderNode();
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#getScratchPad()
   */
  /** {@inheritDoc} */
  @Override
  public TextBuffer getScratchPad() {
    ensureInitialized();
    return scratchPad;
  }

  /**
   * Gets the remaining duration to be displayed to the Candidate.
   * 
   * @return the remaining duration in string format
   */
  private String getRemainingDurationText() {
    Long duration = sequencer.findReviewEntry().getRemainingTime();

    if (duration == null) {
      return String.valueOf(0);
    }

    String format = resources.getPropertyResource(strings[6], strings[5]);

    DurationFormatter formatter = new DurationFormatter(format);
    return formatter.format(duration);
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.BaseServiceProvider#getImplementationName()
   */
  /** {@inheritDoc} */
  @Override
  public String getImplementationName() {
    return getClass().getName();
  }

  /** {@inheritDoc} */
  @Override
  public NodeType getNodeType() {
    ensureInitialized();
    return nodeType;
  }

  /** {@inheritDoc} */
  @Override
  public ViewMode getViewMode() {
    ensureInitialized();
    return viewMode;
  }

  private boolean isConfirmationRequired(ProviderTreeNode target, Event jump) {
    // No transition
    if (target == null) {
      return false;
    }
    if (NavigateNextEvent.class.isAssignableFrom(jump.getClass())) {
      return !target.isAncestorOf(sequencer.peekPrevious().getProvider());
    } else if (DefaultJumpEvent.class.isAssignableFrom(jump.getClass())) {

      int i = ((BaseJumpEvent) jump).getEntryIndex();
      ItemJournalSource model = sequencer.getEntryView();
      return !target.isAncestorOf(model.getEntry(i).getProviderNode());
    }
    throw new IllegalStateException(strings[15] + jump);
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#isBreakable()
   */
  /** {@inheritDoc} */
  @Override
  public boolean isBreakable() {
    ensureInitialized();
    return breakable;
  }

  /*
   * (non-Javadoc)
   * @see
   * vue.exam.driver.control.providers.sectioncontrol.SectionControl#isEndAssessment
   * ()
   */
  /** {@inheritDoc} */
  @Override
  public boolean isEndAssessment() {
    ensureInitialized();
    return endAssessment;
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#isEndAssessmentResumable()
   */
  /** {@inheritDoc} */
  @Override
  public boolean isEndAssessmentResumable() {
    ensureInitialized();
    return endAssessmentResumable;
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#isInputDisabled()
   */
  /** {@inheritDoc} */
  @Override
  public boolean isInputDisabled() {
    ensureInitialized();
    return inputDisabled;
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#isRecordOutcome()
   */
  /** {@inheritDoc} */
  @Override
  public boolean isRecordOutcome() {
    ensureInitialized();
    return recordOutcome;
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#isPresentational()
   */
  /** {@inheritDoc} */
  @Override
  public boolean isPresentational() {
    ensureInitialized();
    return presentational;
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#isPreviousNavigationAvailable()
   */
  /** {@inheritDoc} */
  @Override
  public boolean isPreviousNavigationAvailable() {
    ensureInitialized();
    return previousNavigationAvailable;
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.sectioncontrol.SectionControl#isHistoryEnabled()
   */
  /** {@inheritDoc} */
  @Override
  public boolean isHistoryEnabled() {
    ensureInitialized();
    return itemHistoryEnabled && recordOutcome;
  }

  /*
   * (non-Javadoc)
   * @see vue.exam.driver.control.providers.BaseServiceProvider#initialize()
   */
  /** {@inheritDoc} */
  @Override
  protected void initialize() {
    ContentNode node = getProviderNode().getNode();
    
    nodeType = node.getType();
    if (node.getParent() == null && !nodeType.equals(NodeType.ASSESSMENT)) {
      throw new IllegalStateException(strings[10] + NodeType.ASSESSMENT);
    }

    Boolean scratch = node.getLocalAttribute(AttributeKey.SCRATCH_PAD_ALLOWED);
    if (scratch != null && scratch) {
      scratchPad = new TextBuffer();
    }
    endAssessment = node.getAttribute(AttributeKey.END_ASSESSMENT);
    endAssessmentResumable = node.getAttribute(AttributeKey.END_ASSESSMENT_RESUMABLE);

    inputDisabled = node.getAttribute(AttributeKey.INPUT_DISABLED);

    presentational = node.getAttribute(AttributeKey.PRESENTATIONAL);
    breakable = node.getAttribute(AttributeKey.BREAKABLE);
    previousNavigationAvailable = node.getAttribute(AttributeKey.PREVIOUS_NAVIGATION_AVAILABLE);
    navigationMode = NavigationMode.fromString(((String) node.getAttribute(AttributeKey.MODE_OF_NAVIGATION)));
    recordOutcome = node.getAttribute(AttributeKey.RECORD_OUTCOME);
    itemHistoryEnabled = (Boolean) node.getAttribute(AttributeKey.ITEM_HISTORY_ENABLED);

    viewMode = ViewMode.valueFromString((String) node.getAttribute(AttributeKey.VIEW_MODE));

    Map<Integer, List<Message>> map = new HashMap<Integer, List<Message>>(2);
    List<Message> pair = new ArrayList<Message>(3);

    pair.add(resources.getMessageResource(strings[9], strings[12]));
    pair.add(resources.getMessageResource(strings[9], strings[8]));
    pair.add(resources.getMessageResource(strings[9], strings[13]));

    map.put(1, Collections.unmodifiableList(pair));

    pair = new ArrayList<Message>(3);
    pair.add(resources.getMessageResource(strings[9], strings[11]));
    pair.add(resources.getMessageResource(strings[9], strings[14]));
    pair.add(resources.getMessageResource(strings[9], strings[7]));

    map.put(2, Collections.unmodifiableList(pair));

    messagesByState = Collections.unmodifiableMap(map);
  }

  private String formatMessage(String text, ItemJournalSource model, ProviderTreeNode node) {
    int p = model.countSeen(node);
    int h = model.countIncomplete(node) + model.countUnseen(node);
    int total = model.countEntries(node);
    int q = model.countEntries(node) - h;

    String dur = getRemainingDurationText();

    return messageFormatter.replaceTokens(text, strings[4], p, strings[3], h, strings[1], total,
        strings[0], q, strings[2], dur);
  }

  public static int flowCounter;
  private static final String[] strings;
  static {
    String encStrings[] = {"\u001d7M^3\u001d\u0001#", "\"/d", "\"/. C6\u001c\u0000f$W\u00024\f\"/`/S3p\u0001x-\u0010\u001a1o\u0012\t\t/.W!>\u0006x<\u0012\u0013:x\u0001\u0002p#W\u001d\u001d\u0015w\f~:0.1\u0000\u0003ef\u0017p/n+y\fn! W#74", "rk", "rg", "hb~lf{", "dgwvew", "R4\u0006m{\u00028\u00138\fzpl", "\u0017s`MW\u007fww", "d#rl", "\u000f!nCW!ne5>", "\u0000", "\u0002%o`W\"$", "`qx}}`\r\"+%'%;kxLV", "\u0013*r|wh}", "\u001e>#\t\u00027vH\u0012\u001b\'~\u001f\u0012\u001e(~_\u0006\u001c/nN\u0001\u0002)e_\u001a\b.s\u0001\u001d\u001f(uM\u000f<$&`J", "Q\u007felCY", "Q\u007feb^Yd", "s", "s{"};
    int len = encStrings.length;
    String raw[] = new String[len];
    int i = 0;
    while (i < len) {
      String encString = encStrings[i];
      char[] chars = encString.toCharArray();

      int charLen = chars.length;
      char[] cryptChars = chars;
      int j = 0;
      while (j < charLen) {
        // Each character is XORed with a key cycling over five values
        char key = 0;
        switch (j % 5) {
          case 0 :
            key = 0x1d;
            break;
          case 1 :
            key = 0x63;
            break;
          case 2 :
            key = 0x19;
            break;
          case 3 :
            key = 0x45;
            break;
          default :
            key = 0x54;
            break;
        }

        cryptChars[j] = (char) (chars[j] ^ key);
        ++j;
      }

      String s = new String(cryptChars);
      s = s.intern();

      raw[i++] = s;
    }

    strings = raw;
  }
}

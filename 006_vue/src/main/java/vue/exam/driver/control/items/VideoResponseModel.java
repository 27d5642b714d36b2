package vue.exam.driver.control.items;

import com.dorlera.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * Response model for a video response item.
 * 
 */
public class VideoResponseModel extends BaseResponseModel {

    private static final String EMPTY = "";
    
    /**
     * Creates the model for a video response item node.
     */
    public VideoResponseModel(final ContentNode itemNode,
	                        final ItemControllerFactory controllerFactory) {
	
	super(itemNode, ResponseType.LOGICAL_IDENTIFIER);
	
	if (!itemNode.getType().equals(NodeType.VIDEO_RESPONSE_ITEM)) {
	    
	    throw new IllegalArgumentException(strings[1] + itemNode.getType() );
	}
	this.controllerFactory = controllerFactory;
	this.minResponses = ((Integer) itemNode.getAttribute(AttributeKey.MIN_RESPONSES)).intValue();
	final Integer tmpMaxResponses = ((Integer) itemNode.getAttribute(AttributeKey.MAX_RESPONSES));
	this.hasMaxResponses = tmpMaxResponses != null;
	this.maxResponses = hasMaxResponses ? tmpMaxResponses.intValue() : Integer.MAX_VALUE ;
	
	addWindows ((ContentNode[]) itemNode.getAttribute(AttributeKey.RESPONSE_WINDOWS));
    }
    
    /**
     * Create and add the response windows from the list of response window nodes.
     * 
     * @param windowList list of response window nodes
     */
    private void addWindows(final ContentNode[] windowList) {
	
	if (windowList != null) {
	    for (final ContentNode resp : windowList) {
	        final ItemGroup win = new ItemGroup((String) resp.getAttribute(AttributeKey.LABEL));
	        for (final ContentNode en : (ContentNode[]) resp.getAttribute(AttributeKey.FRAME_RANGES)) {
	            win.addFrameRange(((Integer) en.getAttribute(AttributeKey.START_FRAME)).intValue(),
	                              ((Integer) en.getAttribute(AttributeKey.END_FRAME)).intValue(),
	                              (String) en.getAttribute(AttributeKey.RESULT_IDENT),
	                              (String) en.getAttribute(AttributeKey.LABEL)
	                              );
	        }
	        this.windows.add(win);
	    }
	}
    }
    @Override
    public int getMaxCount() {
	
	return 1;
    }

    @Override
    public String getText() {
	
	final StringBuilder sb = new StringBuilder();
	for (final ItemGroup w : this.windows) {
	    sb.append(w.getText());
	}
	return sb.toString();
    }

    @Override
    public int getMinCount() {
	
	return maxResponses;
    }
    
    @Override
    public int getIndex() {
        
        return minResponses;
    }

    @Override
    List<String> loadValues() {
	
	final List<String> response = new ArrayList<String>(this.responses.size());
	for (final ResponseSample r : this.responses) {
	    response.add(r.getValue());
	}
	return response;
    }

    @Override
    public String getKey() {
	
	return ItemResultType.MULTIPLE.getID();
    }

    public List<ResponseSample> getResponses() {
	
	return responses;
    }

    private static List<ResponseSample> parseResponses(final List<ItemGroup> windows, final String input) {
	
	final List<ResponseSample> tmp = new ArrayList<ResponseSample>();
	for (final Object itemBlob : StringUtil.toTokens(input, EMPTY)) {
	    
	    final List<String> items = StringUtil.toTokens((String)itemBlob, EMPTY);
	    if (items.size() != 4) {
		
		throw new IllegalStateException(strings[0] + items.size() + EMPTY);
	    }
	    final int frame = Integer.parseInt(items.get(0));
	    ItemGroup window = null;
	    for (final ItemGroup w : windows) {
		if (w.findRange(frame) != null) {
		    window = w;
		    break;
		}
	    }
	    
	    // default if response doesn't fit a known window
	    final String groupLabel = window == null ? EMPTY : window.getLabel();
	    
	    final String resultValue = items.get(1);
	    
	    final String label = items.get(2);
	    
	    // time is in seconds.milliseconds; store in milliseconds
	    final BigDecimal t = new BigDecimal(items.get(3));
	    final long responseTime = t.multiply(MILLIS_PER_UNIT).longValue();
	    
	    // add new response
	    tmp.add(new ResponseSample(frame,
	    			       responseTime,
	    			       resultValue,
	    			       label,
	    			       groupLabel
	                                )
	    	);
	}
	return tmp;
    }
    
    /**
     * Return range window containing the specified frame.
     * 
     * @param frame the frame to use to find the range window.
     */
    private ItemGroup findWindow(final int frame) {
	
	for (final ItemGroup win : windows) {
	    if (win.findRange(frame) != null) {
		return win;
	    }
	}
	return null;
    }
    
    /**
     * get read-only list of response windows
     */
    public List<ItemGroup> getWindows() {
	
	return Collections.unmodifiableList(this.windows);
    }
    
    /**
     * Get the items input state - complete, skipped, etc.
     * 
     * @returns the item's input state
     */
    @Override
    public InputState getInputState() {
	
	// if some response recorded, problem is complete, otherwise it's skipped
	return responses.size() > 0 ? InputState.COMPLETE : InputState.SKIPPED;
    }

    @Override
    public String getLabel() {

	final StringBuilder sb = new StringBuilder();
	for (final ResponseSample rs : responses) {
	    sb.append(rs.getFrame()).append(EMPTY);
	    sb.append(rs.getLabel() == null ? rs.getValue() : rs.getLabel());
	    sb.append(EMPTY).append(rs.getGroupLabel()).append(EMPTY);
	    sb.append(new BigDecimal(rs.getTimeMs()).divide(MILLIS_PER_UNIT, 2, BigDecimal.ROUND_HALF_UP).toPlainString());
	    sb.append(EMPTY);
	}
	return sb.toString();
    }
    
    /** return the response window with the specified label, if it exists */
    private ItemGroup findWindowByLabel(final String label) {
	
	for (final ItemGroup w: windows) {
	    if (w.getLabel().equals(label)) {
		return w;
	    }
	}
	return null;
    }
    
    /**
     * Indicates whether a maximum number of responses is set
     * 
     * @return true if a maximum number of responses is set
     */
    @Override
    public boolean isRequired() {
	
	return hasMaxResponses;
    }

    @Override
    public boolean isScored() {
	
	return false;
    }

    @Override
    public boolean isValid(final String blob) {

	// null string means no response entered
	if (blob == null) {
	    
	    return true;
	}

	final List<ResponseSample> tmp; 
	try {
	    tmp = parseResponses(this.windows, blob);
	} catch (NumberFormatException | IllegalStateException ex) {
	    return false;
	}
	for (final ResponseSample rs : tmp) {
	    // test response window and position label
	    final String windowLabel = rs.getGroupLabel();
	    if (windowLabel.equals(EMPTY)) { // no known window; value must be empty
		if (!EMPTY.equals(rs.getValue())) { 
		    return false;
		}
	    } else {
		final ItemGroup w = this.findWindowByLabel(windowLabel);
		if (w == null) { // window not found; invalid
		    return false;
		}
		final IntRange i = w.findRange(rs.getFrame());
		// if range not found in window return false
		if (i == null) {
		    return false;
		}
		// response value doesn't match the range's hint
		if (!i.getHint().equals(rs.getValue())) {
		    return false;
		}
		// if label set in range doesn't match label in blob return false
		if (i.getLabel() != null && !i.getLabel().equals(rs.getLabel())) {
		    return false;
		}
	    }
	}
	return true;
    }
    
    @Override
    public ResponseItemView createController(final int index, 
    			                     final ContentNode node) {
	
	return this.controllerFactory.createController(index, 
	                                               node, 
	                                               this);
    }
    
    /**
     * Loads responses from the ui input
     * @param controller the input to read responses from; may be null
     */
    public void loadFromInput(final VideoResponseInput controller) {
	
	this.responses.clear();
	if (controller != null) {
	    for (int i = 0; i < controller.getResponseCount(); i++) {
	        final int frame = (Integer) controller.getFrameNumbers().get(i);
	        final long time = (Long) controller.getResponseTimesInMs().get(i);
	        
	        // default if response doesn't fit a known window
	        String windowLabel = EMPTY;
	        String hintLabel = EMPTY;
	        String positionLabel = null;
	        
	        // check if response fits a known window.  if so, get info from texts
		final ItemGroup w = findWindow(frame);
		if (w != null) {
		    windowLabel = w.getLabel();
		    hintLabel = w.findRange(frame).getHint();
		    positionLabel = w.findRange(frame).getLabel();
		}
	        responses.add(new ResponseSample(frame,
	        			         time, 
	        			         hintLabel, 
	        			         positionLabel,
	        			         windowLabel
	        			         ));
	    }
	}
    }
    
    @Override
    public void setDescription(final String description) {
	
	responses.addAll(parseResponses(windows, description));
    }

    /** Restores an obfuscated string constant. */
    private static String decode(final String value) {
	
	final char[] chars = value.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    final int mask;
	    switch (i % 5) {
	        case 0:
	            mask = 5;
	            break;
	        case 1:
	            mask = 93;
	            break;
	        case 2:
	            mask = 62;
	            break;
	        case 3:
	            mask = 54;
	            break;
	        default:
	            mask = 19;
	            break;
	    }
	    chars[i] = (char) (chars[i] ^ mask);
	}
	return new String(chars).intern();
    }

    private static final String[] strings = { decode(""), decode("") };
    private static final BigDecimal MILLIS_PER_UNIT = new BigDecimal(1000);
    private final ItemControllerFactory controllerFactory;
    private final List<ItemGroup> windows = new ArrayList<ItemGroup>();
    private final List<ResponseSample> responses = new ArrayList<ResponseSample>();
    private final int minResponses;
    private final int maxResponses;
    private final boolean hasMaxResponses;
}

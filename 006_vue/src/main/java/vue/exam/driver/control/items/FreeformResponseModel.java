/*
 * Backs a web-response item whose response is a string, is neither required nor scored, and
 * accepts any input. The constructor hands the node to the base model, checks the node type and
 * the two collaborators, keeps the controller factory, and derives one boolean from a property
 * resource. Counts, index, values, label and input state are fixed answers. isAnswerable reports
 * that boolean, and createController sends the call back to the stored factory together with this
 * model.
 */
package vue.exam.driver.control.items;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseItemView;

public class FreeformResponseModel extends BaseResponseModel {
    
    private static final String EMPTY = "";
    
    /**
     * Factory constructor
     * 
     * @param item	 item to use in defining value
     * @param factory	 to use in creating UI component
     * @param resources	 resources holding the item's properties
     */
    public FreeformResponseModel(final ContentNode item,
	                         final ControllerFactory factory,
	                         final ResourceContainer resources) {
	
	super(item, ResponseType.STRING);
	
	Validator.notNull(strings[4], item);
	Validator.isEqual(strings[3], NodeType.WEB_RESPONSE_ITEM, item.getType());
	Validator.notNull(strings[1], factory);
	Validator.notNull(strings[2], resources);
	this.controllerFactory = factory;
	// True only when the property value equals strings[0], ignoring case. equalsIgnoreCase returns
	// false for a null argument, so an absent value gives false.
	this.ignoreCase = strings[0].equalsIgnoreCase(resources.getPropertyResource(PROPERTY_SECTION, PROPERTY_KEY));
    }

    @Override
    public int getMaxCount() {
	
	return 0;
    }

    @Override
    public int getMinCount() {
	
	return 0;
    }
    
    @Override
    public int getIndex() {
        
        return 0;
    }

    @Override
    List<String> loadValues() {
	
	return new ArrayList<String>(0);
    }

    @Override
    public String getKey() {
	
	return ItemResultType.FREEFORM.getID();
    }

    @Override
    public InputState getInputState() {
	
	// Fixed at COMPLETE, so this model never reports a skipped state, whatever was entered.
	return InputState.COMPLETE;
    }

    @Override
    public String getLabel() {

	return EMPTY;
    }
    
    @Override
    public boolean isAnswerable() {
	
	return ignoreCase;
    }

    @Override
    public boolean isRequired() {
	
	return false;
    }

    @Override
    public boolean isScored() {
	
	return false;
    }

    @Override
    public boolean isValid(final String blob) {

	// Every blob passes, null included, since nothing here inspects it.
	return true;
    }

    @Override
    public ResponseItemView createController(final int index, 
    			                     final ContentNode node) {
	
	// Passing this lets the factory build a view bound to this model.
	return this.controllerFactory.createController(index, 
	                                               node, 
	                                               this);
    }

    @Override
    public void setDescription(final String description) {
    }
    
    /** Restores an obfuscated string constant. */
    private static String decode(final String value) {
	
	// Each character is XORed with a mask chosen by its position modulo 5, and interning makes
	// equal results share one instance.
	final char[] chars = value.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    final int mask;
	    switch (i % 5) {
	        case 0:
	            mask = 121;
	            break;
	        case 1:
	            mask = 65;
	            break;
	        case 2:
	            mask = 89;
	            break;
	        case 3:
	            mask = 65;
	            break;
	        default:
	            mask = 70;
	            break;
	    }
	    chars[i] = (char) (chars[i] ^ mask);
	}
	return new String(chars).intern();
    }
    
    private final ControllerFactory controllerFactory;
    private final boolean ignoreCase;
    
    private static final String PROPERTY_KEY = decode("");
    private static final String PROPERTY_SECTION = decode("");
    /**
     * Built during class initialisation, before any constructor runs; the constructor reads
     * indexes 0 through 4.
     */
    private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };
}

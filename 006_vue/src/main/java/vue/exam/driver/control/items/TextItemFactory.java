/*
 * Builds drop-down models and their views for content nodes. The constructor null-checks
 * persistence and resources and keeps them together with the recorder. createModel wraps a node in
 * a DropDownItem that holds this factory. createController casts the model to DropDownItem, builds
 * a DropDownItemController from the stored persistence and resources, and registers the recorder
 * as its response listener.
 */
package vue.exam.driver.control.items;

import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.ui.controllers.DropDownItemController;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * Creates User Interface Controller and backing model for a {@code DropDownItem}.
 * 
 */
public final class TextItemFactory implements ControllerFactory {

    public TextItemFactory(ResponsePersistence persistence,
                           ResourceContainer resources,
                           DeliveryRecorder recorder) {
	
	// The recorder is stored without a check, unlike the other two arguments.
	Validator.notNull(strings[0], persistence);
	Validator.notNull(strings[1], resources);
	this.persistence = persistence;
	this.resources = resources;
	this.driverContext = recorder;
    }

    @Override
    public ResponseModel createModel(ContentNode itemNode) {
	
	Validator.notNull(strings[2], itemNode);
	return new DropDownItem(itemNode, this);
    }

    @Override
    public ResponseItemView createController(int index,
                                             ContentNode item,
                                             ResponseModel model) {

	Validator.notNull(strings[2], item);
	// The cast below requires model to be a DropDownItem; any other ResponseModel throws
	// ClassCastException.
	Validator.notNull(strings[3], model);
	
	// create the view for the drop-down item
	final DropDownItemController view = new DropDownItemController(index,
                	                               item, 
                	                               (DropDownItem) model,
                	                               this.persistence,
                	                               this.resources);
	
	// The recorder becomes the response listener only after the view exists, and before the caller
	// receives it.
	view.setResponseListener(this.driverContext);
	return view;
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
	            mask = 110;
	            break;
	        case 1:
	            mask = 13;
	            break;
	        case 2:
	            mask = 88;
	            break;
	        case 3:
	            mask = 124;
	            break;
	        default:
	            mask = 108;
	            break;
	    }
	    chars[i] = (char) (chars[i] ^ mask);
	}
	return new String(chars).intern();
    }
    
    private final ResponsePersistence persistence;
    private final ResourceContainer resources;
    private final DeliveryRecorder driverContext;
    /**
     * Indexes 0 to 3 are all read, and index 2 serves the item check in both methods.
     */
    private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
}

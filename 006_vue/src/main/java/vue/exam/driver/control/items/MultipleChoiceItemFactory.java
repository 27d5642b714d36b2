/*
 * Builds multiple-choice models and their views from content nodes. The constructor null-checks
 * six of its arguments, stores the collaborators, and reads the language code from the code
 * factory once. createModel gives each new MultipleChoiceItem this factory. createController casts
 * the given model to MultipleChoiceItem, builds a MultipleChoiceController from the node and the
 * stored collaborators, and attaches the delivery recorder before returning it.
 */
package vue.exam.driver.control.items;

import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.controllers.MultipleChoiceController;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.dialog.MessageDialogFactory;

/**
 * Creates the UI and backing model for a {@code MultipleChoiceItem}.
 * 
 */
public final class MultipleChoiceItemFactory implements ControllerFactory {
    
    public MultipleChoiceItemFactory(final ErrorHandler fatal,
                                     final ResourceContainer resources,
	                             final ResponsePersistence persistence,
	                             final UIController host,
	                             final MessageDialogFactory errorUI,
	                             final LanguageCodeFactory codeFactory,
	                             final DeliveryRecorder recorder) {
	
	Validator.notNull(strings[7], fatal);
	Validator.notNull(strings[2], resources);
	Validator.notNull(strings[3], persistence);
	Validator.notNull(strings[6], host);
	Validator.notNull(strings[4], errorUI);
	Validator.notNull(strings[5], codeFactory);

	this.persistence = persistence;
	this.resources = resources;
	this.driver = fatal;
	this.navigator = host;
	this.dialogHost = errorUI;
	this.driverContext = recorder;
	// Read once here, so every controller from this factory receives this same LanguageCode
	// object.
	this.language = codeFactory.getValue();
    }

    @Override
    public ResponseModel createModel(final ContentNode itemNode) {
	
	Validator.notNull(strings[0], itemNode);
	// Only the node and this factory are passed; the other collaborators reach the view through
	// createController.
	return new MultipleChoiceItem(itemNode, 
	                              this);
    }

    @Override
    public ResponseItemView createController(final int index, 
    					     final ContentNode itemNode,
    					     final ResponseModel model) {
	
	Validator.notNull(strings[0], itemNode);
	Validator.notNull(strings[1], model);
	// The cast makes MultipleChoiceItem a precondition: any other ResponseModel makes it throw
	// ClassCastException.
	final MultipleChoiceController view = new MultipleChoiceController(index,
	                                                          itemNode, 
	                                                          (MultipleChoiceItem) model,
	                                                          this.persistence,
	                                                          this.resources,
	                                                          this.navigator,
	                                                          this.driver,
	                                                          this.dialogHost,
	                                                          this.language
	                                                      );
	// Set after construction and before return, so the caller receives a view that already has its
	// recorder.
	view.setDeliveryRecorder(this.driverContext);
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
	            mask = 81;
	            break;
	        case 1:
	            mask = 77;
	            break;
	        case 2:
	            mask = 18;
	            break;
	        case 3:
	            mask = 37;
	            break;
	        default:
	            mask = 93;
	            break;
	    }
	    chars[i] = (char) (chars[i] ^ mask);
	}
	return new String(chars).intern();
    }
    
    private final ResourceContainer resources;
    /**
     * Holds the host argument.
     */
    private final UIController navigator;
    private final ResponsePersistence persistence;
    /**
     * Holds the ErrorHandler passed as fatal.
     */
    private final ErrorHandler driver;
    /**
     * Holds the recorder, which the constructor does not null-check.
     */
    private final DeliveryRecorder driverContext;
    private final MessageDialogFactory dialogHost;
    private final LanguageCode language;
    /**
     * Eight entries; the methods above read indexes 0 through 7, and index 0 serves the item check
     * in both methods.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
}

/*
 * Base class for controllers of a single response item, linking a ResponseModel to persistence,
 * response listeners and an optional delivery recorder. Subclasses build their components in
 * setupComponents, which initialize calls exactly once. They interpret input in onInput, and a
 * true result publishes this controller to its listeners. The controller is ready when it is
 * active, focused and not yet complete. onReadyChanged hears of each focus or activity change, but
 * only after initialize. saveResponse persists the selection first and then, if a recorder is set,
 * logs a ResponseRecord built from the model's state.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;
import com.dorlera.exam.delivery.log.records.response.ResponseRecord;
import com.dorlera.util.Validator;

import org.apache.log4j.Logger;

import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ResponseStatus;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.persistence.UpdateResponse;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public abstract class ResponseController<T extends ResponseModel> 
																										implements ResponseItemView {

	private static final Logger log = Logger.getLogger(ResponseController.class);
	
	
	private final T model; 
	/**
	 * Set once by initialize; it gates onReadyChanged calls and blocks a second initialize.
	 */
	private boolean initialized;
	/**
	 * Starts true, so a new controller counts as active until told otherwise.
	 */
	private boolean active = true;
	private boolean focused;
	
	private final ResponsePersistence persistence;
	/**
	 * Optional; while it is null, saveResponse persists the selection without recording it.
	 */
	private DeliveryRecorder responseListener;

	
	private final ResponseEventDispatcher listeners =
			new ResponseEventDispatcher();

	private final int itemId;
	
	protected ResponseController(final int itemId, final T model, 
	    final ResponsePersistence persistence) {
	  
		Validator.notNull(strings[2], model);
		Validator.notNull(strings[3], persistence);
		
		this.itemId = itemId;
		this.model = model;
		this.persistence = persistence;
	}
	
	
	protected abstract boolean onInput(InputEvent e);
	public static boolean debug;

	@Override
	public void addListener(ResponseListener listener) {
		listeners.addListener(listener);
	}


	@Override
	public final void initialize(ContentComponent[] group) {
		if(group == null) {
			throw new IllegalArgumentException(strings[7]);
		}
		if(initialized) {
			throw new IllegalStateException(strings[8]);
		}
		
		setupComponents(group);
		// Set only after setupComponents returns, so an exception there leaves the controller
		// uninitialized and initialize can be retried.
		initialized = true; 			
	}

	
	@Override
	public String getName() {
		return model.getName();
	}
	
	
	protected final T getModel() {
		return model;
	}
	
	
	protected final int getId() {
		return itemId;
	}
	
	
	@Override
	public final void handleEvent(final InputEvent e) {
		if(e == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		// Listeners are published to only when the subclass reports that the input changed
		// something.
		if(this.onInput(e)) {
			notifyListeners();
		}
	}
	
	
	protected final boolean isFocused() {
		return focused;
	}
	
	protected final boolean isReady() {
		return active && focused && !isComplete();
	}
	
	@Override
	public boolean isComplete() {
		// Completion is the model's skipped flag here; subclasses may override this method.
		return getModel().isSkipped();
	}
	
	@Override
	public boolean isPending() {
		return false;
	}
	
	@Override
	public void reset() {
		model.markSkipped();
	}
	
	protected abstract void onReadyChanged(boolean ready);
	
	
	private void notifyListeners() {
		this.listeners.publish(this);
	}
	
	
	protected abstract void setupComponents(
			ContentComponent[] group);
	
	
	
	protected void saveResponse(final int activeFrom, 
			final InputDescriptor selected) {
    try{
      // A persistence failure is rethrown unchecked, so nothing is recorded for a response that
      // was not stored.
      persistence.update(new UpdateResponse(this.itemId, activeFrom, selected));
    }
    catch(Exception e) {
      throw new RuntimeException(strings[9], e);
    }
    if(responseListener != null) {
      responseListener.record(createRecord(activeFrom, selected));
    }
  }
	
	
	@Override
	public String getDefaultText() {
		return model.getLabel();
	}


	@Override
	public void notSupported() {
		throw new UnsupportedOperationException(
				this.getClass().getName() + strings[0]);
	}
	

	@Override
	public void setActive(final boolean active) {
		// Only a real change has any effect. Turning active off first calls notSupported(), which
		// throws unless a subclass overrides it. The flag, the model's presented state and
		// readiness are updated only if that call returns.
		if(active != this.active) {
			if(!active) {
				notSupported();
			}
			
			this.active = active;
			this.model.setPresented(active);
			notifyReady(isReady());
		}
	}

	
	@Override
	public void setModelFlag(final boolean flag) {
		model.setMarked(flag);
	}


	@Override
	public void setFocused(final boolean focused) {
		// Unlike setActive, this notifies readiness on every call, even when focus did not change.
		this.focused = focused;
		notifyReady(isReady());
	}
	
	
	private void notifyReady(final boolean ready) {
		if(initialized) {
			onReadyChanged(ready);
		}
	}

	
	public void setResponseListener(DeliveryRecorder responseListener) {
		this.responseListener = responseListener;
	}
	
	
	DeliveryLogRecord createRecord(int localId, 
			final InputDescriptor selected) {
		// These defaults stay when the model is null. Otherwise they come from the model: status
		// is -1 when getStatus2 is null, and reconstructed stays false when there is no journal
		// entry.
		String title = strings[6];
		String key = "";
		int status = ResponseStatus.INCOMPLETE.getNumericCode();
		boolean optional = false;
		boolean reconstructed = false;
		
		final ResponseModel model = getModel();
		if(model == null) {
			if(log.isDebugEnabled()) {
				log.debug(strings[4]);
			}
		} else {
			title = model.getName();
			optional = model.isOptional();
			key = model.getKey();
			
			status = model.getStatus2() == null ? -1 : 
				model.getStatus2().getNumericCode();
			
			final ItemJournalEntry entry = model.getJournalEntry();
			if(entry == null) {
				if(log.isDebugEnabled()) {
					log.debug(strings[5]);
				}
			}
			else {
				reconstructed = entry.isReconstructed();
			}
		}
		
		// localId is passed on as the activeFrom argument of getInputString.
		return new ResponseRecord(title, key, 
				getInputString(localId, selected), 
				status, optional, reconstructed);
	}
	
	
	String getInputString(final int activeFrom,
			final InputDescriptor selected) {
		String inputText = null;
		// activeFrom is not read here; the result is null when nothing is selected.
		if(selected != null) {
			inputText = selected.getInputAsString();
		}
		
		return inputText;
	}
	
	
	private static final String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	
	// XOR-decodes an obfuscated string literal.
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			// The five keys cycle by character index mod 5, and the decoded String is interned.
			switch(i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

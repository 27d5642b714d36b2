/*
 * Adapts one Application into a WindowDescriptor. Handle and to-front requests are forwarded to
 * the application, and title and status changes are reported to registered
 * PropertyChangeListeners. The title starts unset and reads back as the application descriptor's
 * label until setTitle gives it a value. The listener methods return this so calls can be chained.
 * Frame decoration is not offered: asking for it always throws UnsupportedOperationException.
 */
package vue.exam.driver.ui.controller.windows;

import com.dorlera.util.Validator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.log4j.Logger;

import vue.exam.core.resource.NativeFrameDecoration;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.appstore.NativeWindowListener;

public class ApplicationWindowDescriptor implements WindowDescriptor,
																									 NativeWindowListener {

	private static final Logger log = Logger.getLogger(ApplicationWindowDescriptor.class);

	private final Application application;
	/**
	 * Created with this descriptor as the event source, so listeners receive the descriptor
	 * itself.
	 */
	private final PropertyChangeSupport propertyChanges;
	
	/**
	 * Null until setTitle is called; getTitle falls back to the application label while it is
	 * null.
	 */
	private String title;

	
	public ApplicationWindowDescriptor(final Application application) {
		Validator.notNull(strings[1], application);
		
		this.application = application;
		
		propertyChanges = new PropertyChangeSupport(this);
	}
	
	
	@Override
	public WindowDescriptor addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChanges.addPropertyChangeListener(listener);
		
		return this;
	}

	
	@Override
	public void announceStatus() {
		// The old value is null, so PropertyChangeSupport fires the event on every call, even when
		// the same status was announced before. It skips an event only when the old and new values
		// are equal and non-null.
		propertyChanges.firePropertyChange(
				WindowProperty.STATUS.getPropertyName(), 
				null, Integer.valueOf(202));
		
    log.info(String.format(
    		strings[2],
    		application.getDescriptor().getLabel(), title));
	}

	
	@Override
	public int getHandle() {
		return application.getHandle();
	}
	
	@Override
	public String getTitle() {
		return title == null ? application.getDescriptor().getLabel() : title;
	}
	
	
	@Override
	public NativeFrameDecoration getNativeFrameDecoration() {
		throw new UnsupportedOperationException(strings[0]);
	}
	
	
	@Override
	public WindowType getWindowType() {
		return WindowType.APPLICATION;
	}
	
	
	@Override
	public WindowDescriptor removePropertyChangeListener(
			PropertyChangeListener listener) {
		propertyChanges.removePropertyChangeListener(listener);
		
		return this;
	}
	
	
	@Override
	public void setTitle(String title) {
		// The old value comes from getTitle(), so the first change reports the application label
		// as the previous title. If the new title equals the current one, no event is fired, but
		// the field is still assigned.
		propertyChanges.firePropertyChange(
				WindowProperty.TITLE.getPropertyName(), getTitle(), title);
		this.title = title;
	}
	
	
	@Override
	public WindowDescriptor toFront() {
		application.toFront();
		return this;
	}
	

	/***
	 * String literals.
	 ***/
	private static final String[] strings = {
		decode(""),
		decode(""),
		decode("")
	};
	
	
	// XOR-decodes an obfuscated string literal.
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			// The key is picked by character index mod 5, so keys repeat every five characters.
			// Each char is XORed with its key, and the resulting String is interned.
			switch(i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.axjni.JActiveX;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;

/**
 * The Flash control of a player, called through the COM bridge on the control's default
 * dispatch interface, whose members this wrapper calls by their slots in the order it declares
 * them. It also reads the version of the Flash control installed.
 */
class VersionReaderImpl extends IDispatchJCW implements VersionReader {

	private static final short STRING = 8;
	private static final int ENABLED = 7;
	private static final int CALL_FUNCTION = 8;
	private static final int LOAD_MOVIE = 9;
	private static final int SET_VARIABLE = 10;
	private static final int VERSION = 11;

	/** A reader of the installed control's version. */
	VersionReaderImpl() {
		this(0);
	}

	/**
	 * @param controlPointer the pointer to the control's dispatch interface
	 */
	VersionReaderImpl(int controlPointer) {
		super(controlPointer, true);
	}

	/** Makes a control of the class and reads its version. */
	public String readVersion(String controlId) throws ComJniException {
		JActiveX control = new JActiveX(controlId);
		try {
			int pointer = control.getUnmarshalledControlPtr();
			if (pointer == 0) {
				throw new ComJniException("No control " + controlId + " was made");
			}
			return new VersionReaderImpl(pointer).call(VERSION);
		} finally {
			control.release();
		}
	}

	/** Lets the control take the mouse and keys, or not. */
	void setEnabled(boolean enabled) throws ComJniException {
		vtblCall(ENABLED, new Variant[] {new Variant(enabled, false)}, null);
	}

	/** @return what the movie's function returns, as an XML value */
	String callFunction(String invocation) throws ComJniException {
		return call(CALL_FUNCTION, invocation);
	}

	void loadMovie(String path) throws ComJniException {
		vtblCall(LOAD_MOVIE, new Variant[] {new Variant(path, STRING, false)}, null);
	}

	void setVariable(String name, String value) throws ComJniException {
		vtblCall(SET_VARIABLE, new Variant[] {new Variant(name, STRING, false), new Variant(value, STRING, false)}, null);
	}

	/** Calls a member with string arguments that returns a string. */
	private String call(int slot, String... arguments) throws ComJniException {
		Variant[] variants = new Variant[arguments.length + 1];
		for (int i = 0; i < arguments.length; i++) {
			variants[i] = new Variant(arguments[i], STRING, false);
		}
		variants[arguments.length] = new Variant((String) null, STRING, true);
		vtblCall(slot, variants, null);
		return variants[arguments.length].getString();
	}
}

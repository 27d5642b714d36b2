package vue.exam.driver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * Policy for handling the clipboard.
 */
public final class ClipboardPolicy extends SelectorEnumeration {

	/** Enumerator representing a null clipboard. */
	public static final ClipboardPolicy NONE;
	
	/** Enumerator representing a private clipboard. */
	public static final ClipboardPolicy PRIVATE;
	
	/** Enumerator representing the default system clipboard. */
	public static final ClipboardPolicy SYSTEM;

	private static final List<ClipboardPolicy> all;

	@SuppressWarnings("nls")
	private static final String[] strings = new String[] {
			"",
			"",
			"" };

	static {
		NONE = new ClipboardPolicy("", strings[0], false, false); //$NON-NLS-1$
		PRIVATE = new ClipboardPolicy("", strings[1], false, true); //$NON-NLS-1$
		SYSTEM = new ClipboardPolicy("", strings[2], true, false); //$NON-NLS-1$

		all = Arrays.asList(NONE, PRIVATE, SYSTEM);
	}

	private final boolean system;
	private final boolean readOnly;

	private ClipboardPolicy(final String key, final String name, final boolean system, final boolean readOnly) {
		super(key, name);
		this.system = system;
		this.readOnly = readOnly;
	}

	/**
	 * Retrieve all possible {@link ClipboardPolicy} enumerations.
	 *
	 * @return The {@link ClipboardPolicy}s.
	 */
	public static List<ClipboardPolicy> values() {
		return Collections.unmodifiableList(all);
	}

	/**
	 * @return <code>true</code> if the clipboard contents cannot be modified or
	 *         altered.
	 */
	public boolean isReadOnly() {
		return this.readOnly;
	}

	/**
	 * @return <code>true</code> if the clipboard is the platform default, as
	 *         supported by the {@link java.awt.Toolkit}.
	 */
	public boolean isSystem() {
		return this.system;
	}

	/**
	 * Locate a {@link ClipboardPolicy} by name.
	 *
	 * @param name The name.
	 * @return The corresponding {@link ClipboardPolicy}, if any.
	 */
	public static ClipboardPolicy fromString(final String name) {
		return (ClipboardPolicy) selectorFromString(Collections.enumeration(all), name);
	}

}

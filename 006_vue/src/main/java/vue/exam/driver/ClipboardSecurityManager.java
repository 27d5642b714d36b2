/*
 * Enforces a ClipboardPolicy by acting as a SecurityManager that lets every operation through
 * except clipboard access. checkPermission passes an AWTPermission named accessClipboard on to
 * checkSystemClipboardAccess, which throws a SecurityException unless the policy is SYSTEM. The
 * constructor rejects a null policy and then calls clearClipboard, which touches the system
 * clipboard only under SYSTEM. The static helpers at the bottom turn the stored string constants
 * into readable text while the class initializes.
 */
package vue.exam.driver;

import java.awt.AWTPermission;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.Permission;
import java.security.PermissionCollection;

/**
 * Prevents copying of data to the system clipboard by use of a custom {@link SecurityManager}.
 * If the clipboard policy is updated, an {@link ClipboardSecurityManager} must be instantiated in
 * order for the change to be effective.
 */
public class ClipboardSecurityManager extends SecurityManager {

	/**
	 * Fixed at construction, and both clipboard methods compare it against SYSTEM with equals, so
	 * NONE and PRIVATE are treated alike here.
	 */
	private final ClipboardPolicy policy;

	/**
	 * Must stay above the static block, which reads strings[2]: static initializers run in textual
	 * order, so after the block this field would still be null there.
	 */
	@SuppressWarnings("nls")
	private static final String[] strings = decodeStrings(
			"",
			"",
			"");

	/*
	 * Grants this class's protection domain an extra runtime permission by
	 * briefly unlocking its read-only permission collection.
	 */
	static {
		try {
			PermissionCollection permissions = ClipboardSecurityManager.class.getProtectionDomain().getPermissions();
			Field lockField = PermissionCollection.class.getDeclaredField(decodeString(prepareChars(""))); //$NON-NLS-1$
			lockField.setAccessible(true);
			// The lock is cleared first because add on a read-only PermissionCollection throws
			// SecurityException; it is set back right after so the collection is read-only again.
			lockField.setBoolean(permissions, false);
			permissions.add(new RuntimePermission(strings[2]));
			lockField.setBoolean(permissions, true);
		} catch (Exception e) {
			// Any reflection failure aborts class initialization, so the class cannot be used at
			// all.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Create a new {@link ClipboardSecurityManager}.
	 *
	 * @param policy The clipboard policy with which to configure the {@link ClipboardSecurityManager}.
	 */
	public ClipboardSecurityManager(final ClipboardPolicy policy) {
		if (policy == null) {
			throw new IllegalArgumentException(strings[1]);
		}

		this.policy = policy;
		// Runs after policy is assigned, because clearClipboard reads it; under SYSTEM this
		// replaces whatever was copied before the manager existed.
		this.clearClipboard();
	}
	
	@Override
	public void checkAccept(final String host, final int port) { }

	@Override
	public void checkAccess(final ThreadGroup g) { }
	
	@Override
	public void checkAccess(final Thread t) { }
	
	public void checkAwtEventQueueAccess() { }
	
	@Override
	public void checkConnect(final String host, final int port) { }
	
	@Override
	public void checkConnect(final String host, final int port, final Object context) { }
	
	@Override
	public void checkCreateClassLoader() { }
	
	@Override
	public void checkDelete(final String file) { }
	
	@Override
	public void checkExec(final String cmd) { }
	
	@Override
	public void checkExit(final int status) { }
	
	@Override
	public void checkLink(final String lib) { }
	
	@Override
	public void checkListen(final int port) { }

	@SuppressWarnings("rawtypes")
	public void checkMemberAccess(final Class clazz, final int which) { }

	@Override
	public void checkMulticast(final InetAddress maddr) { }

	@Override
	public void checkPackageAccess(final String pkg) { }

	@Override
	public void checkPackageDefinition(final String pkg) { }
	
	/*
	 * The runtime asks for the clipboard through this hook, not through checkSystemClipboardAccess.
	 */
	@Override
	public void checkPermission(final Permission perm) {
		// Only this one permission is checked; every other permission passes, and the two-argument
		// overload below checks nothing at all.
		if (perm instanceof AWTPermission && "accessClipboard".equals(perm.getName())) { //$NON-NLS-1$
			checkSystemClipboardAccess();
		}
	}
	
	@Override
	public void checkPermission(final Permission perm, final Object context) { }
	
	@Override
	public void checkPrintJobAccess() { }
	
	@Override
	public void checkPropertiesAccess() { }
	
	@Override
	public void checkPropertyAccess(final String key) { }
	
	@Override
	public void checkRead(final FileDescriptor fd) { }
	
	@Override
	public void checkRead(final String file) { }
	
	@Override
	public void checkRead(final String file, final Object context) { }
	
	@Override
	public void checkSecurityAccess(final String target) { }
	
	@Override
	public void checkSetFactory() { }
	
	public void checkSystemClipboardAccess() {
		// Both NONE and PRIVATE reach this throw, so the system clipboard is usable only under
		// SYSTEM.
		if (!ClipboardPolicy.SYSTEM.equals(policy)) {
			throw new SecurityException(strings[0]);
		}
	}
	
	@Override
	public void checkWrite(final FileDescriptor fd) { }
	
	@Override
	public void checkWrite(final String file) { }

	/**
	 * Reset the clipboard.
	 */
	public final void clearClipboard() {
		if (ClipboardPolicy.SYSTEM.equals(policy)) {
			// A null owner means no ClipboardOwner is told when the contents are later replaced.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null); //$NON-NLS-1$
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Static methods to decode the encoded string constants.
	////////////////////////////////////////////////////////////////////////

	private static char[] prepareChars(final String s) {
		// toCharArray returns a fresh array, so decodeString can rewrite it in place without
		// touching the source string.
		char[] cres = s.toCharArray();
		// Only single-character input gets this extra XOR before the positional step; longer input
		// goes straight to decodeString.
		if (cres.length == 1)
			cres[0] ^= 0x16;
		return cres;
	}

	private static String[] decodeStrings(final String s0, final String s1, final String s2) {
		return new String[] { decodeString(prepareChars(s0)), decodeString(prepareChars(s1)),
				decodeString(prepareChars(s2)), };
	}

	private static String decodeString(final char[] cres) {
		// Each character is XORed with one of five values chosen by its index modulo 5, so the
		// pattern repeats: index 7 uses the same value as index 2.
		for (int i = 0, len = cres.length; i < len; ++i) {
			int ltr = (int) cres[i];
			switch (i % 5) {
			case 0:
				ltr ^= (int) '\024';
				break;
			case 1:
				ltr ^= (int) 'q';
				break;
			case 2:
				ltr ^= (int) '\003';
				break;
			case 3:
				ltr ^= (int) '.';
				break;
			default:
				ltr ^= (int) '\026';
				break;
			}
			cres[i] = (char) ltr;
		}
		// intern returns the canonical instance, so equal decoded strings share one object.
		return new String(cres).intern();
	}

}

package vue.exam.driver.control.providers.loft;

import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.DefaultEligibilityPolicy;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * The loft session registry. The <code>sessions</code> map is indexed with
 * the node names. A node without its own LOFT settings uses the first session
 * found on the path from the node up to the root.
 */
public class LoftSessionRegistry {
	private final long sessionTimeout;
	private final Random random;
	private final Map<String, LoftSession> sessions;
	private AtomicBoolean disposed = new AtomicBoolean(false);
	private ContentMask eligibility;

	private final static String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Reverses the XOR obfuscation of a string literal.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 56;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}


		/**
	 * Create a registry with a mask parameter for allowing
	 * eligible elements.
	 * @param r The random source handed to new sessions.
	 * @param res The resources holding the session property.
	 * @param eligibility The mask defining accessible elements.
	 */
	public LoftSessionRegistry(Random r, ResourceContainer res, ContentMask eligibility) {
		this(r, res);
		this.eligibility = eligibility;
	}

	/**
	 * Create a registry with the default eligibility mask.
	 * @param r The random source handed to new sessions.
	 * @param res The resources holding the session property.
	 */
	public LoftSessionRegistry(Random r, ResourceContainer res) {
		Validator.notNull(strings[0], r);
		Validator.notNull(strings[2], res);
		this.random = r;
		sessionTimeout = Long.valueOf(res.getPropertyResource(strings[1], strings[3]));
		sessions = new HashMap<>();
		this.eligibility = new ContentMask(new DefaultEligibilityPolicy());
	}

	@SuppressWarnings("unchecked")
	public boolean hasSettings(ProviderTreeNode node) {
		checkNotDisposed();
		ContentNode contentNode = node.getNode();
		ContentNode selNode = (ContentNode)contentNode.getAttribute(AttributeKey.SELECTION);
		ContentNode orderParams = (ContentNode)selNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
		return (null == orderParams.getAttribute(AttributeKey.LOFT_SETTINGS)) ? false : true;
	}

	private void checkNotDisposed() {
		if (disposed.get()) {
	        throw new IllegalStateException(strings[4]);
	    }
	}

	@SuppressWarnings("unchecked")
	private static LinkedList<String> buildPath(ProviderTreeNode node) {
		ProviderTreeNode pn = node;
		LinkedList<String> list = new LinkedList<>();
		while (null != pn) {
			list.add(pn.getName());
			pn = pn.getParent();
		}
		return list;
	}

	private static String getContentAreaKey(ProviderTreeNode node) {
		ContentNode contentNode = node.getNode();
		ContentNode selNode = (ContentNode)contentNode.getAttribute(AttributeKey.SELECTION);
		ContentNode orderParams = (ContentNode)selNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
		return (String) orderParams.getAttribute(AttributeKey.CONTENT_AREA_KEY);
	}


	private LoftSession findSession(ProviderTreeNode node) {
		LoftSession session = null;
		if (!hasSettings(node)) {
			LinkedList<String> list = buildPath(node);
			for (String pnName : list) {
				session = sessions.get(pnName);
				if (null != session) {
					break;
				}
			}
		}
		else {
			session = sessions.get(node.getName());
		}
		return session;
	}

	public LoftSession getOrCreateSession(ProviderTreeNode node) {
		checkNotDisposed();
		LoftSession session = findSession(node);
		if (null == session) {
			session = createSession(node);
		}
		return session;
	}

	public Map<String, LoftSession> getSessions() {
		return Collections.unmodifiableMap(sessions);
	}

	private LoftSession createSession(ProviderTreeNode node) {
		checkNotDisposed();
		String areaKey = getContentAreaKey(node);
		ContentSelector selector = new ContentSelector(random, sessionTimeout, areaKey, eligibility);
		sessions.put(node.getName(), selector);
		return selector;
	}
}

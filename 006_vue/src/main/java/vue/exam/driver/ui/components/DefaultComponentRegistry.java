/*
 * Hands out content components from per-type pools that are created on demand, and takes them back
 * for reuse. obtain() keys pools by the string form of the node's type, takes a component from
 * that type's pool, records which type its class came from and configures it from the node.
 * recycle() uses that recorded type to find the pool again. shutdown() releases every pool,
 * empties the registry and marks it closed; once closed, obtain, recycle and shutdown throw
 * IllegalStateException. All three methods synchronize on the instance, so both maps are touched
 * only under that lock.
 */
package vue.exam.driver.ui.components;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.LanguageCodeFactory;

/**
 * Multi-pool component vendor, used to obtain component instances based on
 * named pools. The registry maintains one component pool per content type.
 */
public final class DefaultComponentRegistry implements ComponentRegistry {
	/**
	 * Maps component class to content type and is written on every obtain; if two types yield the
	 * same class, the later type wins and recycle routes to its pool.
	 */
	private final Map<Class<? extends ContentComponent>, String> typeNamesByClass = new HashMap<Class<? extends ContentComponent>, String>(10);
	private final Map<String, ComponentPool> componentsByType = new HashMap<String, ComponentPool>(10);
	private final SecondaryBeanFactory beanFactory;
	private final LanguageCodeFactory languageCodeFactory;
	private boolean closed;

	/**
	 * Second argument passed to every new ComponentPool.
	 */
	private static final Integer defaultValue = 1;

	/**
	 * Creates a new registry backed by the given bean and language code
	 * factories.
	 */
	public DefaultComponentRegistry(SecondaryBeanFactory beanFactory, LanguageCodeFactory languageCodeFactory) {
		Validator.notNull(lookupStrings[7], beanFactory);
		Validator.notNull(lookupStrings[8], languageCodeFactory);
		this.beanFactory = beanFactory;
		this.languageCodeFactory = languageCodeFactory;
	}

	@Override
	public synchronized ContentComponent obtain(ContentNode node) {
		Validator.notNull(lookupStrings[5], node);
		// The closed check sits outside the try, so this IllegalStateException reaches the caller
		// unwrapped.
		if (closed)
			throw new IllegalStateException(lookupStrings[3]);

		String contentType = node.getType().toString();
		ComponentPool pool = componentsByType.get(contentType);
		try {
			// Pools are created lazily: the first node of a type makes and stores the pool, and
			// later nodes of that type reuse it.
			if (pool == null) {
				pool = new ComponentPool(contentType, defaultValue, beanFactory, languageCodeFactory);
				componentsByType.put(contentType, pool);
			}

			ContentComponent component = pool.obtainComponent();
			// Recorded before configure, so the mapping stays even if configuration then fails.
			typeNamesByClass.put(component.getClass(), contentType);
			component.configure(node);
			return component;
		}
		catch (Exception ex) {
			throw new RuntimeException(lookupStrings[6] + contentType + lookupStrings[4], ex);
		}
	}

	@Override
	public synchronized void shutdown() {
		boolean checked = BaseInputComponent.checked;
		if (closed)
			throw new IllegalStateException(lookupStrings[3]);

		// Pools are released in map iteration order, which HashMap leaves unspecified.
		for (ComponentPool pool : componentsByType.values()) {
			pool.releaseAll();
			if (checked)
				return;
			if (checked)
				break;
		}
		componentsByType.clear();
		// Set last, so a second shutdown call throws.
		closed = true;
	}

	@Override
	public synchronized void recycle(ContentComponent component) {
		Validator.notNull(lookupStrings[1], component);
		if (closed)
			throw new IllegalStateException(lookupStrings[3]);

		// Only classes handed out by obtain are known; any other component class fails here.
		String contentType = typeNamesByClass.get(component.getClass());
		if (contentType == null)
			throw new IllegalStateException(lookupStrings[2] + component.getClass().getName());

		ComponentPool pool = componentsByType.get(contentType);
		if (pool == null)
			throw new IllegalStateException(lookupStrings[0] + contentType);
		pool.recycleComponent(component);
	}

	private static final String[] lookupStrings = { "", "", "", "", "", "", "", "", "", };

	// Strings are XOR-encoded with a repeating five-character key.
	static {
		// Rewrites each entry at class load, before any constructor or method can read it.
		String[] strArray = lookupStrings;
		int nLen_strArray = strArray.length;
		for (int nSl = 0; nSl < nLen_strArray; nSl++) {
			char[] charArray = (lookupStrings[nSl] = lookupStrings[nSl].intern()).toCharArray();
			for (int nK = 0; charArray.length > nK; nK++) {
				charArray[nK] = ((char) (charArray[nK] ^ ",\034Y]T".charAt(nK % ",\034Y]T".length())));
			}
			lookupStrings[nSl] = new String(charArray).intern();
		}
	}
}

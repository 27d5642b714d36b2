/*
 * Holds the metadata values read from a provider-tree node's metadata child nodes, grouped first
 * by the content key each entry refers to and then by metadata key. load fills the cache from the
 * node through collectMetadata, and addNodeMetadata merges further nodes into it. Each lookup
 * method calls ensureLoaded and then climbs the tree through parent nodes. At each level it reads
 * the store registered under the same provider class, so a value defined nearer the starting node
 * takes precedence over an ancestor's.
 */
package vue.exam.driver.control.providers;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.util.CaseInsensitiveMap;

/**
 * Collects the metadata values of a content node, keyed by the referenced
 * content key, and looks them up along the provider tree.
 */
public class MetadataStore extends BaseServiceProvider {

	/**
	 * The outer key is the content key a metadata entry refers to, and the inner map goes from
	 * metadata key to value.
	 */
	private Map<ContentKey, CaseInsensitiveMap<String, Object>> cache = new HashMap<ContentKey, CaseInsensitiveMap<String, Object>>();

	/**
	 * Messages for Validator and IllegalArgumentException: index 1 is used for a null content key
	 * and index 0 for a null metadata key.
	 */
	private static final String[] strings;

	static {
		strings = new String[4];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
	}

	/**
	 * Reverses the XOR masking of the message strings.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 58;
				break;
			case 1:
				mask = 21;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 28;
				break;
			default:
				mask = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public MetadataStore() {
		super(MetadataStore.class);
	}

	/**
	 * Merges the metadata of the given node into this store.
	 */
	public void addNodeMetadata(ContentNode node) {
		Map<ContentKey, CaseInsensitiveMap<String, Object>> newValues = collectMetadata(node);
		if (!newValues.isEmpty()) {
			for (Map.Entry<ContentKey, CaseInsensitiveMap<String, Object>> entry : newValues
					.entrySet()) {
				// For a reference key seen before, putAll lets the new node's values replace
				// existing ones with the same metadata key. For a new reference key, the collected
				// inner map itself is stored.
				CaseInsensitiveMap<String, Object> val = cache.get(entry
						.getKey());
				if (val == null) {
					cache.put(entry.getKey(), entry.getValue());
				} else {
					val.putAll(entry.getValue());
				}
			}
		}

	}

	private static void collectMetadataInto(ContentNode[] c,
			Map<ContentKey, CaseInsensitiveMap<String, Object>> metadata) {
		Validator.notNull(strings[3], c);
		Validator.notNull(strings[2], metadata);
		for (int i = 0, limit = c.length; i < limit; ++i) {
			ContentNode metadataNode = c[i];
			// Value attributes are tried in a fixed order (integer, double, plain, list, map) and
			// the first non-null one wins. A node with none of them is skipped.
			Object value = metadataNode
					.getAttribute(AttributeKey.METADATA_VALUEINT);

			if (value == null) {
				value = metadataNode.getAttribute(AttributeKey.METADATA_VALUEDBL);

				if (value == null) {
					value = metadataNode.getAttribute(AttributeKey.METADATA_VALUE);

					if (value == null) {
						value = metadataNode

								.getAttribute(AttributeKey.METADATA_VALUELIST);
						if (value == null) {
							value = metadataNode

									.getAttribute(AttributeKey.METADATA_VALUEMAP);
						}
					}
				}
			}

			if (value != null) {
				ContentKey refKey = (ContentKey) metadataNode
						.getAttribute(AttributeKey.METADATA_REFKEY);
				// The inner map is created on first use of a reference key. A later node with the
				// same reference key and metadata key overwrites an earlier one.
				CaseInsensitiveMap<String, Object> forKey = metadata.get(refKey);

				if (forKey == null) {
					forKey = new CaseInsensitiveMap<String, Object>();
					metadata.put(refKey, forKey);
				}
				forKey.put(
						(String) metadataNode.getAttribute(AttributeKey.METADATA_KEY),
						value);
			}
		}
	}

	/**
	 * Gathers the collection values stored under the given key for this node
	 * and all of its ancestors.
	 * 
	 * @see vue.exam.core.util.CaseInsensitiveMap
	 */
	public List getListValues(ContentKey contentKey, String key) {
		if (contentKey == null)
			throw new IllegalArgumentException(strings[1]);
		if (key == null)
			throw new IllegalArgumentException(strings[0]);
		ensureLoaded();
		// Values accumulate instead of overriding. A child holding [a, b] and a parent holding [c]
		// yield [a, b, c], with duplicates kept. Levels with no store, no entry or a
		// non-collection value add nothing.
		List result = new ArrayList();
		ProviderTreeNode p = getTreeNode();

		while (p != null) {
			MetadataStore store = (MetadataStore) p.getProvider(getProviderClass());
			if (store != null) {
				// Ancestor stores are loaded before their cache is read directly.
				store.ensureLoaded();
				CaseInsensitiveMap m = (CaseInsensitiveMap) store.cache
						.get(contentKey);
				if (m != null && m.containsKey(key)) {
					Object o = m.get(key);
					if (o instanceof Collection) {
						result.addAll((Collection) o);
					}
				}
			}
			p = p.getParent();
		}

		return result;
	}

	/**
	 * @param contentKey
	 * @return {@link CaseInsensitiveMap CaseInsensitiveMap }.
	 * @see vue.exam.core.util.CaseInsensitiveMap
	 */
	public Map<String, Object> getAllMetadata(ContentKey contentKey) {
		if (contentKey == null)
			throw new IllegalArgumentException(strings[1]);
		ensureLoaded();
		Map<String, Object> result = new CaseInsensitiveMap<String, Object>();

		if (cache.containsKey(contentKey)) {
			CaseInsensitiveMap<String, Object> initial = cache.get(contentKey);
			result.putAll(initial);
		}

		ProviderTreeNode ptn = getTreeNode();
		ptn = ptn.getParent();

		// Each ancestor's getAllMetadata already includes its own ancestors, and an ancestor
		// without a store is passed over. Keys already present are kept, so child {x=1} and parent
		// {x=2, y=3} give {x=1, y=3}.
		while (ptn != null) {
			MetadataStore store = (MetadataStore) ptn.getProvider(getProviderClass());
			if (store != null) {
				final Map<String, Object> pm = store.getAllMetadata(contentKey);
				final Iterator<String> parentKeys = pm.keySet().iterator();
				while (parentKeys.hasNext()) {
					final String key = parentKeys.next();
					final Object value = pm.get(key);
					if (!result.containsKey(key)) {
						// We only use a value from the parent if it wasn't
						// defined by the child.
						result.put(key, value);
					}
				}
			}
			ptn = ptn.getParent();
		}

		return result;
	}

	@Override
	public String getClassName() {
		return getClass().getName();
	}

	/**
	 * Looks the value up in this store first, then in the parent's store.
	 */
	public Object getMetadataValue(ContentKey contentKey, String key) {
		if (contentKey == null)
			throw new IllegalArgumentException(strings[1]);
		if (key == null)
			throw new IllegalArgumentException(strings[0]);
		ensureLoaded();
		Map m = (Map) cache.get(contentKey);
		// Because containsKey is used, a key stored with a null value returns null here and hides
		// any parent value.
		if (m != null && m.containsKey(key))
			return m.get(key);
		ProviderTreeNode p = getTreeNode();
		p = p.getParent();
		// The search ends at the first ancestor lacking a store of this class, even if higher
		// ancestors have one.
		if (p == null)
			return null;
		MetadataStore store = (MetadataStore) p.getProvider(getProviderClass());
		if (store == null)
			return null;
		else
			return store.getMetadataValue(contentKey, key);
	}

	@Override
	protected void load() {
		// Replaces the cache wholesale, so entries merged earlier by addNodeMetadata are not kept.
		cache = collectMetadata(getTreeNode().getNode());
	}

	/**
	 * Assessment metadata is only read for the root node; child metadata is
	 * read for every node.
	 */
	public static Map<ContentKey, CaseInsensitiveMap<String, Object>> collectMetadata(
			ContentNode node) {
		Map<ContentKey, CaseInsensitiveMap<String, Object>> result = new HashMap<ContentKey, CaseInsensitiveMap<String, Object>>();
		// Assessment entries are gathered first, so a child entry with the same reference and
		// metadata key replaces the assessment value.
		if (node.getParent() == null) {
			ContentNode[] assessmentNodes = (ContentNode[]) node
					.getAttribute(AttributeKey.ASSESSMENT_METADATA);
			if (assessmentNodes != null)
				collectMetadataInto(assessmentNodes, result);
		}

		ContentNode[] childNodes = (ContentNode[]) node
				.getAttribute(AttributeKey.CHILD_METADATA);
		if (childNodes != null)
			collectMetadataInto(childNodes, result);

		return result;
	}

}

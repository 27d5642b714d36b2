/*
 * Shared base for content-area orderings: it tests whether a filter's node carries a given content
 * area in its metadata, and declares the package-private hooks a concrete area implements for
 * advancing, listing entries and counting.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityFilter;

public abstract class ContentAreaBase {

	// format string is stored XOR-encoded and decoded once at class load
	private static final String message = decode("");

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Falls back to the node's SYS_NODE_KEY attribute when the node has no content key of its own.
	 */
	private static ContentKey getContentKey2(ContentNode node) {
		return node.getContentKey() == null ? (ContentKey) node
				.getAttribute(AttributeKey.SYS_NODE_KEY) : node
				.getContentKey();
	}

	/**
	 * Looks up metadataKey for the filter's node and compares it case-insensitively with
	 * contentArea, directly for a String or against each List element until one matches; other
	 * value types give false. A missing value is an error reported with the node's content name
	 * and the key.
	 */
	protected static boolean matchesMetadata(String contentArea,
			EligibilityFilter filter,
			String metadataKey, MetadataStore metadata) {
		boolean matches = false;
		Object value = metadata
				.getMetadataValue(getContentKey2(filter.getNode()),
						metadataKey);
		if (null == value) {
			throw new IllegalStateException(String.format(message, filter.getNode().getContentName(),metadataKey));
		}
		if (value instanceof String) {
			matches |= contentArea.equalsIgnoreCase((String) value);
		}
		if (value instanceof List) {
			for (Object m : ((List<?>) value)) {
				matches |= contentArea.equalsIgnoreCase((String) m);
				if (matches)
					break;
			}
		}
		return matches;
	}

	abstract void onAdvance(CompletionEvent event);

	abstract List<OrderingEntry> getItems();

	abstract int getCount();
}

/*
 * Collects the eligible filters that belong to one content area, counts completions reported for
 * those nodes, and scores the area from its configured percentage. The constructor reads the area
 * key, percentage and item count from the area node and keeps a FilterEntry for each filter whose
 * metadata matches the key, failing when none match. onAdvance raises recordedCount, and
 * computeScore turns that count into the value getScore returns.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityFilter;
import vue.exam.driver.control.sequencing.EntryView;

final class ContentAreaOrdering extends ContentAreaBase {

	// string constants are stored XOR-encoded and decoded once at class load
	private static final String[] messages = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};

	private final List<OrderingEntry> items = new ArrayList<OrderingEntry>();

	/**
	 * Number of onAdvance calls accepted; each must name a node belonging to this area.
	 */
	private int recordedCount = 0;
	/**
	 * Stays 0 until computeScore runs.
	 */
	private double score = 0;
	private int itemCount = 0;
	private final String areaKey;
	private final double percentage;

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	ContentAreaOrdering(ContentNode csNode, 
			List<EligibilityFilter> fitems, MetadataStore mset, String contentAreaMetadataKey) {
		super();

		if (csNode == null) {
			throw new IllegalArgumentException(messages[4]);
		}
		if (fitems == null) {
			throw new IllegalArgumentException(messages[3]);
		}
		if (mset == null) {
			throw new IllegalArgumentException(messages[2]);
		}
		if (fitems.isEmpty()) {
			throw new IllegalArgumentException(messages[0]);
		}
		this.areaKey = (String)csNode.getAttribute(AttributeKey.CONTENT_AREA_KEY);
		this.percentage = (Double)csNode.getAttribute(AttributeKey.CONTENT_AREA_PERCENTAGE);
		this.itemCount=(Integer)csNode.getAttribute(AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT);
		for (EligibilityFilter filter : fitems) {
			if (matchesMetadata(areaKey, filter,
					contentAreaMetadataKey, mset)) {
				// EntryView takes the node's own content key here, while the metadata match above
				// may have used the SYS_NODE_KEY fallback.
				OrderingEntry entry = new FilterEntry(filter, new EntryView(
						filter.getNode().getContentKey(), mset));
				items.add(entry);
			}
		}
		if (items.isEmpty()) {			
			throw new IllegalStateException(messages[1]+areaKey);
		}

	}

	@Override
	void onAdvance(CompletionEvent e) { 	//check if node is in element set!	
		boolean contained = false;
		// Linear search over the area's entries, ending at the first node equal to the event's
		// node.
		for (int i = 0; !contained && i < items.size(); i++) {
			if (items.get(i).getFilter().getNode().equals(e.getNode())) {
				contained = true;
			}
		}
		if (!contained) {
			throw new IllegalStateException(messages[5]);
		}
		recordedCount++;
	}

	@Override
	List<OrderingEntry> getItems() {
		return new ArrayList<>(items);
	}

	@Override
	int getCount() {
		return recordedCount;
	}

	public Double getScore() {
		return score;
	}

	int getItemCount() {
		return this.itemCount;
	}

	public String getAreaKey() {
		return this.areaKey;
	}

	double getPercentage() {
		return this.percentage;
	}

	@Override
	public String toString() {
		return areaKey;
	}

	/**
	 * Score is the percentage less the share recordedCount/rest; e.g. percentage 0.3 with 2
	 * recorded and rest 10 gives 0.3 - 0.2 = 0.1. A rest of 0 yields the bare percentage and
	 * avoids dividing by zero.
	 */
	public void computeScore(int rest) {
		if (rest == 0){
			score = this.percentage;
		} else {
			score = this.percentage - (recordedCount / (double) rest);
		}
	}

}

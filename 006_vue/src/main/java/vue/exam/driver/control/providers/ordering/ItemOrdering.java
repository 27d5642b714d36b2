/*
 * Builds a fixed list of entries, one for each eligible filter whose node is an item, resolving
 * reference nodes through the exam store first. Each kept filter becomes a FilterEntry with an
 * EntryView over the resolved node's content key and the metadata store; filters of other types
 * are dropped without error. checkNode then accepts only nodes of kept filters, and getOrderings
 * hands out a copy of the list.
 */
package vue.exam.driver.control.providers.ordering;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityFilter;
import vue.exam.driver.control.sequencing.EntryView;

final class ItemOrdering implements Ordering {
	
	// string constants are stored XOR-encoded and decoded once at class load
	private static final String[] messages = {
			decode(""), decode(""), decode(""), decode("")
	};

	private final List<OrderingEntry> orderings;

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	ItemOrdering(Collection<EligibilityFilter> filters, ExamStore examStore,  MetadataStore metadata) {		
		Validator.notNull(messages[1], filters);
		Validator.notNull(messages[3], examStore);
		Validator.notNull(messages[2], metadata);
		orderings = new ArrayList<>(filters.size());
		for(EligibilityFilter filter: filters) {
			ContentNode node = filter.getNode();
			// References are read through the store so that the type test and content key below
			// use the target node; a store failure is rethrown unchecked.
			if (node.getType() == NodeType.REFERENCE) {
				try {
					node = examStore.readReferencedContent(node, false, false);
				} catch (ExamStoreException e) {
					throw new RuntimeException(e);
				}
			}
			if (NodeType.ITEM.equals(node.getType())) {
				OrderingEntry entry = new FilterEntry(filter, 
						new EntryView(
								node.getContentKey(),
								metadata));
				orderings.add(entry);
			}
		}
	}

	@Override
	public void checkNode(ContentNode node) {
		for (OrderingEntry entry : orderings) {
			if (entry.getFilter().getNode().equals(node)) return;
		}
		throw new IllegalArgumentException(messages[0]);
	}

	@Override
	public int getId() {
		// Constant id, unlike CaseStudyOrdering, which returns its select count.
		return 1;
	}

	@Override
	public List<OrderingEntry> getOrderings() {
		return new ArrayList<>(orderings);
	}

}

/*
 * Chooses, for one case study type, a single section among the eligible section filters whose
 * metadata carries that type, and tracks selections against configured minimum and maximum counts.
 * The static factory gathers the matching section filters and checks that they share one max
 * select count. The instance sorts those filters by priority, picks one at random from the leading
 * equal-priority run, and caches that pick until checkNode clears it. select, isSatisfied and
 * canSelect share the selectedCount counter, and disable turns canSelect off whatever the count.
 */
package vue.exam.driver.control.providers.ordering;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityFilter;

final class CaseStudyOrdering implements Ordering {
   
	// string constants are stored XOR-encoded and decoded once at class load
	private static final String[] messages = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};

 	/**
 	 * Max select count shared by every filter in this ordering; it is also the id and the value
 	 * each accepted select call returns.
 	 */
 	private final int selectCount;
	private final int minCount;
	private final int maxCount;
	
	/**
	 * Cleared by disable; nothing sets it back, so after that canSelect stays false.
	 */
	private boolean active = true; 

	private int selectedCount;
	 
	private final List<EligibilityFilter> filters;
		 
	private final Random random;
	
	/**
	 * Single-entry result of the last random pick; null means the next getOrderings call sorts and
	 * draws again.
	 */
	private List<OrderingEntry> cachedOrderings;

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private CaseStudyOrdering(
			Integer selectCount,
			int minCount,
			int maxCount,
			List<EligibilityFilter> filters,
			Random random) {
		super();
		Validator.notNull(messages[5], selectCount);
		Validator.notNegative(messages[4], minCount);
		Validator.notNegative(messages[3], maxCount);
		Validator.notEmpty(messages[2], filters);
		Validator.notNull(messages[1], random);
		this.selectCount = selectCount;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.filters = filters;
		this.random = random;
	}

	@Override
	public void checkNode(ContentNode node) {
		// A node matching any filter invalidates the cached pick, so a later getOrderings draws
		// anew; a node matching none throws instead.
		for (EligibilityFilter filter: filters) {
			if (filter.getNode().equals(node)) {
				cachedOrderings = null;
				return;	
			}
		}
		throw new IllegalArgumentException(messages[0]);
	}

	public void disable() {
		active = false;
	}

	@Override
	public int getId() {
		return selectCount;
	}

	public boolean isSatisfied() {
		return selectedCount >= minCount;
	}

	public boolean canSelect() {
		return active && selectedCount < maxCount;
	}

	/**
	 * Case-insensitive match against a String value, or against each element of a List (cast to
	 * String) until one matches; null or any other type gives false. E.g. "Lab" matches
	 * ["x","LAB"] and stops at the second element.
	 */
	private static boolean matchesAttribute(String csAttribute, Object metadata) {
		boolean matches = false;
		if (metadata instanceof String) {
			matches |= csAttribute.equalsIgnoreCase((String) metadata);
		}
		if (metadata instanceof List) {
			for (Object m : ((List<?>)metadata)) {
				matches |= csAttribute.equalsIgnoreCase((String) m);
				if (matches) break;
			}
		}
		return matches;
	}

	/**
	 * Only section filters whose metadata under contentAtributeKey matches the case study's type
	 * attribute are kept. The first match fixes selectCount from its MAX_SELECT_COUNT, and every
	 * later match must carry an equal value or an IllegalStateException names the type. A null
	 * type matches nothing, so it ends in the empty-result exception.
	 */
	private static CaseStudyOrdering create(
			ContentNode csNode,
			String contentAtributeKey,
			Collection<EligibilityFilter> filters,
			MetadataStore metadata,
			Random random) {
		String csAttribute = (String)csNode.getAttribute(
				AttributeKey.CASE_STUDY_TYPE_KEY);

		List<EligibilityFilter> orderingFilters = new ArrayList<>(filters.size());
		Integer selectCount = null;
		for (EligibilityFilter filter : filters) {
			ContentNode filterNode = filter.getNode();	
			if (!NodeType.SECTION.equals(filterNode.getType())) continue; // only section nodes are considered
			Map<String,Object> mdMap = metadata.getAllMetadata(filterNode.getContentKey());
			// Sections with no stored metadata are skipped rather than treated as errors.
			if (mdMap == null) continue;
			Object mdValue = mdMap.get(contentAtributeKey);
			if (null != csAttribute 
					&& matchesAttribute(csAttribute, mdValue)) {
				if (selectCount == null) {
					selectCount = (Integer)filterNode.getAttribute(
							AttributeKey.MAX_SELECT_COUNT);
				}
				Integer maxSel = (Integer)filter.getNode().getAttribute(AttributeKey.MAX_SELECT_COUNT);
				if (!maxSel.equals(selectCount)) {
					throw new IllegalStateException(messages[6]
							+csAttribute+messages[8]);
				}
				orderingFilters.add(filter);
			} 
		}

		Integer minCount = (Integer)csNode.getAttribute(
				AttributeKey.CASE_STUDY_TYPE_MIN);

		Integer maxCount = (Integer)csNode.getAttribute(
				AttributeKey.CASE_STUDY_TYPE_MAX);

		if (orderingFilters.isEmpty()) {
			throw new IllegalStateException(messages[7]+csAttribute+'.');
		}

		return new CaseStudyOrdering(
				selectCount,
				minCount,
				maxCount, 
				orderingFilters,
				random);
	}

	/**
	 * The counter rises before the check, so with maxCount 2 the third call leaves selectedCount
	 * at 3 and throws; canSelect is the guard to consult first.
	 */
	public int select() {
		selectedCount++;
		if (selectedCount <= maxCount) {
			return selectCount;
		} else {
			throw new IllegalStateException();
		}
	}

	@Override
	public List<OrderingEntry> getOrderings(){
		if (cachedOrderings == null) {
			// Sorts the owned filter list in place by EligibilityFilter's natural order, then
			// counts the leading run that shares the first filter's priority, stopping at the
			// first different one. E.g. priorities 2,2,5 give a run of 2, so random.nextInt(2)
			// chooses between the first two.
			Collections.sort(filters);
			int firstChoice = filters.get(0).getPriority();
			int numValidFilters = 0;
			for (EligibilityFilter filter: filters) {
				if (filter.getPriority() == firstChoice) {
					++numValidFilters;
				} else {
					break;
				}
			}
			List<EligibilityFilter> options = filters.subList(0, numValidFilters);
			cachedOrderings = new ArrayList<>(1);
			cachedOrderings.add(new FixedEntry(options.get(random.nextInt(options.size()))));
		}
		// Each caller gets a fresh list, so changes to it leave the cache untouched.
		List<OrderingEntry> copy = new ArrayList<>(cachedOrderings);
		return copy;
	}

}

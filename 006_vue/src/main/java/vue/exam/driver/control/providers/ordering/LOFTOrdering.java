/*
 * Orders a node's eligible children for delivery. When they include items, a LOFT session supplies
 * the content, and the content filter ranks it again in each round, the first top-scoring
 * candidate being taken each time; otherwise the eligible children keep their given order.
 * orderChildren runs once inside start and stores an iterator, which fetchNext then drains one
 * node per call, ending with an end-of-stream event.
 */
package vue.exam.driver.control.providers.ordering;

import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;
import vue.exam.driver.control.providers.loft.LOFTContextProvider;
import vue.exam.driver.control.providers.loft.LoftSession;

public final class LOFTOrdering extends BaseOrdering
{
	/**
	 * Filled by orderChildren during start; nextNode reaches fetchNext only after start has
	 * completed, so this is set by then.
	 */
	private Iterator<ContentNode> nodeIterator;

	private static final String[] MESSAGES = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Decodes an obfuscated message, cycling through a five-value XOR key.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		do
		{
			chars[index] ^= keyAt(index);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	private static int keyAt(int index)
	{
		switch (index % 5)
		{
			case 0:
				return 99;
			case 1:
				return 59;
			case 2:
				return 126;
			case 3:
				return 21;
			default:
				return 122;
		}
	}

	/**
	 * Checks every child unless flag is nonzero, in which case it returns after the first. For
	 * example, [item, item] gives true, [section] or an empty list gives false, and [item,
	 * section] throws IllegalArgumentException.
	 */
	protected static boolean hasItemNodes(List<ContentNode> children)
	{
		boolean hasItems = false, hasSections = false;
		
		for (ContentNode node : children)
		{
			hasItems |= isItem(node);
			hasSections |= isSection(node);
			
			if (flag != 0)
				return hasItems;
			if (flag != 0)
				break;
		}
		
		if (hasItems && hasSections)
			throw new IllegalArgumentException(MESSAGES[0]);
		
		return hasItems;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.ordering.BaseOrdering#getName()
	 */
	@Override
	public String getName() 
	{
		return MESSAGES[2];
	}

	private static boolean isItem(ContentNode node)
	{
		Validator.notNull(MESSAGES[1], node);
		// A node that refers to an item through SYS_REF_TYPE counts as an item as well.
		return NodeType.ITEM.equals(node.getType()) || NodeType.ITEM.equals(node.getAttribute(AttributeKey.SYS_REF_TYPE));
	}

	private static boolean isSection(ContentNode node)
	{
		Validator.notNull(MESSAGES[1], node);
		return NodeType.SECTION.equals(node.getType()) || NodeType.SECTION.equals(node.getAttribute(AttributeKey.SYS_REF_TYPE));
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.ordering.BaseOrdering#onAdvance(vue.exam.driver.control.providers.ordering.CompletionEvent)
	 */
	@Override
	protected void onAdvance(CompletionEvent completed) 
	{
		// LOFT does not have any special processing to do when the current 
		//	item has been completed
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.ordering.BaseOrdering#fetchNext(vue.exam.driver.control.providers.ordering.CompletionEvent)
	 */
	@Override
	protected CompletionEvent fetchNext(CompletionEvent previous) 
	{
		// iterate through the ordered nodes, grab the next, and return it
		if (previous == null)
		{
			// A null previous means there is no current event, so the next ordered node is taken,
			// or end-of-stream once the iterator is exhausted; otherwise previous is handed back
			// unchanged.
			CompletionEvent next = nodeIterator.hasNext() ? CompletionEvent.of(nodeIterator.next())
					: CompletionEvent.endOfStream();
			if (flag == 0)
				return next;
		}
		return previous;
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.ordering.BaseOrdering#orderChildren(vue.exam.core.content.ContentNode, java.util.List)
	 */
	@Override
	protected void orderChildren(ContentNode parent, List<ContentNode> children) 
	{
		// A session is created on every start, even when the children hold no items and it goes
		// unused.
		LoftSession session = this.getContext().getProvider(LOFTContextProvider.class).createContext();
		
		// The children are the filter's eligible ones, so only eligible children decide whether
		// LOFT ordering applies.
		boolean useLoft = hasItemNodes(children);
		
		List<ContentNode> nodes = null;
		if (useLoft)
		{
			// nodes supplied by the LOFT session
			nodes = session.selectContent(this.getContext());
			// build the eligibility candidates for them
			ContentFilter filter = this.getContext().getProvider(ContentFilter.class);
			List<EligibilityCandidate> pool = filter.createCandidates(nodes);
			List<ContentNode> orderedItems = new LinkedList<ContentNode>();
			while (!pool.isEmpty())
			{
				// Sorting is repeated each round because reevaluate may change scores and
				// eligibility; an ineligible head means no candidate can be chosen, so ordering
				// fails.
				Collections.sort(pool);
				Eligibility eligibility = pool.get(0).getEligibility();
				if (flag != 0)
					break;
				if (!eligibility.isEligible())
					throw new NoSuchElementException(MESSAGES[4] + parent.getContentName() + MESSAGES[3]);

				int topScore = pool.get(0).getScore();
				int idx;
				// idx stops at the first score below the top; for scores [5, 5, 3] it ends at 2.
				for (idx = 0; idx < pool.size(); idx++) {
					if (pool.get(idx).getScore() != topScore) 
						break;
				}

				List<EligibilityCandidate> scorePool = pool.subList(0, idx);
				
				// Removing through the subList view also removes the candidate from pool, which
				// lets the loop end once every candidate is placed.
				EligibilityCandidate top = scorePool.remove(0);
				// add the best item
				ContentNode bestNode = top.getNode();
				orderedItems.add(bestNode);
				
				// The selection is recorded before reevaluate so the remaining candidates are
				// rescored with it counted.
				filter.markSelected(bestNode, this.getContext());
				
				// let the filter re-evaluate the remaining candidates
				filter.reevaluate(pool);
			}

			// the children are kept when the control flag is set
			nodes = flag == 0 ? orderedItems : children;
		}
		else
			nodes = children;
		
		// must be unmodifiable
		this.nodeIterator = Collections.unmodifiableList(nodes).iterator();
	}
}

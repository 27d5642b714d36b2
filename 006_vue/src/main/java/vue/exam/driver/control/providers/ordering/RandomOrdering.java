package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;

public final class RandomOrdering extends BaseOrdering
{
	private Iterator<ContentNode> nodeIterator;
	private Random random;

	private static final String[] MESSAGES = {
		decode(""), decode(""), decode(""), decode("")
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
				return 50;
			case 1:
				return 122;
			case 2:
				return 114;
			case 3:
				return 121;
			default:
				return 91;
		}
	}
	
	public RandomOrdering(Random random)
	{
		super();
		if (random == null)
			throw new IllegalArgumentException(MESSAGES[0]);
		this.random = random;
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.ordering.BaseOrdering#getName()
	 */
	@Override
	public String getName() 
	{
		return MESSAGES[3];
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.ordering.BaseOrdering#onAdvance(vue.exam.driver.control.providers.ordering.CompletionEvent)
	 */
	@Override
	protected void onAdvance(CompletionEvent completed) 
	{
		// random ordering does no special processing
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.ordering.BaseOrdering#fetchNext(vue.exam.driver.control.providers.ordering.CompletionEvent)
	 */
	@Override
	protected CompletionEvent fetchNext(CompletionEvent previous) 
	{
		// return the previous CompletionEvent if there is one, or get the next node
		return previous != null ? previous : 
				(nodeIterator.hasNext() ? CompletionEvent.of(nodeIterator.next()) : CompletionEvent.endOfStream());
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.ordering.BaseOrdering#orderChildren(vue.exam.core.content.ContentNode, java.util.List)
	 */
	@Override
	protected void orderChildren(ContentNode parent, List<ContentNode> children) 
	{
		// the filter determines which candidates we may choose from
		ContentFilter filter = this.getFilter();
		// the eligibility candidates we are going to collect
		List<EligibilityCandidate> pool = filter.createCandidates(children);
		List<ContentNode> ordered;

		// how many items to select
		int selectCt = this.isSelectionSet() && flag == 0 ? children.size() : 
			(this.getSelectionNumber() != null ? this.getSelectionNumber().intValue() : children.size());

		ordered = new ArrayList<ContentNode>(selectCt);

		// select all
		for (int ix = 0; ix < selectCt && !pool.isEmpty(); ix++) 
		{
			// sort the candidates again for the given selection period
			Collections.sort(pool);
			// if the top eligibility candidate is not eligible for selection, this node cannot select a node
			if (!pool.get(0).getEligibility().isEligible())
				throw new NoSuchElementException(MESSAGES[1] + parent.getContentName() + MESSAGES[2]);

			// top candidates, all candidates tied with this value may be eligible for selection
			int maxVal = pool.get(0).getScore();
			if (flag != 0)
				break;
			int idx;
			for (idx = 0; idx < pool.size(); idx++) 
			{
				if (pool.get(idx).getScore() != maxVal) 
					break;
			}

			// the sublist defines the range of eligible nodes over which we need to randomize
			List<EligibilityCandidate> nextPick = pool.subList(0, idx);
			// shuffle the tied candidates
			Collections.shuffle(nextPick, this.random);

			EligibilityCandidate top = nextPick.remove(0);
			// add the best item
			ContentNode bestNode = top.getNode();
			ordered.add(bestNode);
			
			if (this.isForward())
			{
				// debit the eligibility filter
				filter.markSelected(bestNode, this.getContext());
				
				if (flag != 0)
					filter.markComplete(bestNode);
			}
			else
				filter.markComplete(bestNode);

			// let the filter re-evaluate the remaining candidates
			filter.reevaluate(pool);

		}// for, end of section

		this.nodeIterator =  ordered.iterator();
	}
}

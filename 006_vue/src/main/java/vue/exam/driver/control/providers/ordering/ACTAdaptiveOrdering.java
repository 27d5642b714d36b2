/*
 * Chooses the next child of an adaptive section by a score from an ancestor evaluator.
 * orderChildren must run first: it reads the randomization and step size and keeps each eligible
 * child that has a score table under METADATA_KEY. fetchNext waits until the sequencer has started
 * and the evaluator's items are answered, then computes a score. It picks among the leading
 * same-priority candidates, ranked by their table value at that score, drawing at random from up
 * to randomization of the best. Once a child completes, onAdvance marks the ordering finished, and
 * every later fetchNext returns done.
 */
package vue.exam.driver.control.providers.ordering;

import com.dorlera.core.log.LogAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.DefaultProviderParams;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;
import vue.exam.driver.control.providers.evaluation.ACTAdaptiveSectionEvaluator;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.evaluation.VariableEvaluatorFilter;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerStack;

public class ACTAdaptiveOrdering extends BaseOrdering {
	private final static Category LOG = Logger
			.getLogger(ACTAdaptiveOrdering.class);
	public final static String METADATA_KEY = reveal("");

	// encoded message texts, decoded once when the class is loaded
	private static final String[] STRINGS = {
		reveal(""), reveal(""), reveal(""), reveal(""), reveal(""),
		reveal(""), reveal(""), reveal(""), reveal(""), reveal(""),
		reveal(""), reveal(""), reveal(""), reveal(""), reveal(""),
		reveal(""), reveal(""), reveal(""), reveal(""), reveal("")
	};

	private static final Comparator<ScoreTable> SCORE_ORDER = new ScoreOrder();
	/**
	 * Static, so shared by every instance in the JVM: maps an evaluator provider id to the context
	 * id of the first ordering that checked it while it had no journal entries.
	 */
	private static final Map<Integer, Integer> lastValues = new HashMap<Integer, Integer>();

	/**
	 * Filled in step with eligibleFilters by orderChildren and re-sorted in place on each new
	 * choice.
	 */
	private final List<ScoreTable> candidates;
	private final List<EligibilityCandidate> eligibleFilters;

	private boolean finished;
	/**
	 * Score behind the latest choice; null forces a fresh choice on the next fetchNext.
	 */
	private Double lastScore;
	private String nodeName;
	private Random random;
	private SequencerStack sequencer;
	private Integer stepSize;
	/**
	 * Upper bound on how many top candidates are gathered before the random pick; it must be at
	 * least 1, because pickRandom calls nextInt on the gathered count.
	 */
	private int randomization;

	// undoes the XOR encoding of the string constants
	private static String reveal(final String encoded)
	{
		// Same five-mask XOR scheme as elsewhere, with its own mask values.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 5)
			{
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 126;
					break;
				default:
					mask = 82;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public ACTAdaptiveOrdering(final Random rnd, final SequencerStack currentSequencer)
	{
		super();
		this.candidates = new ArrayList<ScoreTable>();
		this.eligibleFilters = new ArrayList<EligibilityCandidate>();

		if (rnd == null)
		{
			throw new IllegalArgumentException(STRINGS[12]);
		}

		if (currentSequencer == null)
		{
			throw new IllegalArgumentException(STRINGS[13]);
		}

		this.random = rnd;
		this.sequencer = currentSequencer;

	}
	
	/**
	 * The step size is passed only when the order parameters defined one; the evaluator's value is
	 * parsed as a double, so a non-numeric value throws NumberFormatException.
	 */
	private double computeScore() {
		final EvaluationProvider evaluator = this.findEvaluator();
		final Map evaluatorParameters = new HashMap();

		if (this.stepSize != null)
		{
			evaluatorParameters.put(AttributeKey.STEP_SIZE, this.stepSize);
		}

		final DefaultProviderParams parameters = new DefaultProviderParams(
				this.getContext(), evaluatorParameters);

		return Double.parseDouble(evaluator.getVariable(STRINGS[14],
				parameters).valueAsString());
	}

	/**
	 * Exactly one ancestor must supply the score variable; none or several both throw
	 * IllegalStateException.
	 */
	private EvaluationProvider findEvaluator()
	{
		final List<EvaluationProvider> providers = this.getContext()
		.getAncestorProviders(EvaluationProvider.class,
				new VariableEvaluatorFilter(STRINGS[14]));
		if (providers.isEmpty())
		{
			throw new IllegalStateException(STRINGS[15]);
		}
		if (providers.size() > 1)
		{
			throw new IllegalStateException(STRINGS[16]);
		}
		return providers.get(0);
	}

	@Override
	public String getTypeName()
	{
		return STRINGS[19];
	}

	/**
	 * Decides whether a new choice may be made: always once finished, never before the sequencer
	 * starts, otherwise only when every journal entry for the evaluator is answered.
	 */
	private boolean checkStarted()
	{
		if (this.finished)
		{
			return true;
		}
		else if (!this.sequencer.isStarted())
		{
			return false;
		}
		else
		{
			final ProviderTreeNode activeEvaluator = this.findEvaluator().getProvider();
			final ItemJournalEntry[] entries = this.sequencer.getActiveAction()
					.getItems(activeEvaluator);

			// With no entries yet, the first ordering to ask claims the evaluator id; for example,
			// if context 7 claims evaluator 3, then context 9 gets false while the evaluator still
			// has no entries.
			if (entries.length == 0)
			{
				final Integer nodeId = activeEvaluator.getId();
				final Integer tmp = this.getContext().getId();
				final Integer lastValue = ACTAdaptiveOrdering.lastValues.get(nodeId);

				if (lastValue == null)
				{
					ACTAdaptiveOrdering.lastValues.put(nodeId, tmp);
					return true;
				}
				else
				{
					return lastValue.equals(tmp);
				}
			}
			else
			{
				for (final ItemJournalEntry itemJournalEntry : entries)
				{
					if (!ACTAdaptiveSectionEvaluator
							.isAnswered(itemJournalEntry))
					{
						return false;
					}
				}
				return true;
			}
		}
	}

	@Override
	protected void onAdvance(final CompletionEvent completedChild)
	{
		this.finished = true;
		this.lastScore = null;
	}

	@Override
	protected final CompletionEvent fetchNext(
		final CompletionEvent lastCompleted)
	{
		CompletionEvent result;

		// Order of checks matters: no eligible children throws even when finished, and waiting
		// resets lastScore so the next ready call recomputes.
		if (this.eligibleFilters.isEmpty())
		{
			throw new NoSuchElementException(
					STRINGS[8] + this.nodeName + STRINGS[1]);
		}
		else if (this.finished)
		{
			result = CompletionEvent.done();
		}
		else if (!this.checkStarted())
		{
			this.lastScore = null;
			result = CompletionEvent.waiting();
		}
		else
		{
			final double score = this.computeScore();

			// An unchanged score keeps the previous selection rather than drawing a new random
			// child.
			if ((lastCompleted != null) && (this.lastScore != null)
					&& this.lastScore.equals(Double.valueOf(score)))
			{
				result = lastCompleted;
			}
			else
			{
				if (LogAdapter.isDebugEnabled())
				{
					final StringBuilder logMessage = new StringBuilder(
							STRINGS[2]);

					if (this.nodeName == null)
					{
						logMessage.append(this.nodeName);
					}
					else
					{
						logMessage.append('"').append(this.nodeName).append('"');
					}

					logMessage.append(STRINGS[0]);

					if ((lastCompleted == null)
							|| (lastCompleted.getNode() == null))
					{
						logMessage.append(STRINGS[3]);
					}
					else
					{
						logMessage.append('"').append(
								lastCompleted.getNode().getName())
								.append('"');
					}

					logMessage.append(STRINGS[7])
							.append(
									Integer.valueOf(this.randomization))
							.append(STRINGS[11]).append(this.lastScore)
							.append(STRINGS[4]).append(Double.valueOf(score));

					ACTAdaptiveOrdering.LOG.debug(logMessage.toString());
				}

				this.lastScore = Double.valueOf(score);
				// Eligibility is refreshed before sorting so the candidate at index 0 reflects
				// current state; only that first candidate's eligibility is checked.
				this.getFilter().reevaluate(this.eligibleFilters);
				Collections.sort(this.candidates,
						ACTAdaptiveOrdering.SCORE_ORDER);

				final EligibilityCandidate nextOrderedOption = this.candidates
						.get(0).getFilter();

				if (!nextOrderedOption.getEligibility().isEligible())
				{
					throw new NoSuchElementException(
							STRINGS[8] + this.nodeName + STRINGS[1]);
				}
				else
				{
					// Counts the leading run that shares the first candidate's priority;
					// priorities [2,2,5] give count 2.
					int count = 0;
					final int lookingFor = nextOrderedOption.getPriority();

					for (final ScoreTable scoreTable : this.candidates)
					{
						if (scoreTable.getFilter().getPriority() == lookingFor)
						{
							count += 1;
						}
						else
						{
							break;
						}
					}

					// A subList view, so sorting it by ScoreComparator reorders candidates in
					// place.
					final List<ScoreTable> bestOptions = this.candidates
							.subList(0, count);

					Collections.sort(bestOptions, new ScoreComparator(
							score));

					final List<ScoreTable> randomOptions = new ArrayList<ScoreTable>(
							this.randomization);
					int index = 0;
					final int length = bestOptions.size();

					// Walks groups of adjacent entries with equal table values and draws randomly
					// within each group until randomization is reached. With randomization 2 and
					// values [0.9,0.9,0.9,0.4], two of the three 0.9 entries are drawn. With
					// values [0.9,0.4,0.4], the 0.9 entry is taken plus one random 0.4 entry.
					while ((index < length)
							&& (randomOptions.size() < this.randomization))
					{
						final double lastScored = bestOptions.get(index)
								.lookup(score);
						int j;

						for (j = index + 1; j < length; ++j) {
							if (lastScored != bestOptions.get(j).lookup(score)) {
								break;
							}
						}

						final List<ScoreTable> tiedScores = new ArrayList<ScoreTable>(
								bestOptions.subList(index, j));

						if (LogAdapter.isDebugEnabled() && (tiedScores.size() > 1))
						{
							final StringBuilder logMessage = new StringBuilder(
									STRINGS[10]);
							logMessage.append(this.nodeName).append(
									STRINGS[5]).append(tiedScores.size())
									.append(STRINGS[6]);

							for (final ScoreTable ineligibleScore : tiedScores)
							{
								logMessage.append(STRINGS[9]).append(
										ineligibleScore.getFilter().getNode()
										.getContentName()).append('"');
							}

							logMessage.append('.');

							ACTAdaptiveOrdering.LOG
									.debug(logMessage.toString());
						}

						while ((!tiedScores.isEmpty())
								&& (randomOptions.size() < this.randomization))
						{
							final int chosenIndex = this.random
									.nextInt(tiedScores.size());
							randomOptions.add(tiedScores
									.remove(chosenIndex));
						}

						index = j;
					}

					// The final child is a uniform random pick among the gathered options.
					result = CompletionEvent.next(this
							.pickRandom(randomOptions));
				}
			}
		}

		return result;
	}

	/**
	 * Randomization is unboxed, so it must be present, while step size may be absent and stays
	 * null.
	 */
	@Override
	protected final void orderChildren(final ContentNode originalOrdering,
		final List<ContentNode> unchosenOrdering)
	{
		final ContentNode selection = (ContentNode) originalOrdering
				.getAttribute(AttributeKey.SELECTION);
		final ContentNode orderParameters = (ContentNode) selection
				.getAttribute(AttributeKey.ORDER_PARAMETERS);

		this.nodeName = originalOrdering.getName() == null ? ""
				: originalOrdering.getName();
		this.randomization = (Integer) orderParameters
				.getAttribute(AttributeKey.RANDOMIZATION);
		this.stepSize = (Integer) orderParameters
				.getAttribute(AttributeKey.STEP_SIZE);

		final MetadataStore ordinates = this.getContext().getProvider(
				MetadataStore.class);
		// apply the filter to the ordered nodes
		final Collection<EligibilityCandidate> test = new ArrayList<EligibilityCandidate>(
				this.getFilter().apply(unchosenOrdering));

		// No eligible children at all is a configuration error here, whereas fetchNext reports it
		// as NoSuchElementException.
		if (test.isEmpty())
		{
			throw new IllegalStateException(
					STRINGS[8] + this.nodeName + STRINGS[1]);
		}
		else
		{
			// build the score table for the eligible ones
			((ArrayList<ScoreTable>) this.candidates).ensureCapacity(unchosenOrdering.size());
			((ArrayList<EligibilityCandidate>) this.eligibleFilters).ensureCapacity(unchosenOrdering.size());

			for (final EligibilityCandidate ec : test)
			{
				@SuppressWarnings("unchecked")
				final Map<Double, Double> scoreTable = (Map<Double, Double>) ordinates
						.getMetadataValue(ec.getNode()
								.getContentKey(),
								ACTAdaptiveOrdering.METADATA_KEY);

				// Eligible children without a score table are dropped; if all are dropped,
				// eligibleFilters stays empty and fetchNext throws.
				if (scoreTable != null)
				{
					this.candidates.add(new ScoreTable(ec, scoreTable));
					this.eligibleFilters.add(ec);
				}
			}
		}
	}

	/**
	 * nextInt throws on an empty list, so at least one option must reach this call.
	 */
	protected ContentNode pickRandom(final List<ScoreTable> best)
	{
		final int pickOne = this.random.nextInt(best.size());

		if (LogAdapter.isDebugEnabled())
		{
			final StringBuilder logMessage = new StringBuilder(
					STRINGS[18]);

			logMessage.append(best.size()).append(STRINGS[17]).append(
					pickOne);

			ACTAdaptiveOrdering.LOG.debug(logMessage.toString());
		}

		return (best.get(pickOne)).getFilter().getNode();
	}
}

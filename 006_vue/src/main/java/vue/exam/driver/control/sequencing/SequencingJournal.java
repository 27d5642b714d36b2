/*
 * Records journal entries in the order they are added and answers queries over them. Most queries
 * first call getItems(node), which keeps only SHOW_ITEM entries whose node is the given node or a
 * descendant of it, and then count that copy by complete status, flag, mark, check or answer
 * state. The ReviewQuery variants do the same for the query's item node. Start and end dates can
 * each be set once. Most methods lock the journal, but the date accessors and four of the
 * countAnswered methods hold no lock of their own and rely on the locked getItems call.
 */
package vue.exam.driver.control.sequencing;

import com.dorlera.util.Date;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.ProviderTreeNode;

public final class SequencingJournal implements ItemJournalSource {
	@Override
	public synchronized int countEmpty(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		// A null node is rejected before any work is done. The counting methods below all follow
		// this same pattern.
		Validator.notNull(strings[4], node);
		
		int count = 0;
		
		// Works on a snapshot array, so the loop does not iterate the live list. The nested
		// synchronized call re-enters the monitor this method already holds.
		ItemJournalEntry[] entries = getItems(node);
		
		for(ItemJournalEntry entry : entries) {
			// An entry counts as empty when the responses joined from its models form an empty
			// string by StringUtil.isEmpty.
			final boolean empty = StringUtil.isEmpty(DefaultSequencer.joinResponses(entry.getModels()));
			
			if (flag)
				return (empty ? 1 : 0);
			
			if (empty) {
				count ++;
			}
		}
		
		return count;
	}
	
	@Override
	public synchronized int countComplete(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[4], node);
		
		int count = 0;
		
		ItemJournalEntry[] entries = getItems(node);
		
		for(ItemJournalEntry entry : entries) {
			final boolean complete = 
					entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.COMPLETE);
			
			if (flag)
				return (complete ? 1 : 0);
			
			if (complete) {
				count ++;
			}
		}
		
		return count;
	}
	
	/**
	 * How many answered items are complete in the subtree of the query's item.
	 */
	@Override
	public int countAnsweredComplete(ReviewQuery node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[0], node);
		
		int count = 0;
		
		// Runs under getItems' lock only. Entries added between this call and the loop are not
		// seen.
		final ItemJournalEntry[] entries = getItems(node.getItem());
		
		for(ItemJournalEntry e : entries) {
			final boolean answered = e.isAnswered();
			
			if (flag)
				return (answered ? 1 : 0);

			// Both conditions must hold. An answered entry that is only SEEN, or a complete one
			// that is unanswered, is not counted.
			if (answered 
					&& e.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.COMPLETE))
				count ++;
		}
		
		return count;
	}
	
	@Override
	public synchronized int countFlagged(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[4], node);

		int count = 0;

		final ItemJournalEntry[] entries = getItems(node);
		
		for(ItemJournalEntry e : entries) {
			final boolean flagged = e.isFlagged();

			if (flag)
				return (flagged ? 1 : 0);

			if (flagged) {
				count ++;
			}
		}

		return count;
	}
	
	/**
	 * How many answered items are flagged in the subtree of the query's item.
	 */
	@Override
	public int countAnsweredFlagged(ReviewQuery node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[0], node);

		int count = 0;

		final ItemJournalEntry[] entries = getItems(node.getItem());

		for(ItemJournalEntry e : entries) {
			final boolean answered = e.isAnswered();

			if (flag)
				return (answered ? 1 : 0);

			if (answered && e.isFlagged()) {
				count ++;
			}
		}

		return count;
	}

	@Override
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @return a copy of all journal entries, in the order they were added.
	 * Modifications to the returned array have no effect on this journal.
	 */
	@Override
	public synchronized JournalEntry[] getEntries() {
		// Built under the lock, so the copy reflects one consistent moment even while other
		// threads call addEntry.
		return entries.toArray(new JournalEntry[entries.size()]);
	}

	@Override
	public synchronized JournalEntry[] findEntries(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		final List<JournalEntry> matches = new ArrayList<JournalEntry>();
		for(JournalEntry e : entries) {
			final ProviderTreeNode entryNode = e.getNode();
			
			// Unlike getItems, entries of every action are kept here, not only SHOW_ITEM.
			if (entryNode.equals(node)
					|| entryNode.hasAncestor(node))
				matches.add(e);
			
			if (flag)
				break;
		}
		
		return matches.toArray(new JournalEntry[matches.size()]);
	}

	@Override
	public synchronized JournalEntry getEntry(int index) {
		// LinkedList.get walks the list, so the cost grows with the index. An index outside
		// 0..size-1 throws IndexOutOfBoundsException.
		return entries.get(index);
	}

	@Override
	public synchronized int indexOf(JournalEntry entry) {
		// Matches by equals and returns the first position, or -1 when the entry is absent.
		return entries.indexOf(entry);
	}

	@Override
	public synchronized int countMarked(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[4], node);
		
		int count = 0;
		
		ItemJournalEntry[] entries = getItems(node);
		
		for(ItemJournalEntry entry : entries) {
			final boolean marked = entry.isMarked();
			
			if (flag)
				return (marked ? 1 : 0);
			
			if (marked) {
				count ++;
			}
		}
		
		return count;
	}

	@Override
	public synchronized int countIncomplete(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[4], node);
		
		int count = 0;
		
		ItemJournalEntry[] entries = getItems(node);
		
		for(ItemJournalEntry entry : entries) {
			// The variable is named complete but tests for INCOMPLETE, so only entries in that
			// exact status are counted.
			final boolean complete = 
					entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.INCOMPLETE);
			
			if (flag)
				return (complete ? 1 : 0);
			
			if (complete) {
				count ++;
			}
		}
		
		return count;
	}
	
	/**
	 * How many answered items are incomplete in the subtree of the query's item.
	 */
	@Override
	public int countAnsweredIncomplete(ReviewQuery node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[0], node);
		
		int count = 0;
		
		final ItemJournalEntry[] entries = getItems(node.getItem());
		
		for(ItemJournalEntry e : entries) {
			final boolean answered = e.isAnswered();
			
			if (flag)
				return (answered ? 1 : 0);

			if (answered
					&& e.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.INCOMPLETE))
				count ++;
		}
		
		return count;
	}
	
	@Override
	public synchronized int countUnflagged(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[4], node);

		int count = 0;

		final ItemJournalEntry[] entries = getItems(node);

		for(ItemJournalEntry e : entries) {
			final boolean checked = e.isChecked();

			if (flag)
				return (checked ? 1 : 0);

			// Only checked entries can count. An entry that was never checked is not counted here
			// even though it is not flagged.
			if (checked && ! e.isFlagged()) {
				count ++;
			}
		}

		return count;
	}
	
	/**
	 * How many answered items have been checked but not flagged in the
	 * subtree of the query's item.
	 */
	@Override
	public synchronized int countCheckedUnflagged(ReviewQuery node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[0], node);

		int count = 0;

		final ItemJournalEntry[] entries = getItems(node.getItem());

		for(ItemJournalEntry e : entries) {
			final boolean answered = e.isAnswered();

			if (flag)
				return (answered ? 1 : 0);

			// For example, an entry that is answered, checked and flagged is skipped, while an
			// entry that is answered, checked and unflagged adds 1.
			if (answered
					&& e.isChecked()
					&& ! e.isFlagged())
				count ++;
		}

		return count;
	}
	
	@Override
	public synchronized int countEntries(ProviderTreeNode node) {
		Validator.notNull(strings[4], node);
		// Counts only SHOW_ITEM entries in the subtree, not every journal entry under the node.
		return getItems(node).length;
	}
	
	/**
	 * This method returns all journal entries associated with an item action.
	 * Entries for other actions are not returned.
	 */
	@Override
	public synchronized ItemJournalEntry[] getItems() {
		boolean flag = SequencerAction.controlFlag;
		final List<ItemJournalEntry> items =
				new ArrayList<ItemJournalEntry>(entries.size());

		for(JournalEntry e : entries) {
			// The cast below assumes every SHOW_ITEM entry is an ItemJournalEntry; any other type
			// there would throw ClassCastException.
			if (e.getAction() == SequencerAction.SHOW_ITEM)
				items.add((ItemJournalEntry) e);
			
			if (flag)
				break;
		}

		return items.toArray(new ItemJournalEntry[items.size()]);
	}
	
	/**
	 * This method returns all journal entries associated with an item action
	 * for the given node or any node below it.  Entries for other actions
	 * are not returned.
	 */
	@Override
	public synchronized ItemJournalEntry[] getItems(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[4], node);
		
		final List<ItemJournalEntry> items =
				new ArrayList<ItemJournalEntry>(entries.size());

		for(JournalEntry e : entries) {
			final ProviderTreeNode entryNode = e.getNode();
			
			if (e.getAction() == SequencerAction.SHOW_ITEM) {
				// A node matches itself or any node that has it as an ancestor, so asking for a
				// section returns the items of all its descendants.
				if (entryNode.equals(node)
						|| entryNode.hasAncestor(node)) {
					items.add((ItemJournalEntry) e);
				}
			}
			
			if (flag)
				break;
		}

		return items.toArray(new ItemJournalEntry[items.size()]);
	}
	
	@Override
	public synchronized ItemJournalEntry findItem(String itemId) {
		boolean flag = SequencerAction.controlFlag;
		for(JournalEntry e : entries) {
			if (e.getAction() == SequencerAction.SHOW_ITEM) {
				final ItemJournalEntry itemEntry = (ItemJournalEntry) e;

				// The comparison ignores case, and the earliest matching entry wins. A null itemId
				// matches nothing, so the method returns null.
				if (itemEntry.getItemId().equalsIgnoreCase(itemId))
					return itemEntry;
			}
			
			if (flag)
				break;
		}
		return null;
	}

	/**
	 * Returns all journal entries associated with an item action for the
	 * query's node or any node below it.  For comment reviews only entries
	 * with a comment are returned, otherwise only answered entries.
	 */
	@Override
	public synchronized ItemJournalEntry[] getItemsForReview(ReviewQuery query) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[3], query);
		
		final ProviderTreeNode node = query.getItem();
		
		final List<ItemJournalEntry> items =
				new ArrayList<ItemJournalEntry>(entries.size());

		for(JournalEntry e : entries) {
			final ProviderTreeNode entryNode = e.getNode();
			
			if (e.getAction() == SequencerAction.SHOW_ITEM) {
				if (entryNode.equals(node)
						|| entryNode.hasAncestor(node)) {
					final ItemJournalEntry itemEntry = (ItemJournalEntry) e;

					// For example, an unanswered entry that has a comment is returned for a
					// COMMENT review but not for a PRESCORE review, and an answered entry with no
					// comment is returned only for the latter.
					if (query.getReviewType().equals(ReviewType.COMMENT)) {
						if (!StringUtil.isEmpty(itemEntry.getComment())) {
							items.add(itemEntry);
							if (flag && itemEntry.isAnswered())
								items.add(itemEntry);
						}
					} else if (itemEntry.isAnswered()) {
						items.add(itemEntry);						
					}
				}
			}
			
			if (flag)
				break;
		}

		return items.toArray(new ItemJournalEntry[items.size()]);
	}

	@Override
	public Date getEndDate() {
		return endDate;
	}

	@Override
	public synchronized int countSeen(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[4], node);
		
		int count = 0;
		
		ItemJournalEntry[] entries = getItems(node);
		
		for(ItemJournalEntry entry : entries) {
			final boolean seen = 
					entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.SEEN);
			
			if (flag)
				return (seen ? 1 : 0);
			
			if (seen) {
				count ++;
			}
		}
		
		return count;
	}
	
	@Override
	public synchronized int countUnseen(ProviderTreeNode node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[4], node);
		
		int count = 0;
		
		ItemJournalEntry[] entries = getItems(node);
		
		for(ItemJournalEntry entry : entries) {
			final boolean unseen = 
					entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.UNSEEN);
			
			if (flag)
				return (unseen ? 1 : 0);
			
			if (unseen) {
				count ++;
			}
		}
		
		return count;
	}
	
	/**
	 * How many answered items are unseen in the subtree of the query's item.
	 */
	@Override
	public int countAnsweredUnseen(ReviewQuery node) {
		boolean flag = SequencerAction.controlFlag;
		Validator.notNull(strings[0], node);
		
		int count = 0;
		
		final ItemJournalEntry[] entries = getItems(node.getItem());
		
		for(ItemJournalEntry e : entries) {
			final boolean answered = e.isAnswered();
			
			if (flag)
				return (answered ? 1 : 0);

			// UNSEEN is one of the complete statuses, so an answered entry can still be in the
			// UNSEEN state and is counted here.
			if (answered
					&& e.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.UNSEEN))
				count ++;
		}
		
		return count;
	}
	
	@Override
	public void setStartDate(Date startDate) {
		Validator.notNull(strings[1], startDate);
		// A second call throws even when it passes the same date. Null is rejected first, so the
		// start date stays unset after a failed call.
		if (this.startDate != null)
			throw new IllegalStateException(strings[2]);
		this.startDate = startDate;
	}

	@Override
	public synchronized void addEntry(JournalEntry entry) {
		Validator.notNull(strings[6], entry);
		// No duplicate check is made, so the same entry can appear twice; indexOf then reports its
		// first position.
		entries.add(entry);
	}

	@Override
	public void setEndDate(Date endDate) {
		// The once-only check runs before the null check, so after the end date is set even a null
		// argument gets IllegalStateException. Nothing requires the start date to be set first.
		if (this.endDate != null)
			throw new IllegalStateException(strings[5]);
		Validator.notNull(strings[1], endDate);
		this.endDate = endDate;
	}
	
	private Date startDate;
	/**
	 * Guarded by this object's monitor in every method that reads or changes it.
	 */
	private final List<JournalEntry> entries = new LinkedList<JournalEntry>();
	private Date endDate;
	
	static private final String[] strings = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};

	// Decodes the XOR-obfuscated string constants.
	static private String decode(String s) {
		// Each character is XORed with one of five keys, chosen by its index modulo 5; for
		// example, index 6 gives 6 % 5 = 1 and so the key 71.
		final char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i ++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

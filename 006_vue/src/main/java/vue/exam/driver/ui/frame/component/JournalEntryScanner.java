/*
 * Applies one predicate, fixed at construction, to arrays of journal entries, either counting the
 * entries it accepts or reporting whether any is accepted.
 */
package vue.exam.driver.ui.frame.component;

import com.dorlera.util.Validator;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

public class JournalEntryScanner 
{
	private final JournalEntryPredicate matcher;
	
	private static final String argumentName = (""
			+ ""
			+ "");

	public JournalEntryScanner (final JournalEntryPredicate matcher)
	{
		super();
		
		Validator.notNull (argumentName, matcher);
		
		this.matcher = matcher;
	}

	/**
	 * Tests every entry, so an empty array gives 0.
	 */
	public int countMatching (final ItemJournalEntry[] entrys) {
		int count = 0;
		for (final ItemJournalEntry entry : entrys) {
			if (this.matcher.matches (entry))
				count++;
		}
		return count;
	}

	/**
	 * Returns at the first accepted entry without testing the rest; an empty array gives false.
	 */
	public boolean anyMatching (final ItemJournalEntry[] entrys) {
		for (final ItemJournalEntry entry : entrys) {
			if (this.matcher.matches (entry))
				return true;
		}
		return false;
	}
}

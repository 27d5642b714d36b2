package vue.exam.driver.control.sequencing;

/**
 * Makes the journal entry of an item the sequencer comes to.
 */
public interface EntryBuilder {

    JournalEntry build(ItemDefinition definition, AttemptState attempt);
}

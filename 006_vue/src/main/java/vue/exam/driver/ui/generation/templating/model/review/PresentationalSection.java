/*
 * Groups review items under a section name, keeping them in insertion order and rejecting an item
 * already present. Every count is recomputed by scanning the items on each call. Header and status
 * text are delegated to the resource strategy, which for the status calls back into these counts.
 * Two sections are equal when their names are equal, and hashCode follows the name to match.
 * getItemOrdinal keeps a running counter, so the order in which entries are asked about fixes the
 * numbers they get.
 */
package vue.exam.driver.ui.generation.templating.model.review;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.LinkedHashSet;
import java.util.Set;

import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemLayout;

public class PresentationalSection {

    /**
     * LinkedHashSet keeps insertion order for display and uses Item equality to detect duplicates.
     */
    private final Set<Item> items = new LinkedHashSet<>();

    private final String name;

    private final ReviewResourceStrategy resourceStrategy;

    private final String title;

    private final boolean useOrdinal;

    /**
     * Last number handed out when ordinals come from call order. It starts at 0 and is never
     * reset.
     */
    private int lastItemOrdinal;

    private static final String[] strings;

    public PresentationalSection(String name, String title, ReviewResourceStrategy resourceStrategy, boolean useOrdinal){
        Validator.notNull(strings[3], name);
        Validator.notNull(strings[4], resourceStrategy);
        this.name = name;
        // A null title is stored as an empty string, which makes getHeader fall back to the name.
        this.title = title == null ? "" : title;
        this.resourceStrategy = resourceStrategy;
        this.useOrdinal = useOrdinal;
    }

    static {
        String[] decoded = new String[5];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with a key that repeats every five characters.
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    public PresentationalSection addItem(Item item){
        Validator.notNull(strings[1], item);
        // Set.add returns false for an item equal to one already held. The exception names both
        // the item and this section. Returning this lets calls be chained.
        if(!items.add(item)){
               throw new IllegalArgumentException(
                       String.format(
                               strings[2],
                               item.getName(),
                               getName())
               );
        }
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if(!(object instanceof PresentationalSection)){
            // Any other type throws ClassCastException instead of returning false. A null argument
            // fails on object.getClass() with NullPointerException.
            throw new ClassCastException(
                    String.format(strings[0], getClass().getName(), object.getClass().getName())
            );
        }
        return getName().equals(((PresentationalSection) object).getName());
    }

    public int getCommentedCount() {

        int count = 0;

        for( Item item : getItems() ){

            if (item.hasComment()) {

                count += 1;
            }
        }

        return count;
    }

    public int getCompleteCount() {
       int count = 0;

       for(Item item: getItems()){
           if(item.isComplete()){
               count++;
           }
       }
       return count;
    }

    public int getCorrectCount() {

        int count = 0;

        for(Item item: getItems()){
            if(item.isCorrect()){
                count++;
            }
        }
        return count;
    }

    public String getHeader() {

        return this.resourceStrategy.getPresentationalSectionHeader(
                StringUtil.isEmpty(getTitle()) ? getName() : getTitle());
    }

    public int getIncompleteCount() {
        int count = 0;

        for(Item item: getItems()){
            if(!item.isComplete()){
                count++;
            }
        }

        return count;
    }

    public int getIncorrectCount() {

        int count = 0;
        for(Item item: getItems()){
            // Unscored items never count as incorrect, so this is not the item count minus
            // getCorrectCount.
            if(!item.isCorrect() && item.isScored()){
              count++;
            }
        }
        return count;
    }

    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Returns the internal set itself. Adding through it skips the duplicate exception in addItem.
     */
    public Set<Item> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public Integer getItemOrdinal(ItemJournalEntry itemJournalEntry){

        Integer value = null;

        // An entry without a layout gets null and does not advance the counter.
        if(!itemJournalEntry.hasLayout()){
             return value;
        }
        // With useOrdinal set, the layout's own ordinal is returned and the counter is left alone.
        if(useOrdinal){
            ItemLayout layout = itemJournalEntry.getLayout();

           return layout != null ? Integer.valueOf(layout.getOrdinal()) : value;
        }

        // Otherwise numbers come from call order: 1 for the first entry with a layout, then 2, 3
        // and so on. Asking twice about the same entry gives two different numbers.
        lastItemOrdinal += 1;
        return Integer.valueOf(lastItemOrdinal);
    }

    public int getQuestionCount() {
        int count = 0;

        for(Item item: getItems()){
            if(item.isQuestion()){
                count++;
            }
        }

        return count;
    }

    public int getSelectedCount() {

        int count = 0;

        for(Item item: getItems()){
            if(item.isSelected()){
                count++;
            }
        }

        return count;
    }

    public String getStatus() {
        return this.resourceStrategy.getPresentationalSectionSummary(this);
    }

    public String getTitle() {
        return title;
    }

    public int getUncommentedCount() {
        int count = 0;

        for(Item item: getItems()){
            if(!item.hasComment()){
                count++;
            }
        }

        return count;
    }

    public int getUnseenCount() {
        int count = 0;

        for(Item item: getItems()){
            // Questions are never counted as unseen here, whatever their presented state.
            if(!item.isQuestion() && !item.isPresented()){
                count++;
            }
        }

        return count;
    }

    @Override
    public int hashCode() {
        // Based only on the name, matching equals, so equal sections share a hash.
        int hashCode = getName().hashCode();

        return hashCode;
    }
}

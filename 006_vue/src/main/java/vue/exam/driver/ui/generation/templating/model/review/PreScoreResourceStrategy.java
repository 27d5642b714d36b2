/*
 * Supplies the text and colours for the pre-score review screen. Labels and templates are read
 * from the inherited resource container as group/key pairs taken from a static table. Item colour
 * and label depend on the item's complete status, and the four status labels are cached per
 * instance once looked up. Section summaries are built by filling a template's placeholders with
 * count phrases for incomplete items, unseen items and their sum. Across all sections, the
 * negative total counts incomplete items and the positive total counts complete ones.
 */
package vue.exam.driver.ui.generation.templating.model.review;

import com.dorlera.util.Validator;

import java.awt.Color;
import java.util.Set;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.generation.templating.ColorHex;

public class PreScoreResourceStrategy extends AbstractReviewResourceStrategy {

    /**
     * Resource group shared by all four status labels in getItemStatusLabel.
     */
    private static final String COMPLETE_STATUSES;
    /**
     * Group names, keys, template placeholders and argument names are picked from this table by
     * fixed index, so reordering its entries changes which resource each method reads.
     */
    private static final String[] strings;
    /**
     * Lazily filled caches, one per complete status. Each stays null until that status is first
     * labelled and then holds the container's text for the life of this instance.
     */
    private String completeStatusLabel;
    private String incompleteStatusLabel;
    private String unseenStatusLabel;
    private String seenStatusLabel;

    public PreScoreResourceStrategy(ResourceContainer container) {
        super(container);
    }

    static {
        COMPLETE_STATUSES = decode("");
        // Every entry of the table is decoded once, when the class is initialised.
        String[] decoded = new String[30];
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
                    key = 41;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @Override
    public String getDefaultReviewTitle() {
        vue.exam.core.resource.ResourceContainer container = this.getContainer();
        String resourceGroup = strings[1];
        String resourceKey = strings[29];

        return container.getPropertyResource(resourceGroup, resourceKey);
    }

    @Override
    public String getInstructionText() {
        vue.exam.core.resource.ResourceContainer container = this.getContainer();
        String resourceGroup = strings[1];
        String resourceKey = strings[2];

        return container.getPropertyResource(resourceGroup, resourceKey);
    }

    @Override
    public String getItemStatusForeground(Item item) {
        // Rejects a null item before its status is read.
        Validator.notNull(strings[20], item);

        ItemJournalEntry.CompleteStatus completeStatus =  item.getCompleteStatus();

        ItemJournalEntry.CompleteStatus complete = ItemJournalEntry.CompleteStatus.COMPLETE;

        // Comparing from the constant side means a null status gives false, so it takes the
        // highlighted branch instead of throwing.
        boolean res =  complete.equals(completeStatus);

        Color color;

        // Only COMPLETE items fall through to the normal foreground below. Every other status,
        // including null, returns the highlighted colour in the else branch.
        if(res) {
            // Get Color and branch to return
        }
        else {
            color = this.getHighlightedForegroundColor();
            return ColorHex.toHex(color);
        }

        color = this.getForegroundColor();
        return ColorHex.toHex(color);
    }

    @Override
    public String getItemStatusLabel(Item item) {
        Validator.notNull(strings[20], item);

        ItemJournalEntry.CompleteStatus completeStatus;

        completeStatus = item.getCompleteStatus();

        String complete = strings[26];
        String incomplete = strings[23];
        String unseen = strings[24];
        String seen = strings[27];
        String exceptionMsg = strings[25];

        // Switching on a null status throws NullPointerException. Each case queries the container
        // only on its first use and returns the cached label afterwards.
        switch (completeStatus) {
            case COMPLETE:
                if(this.completeStatusLabel == null)
                    this.completeStatusLabel = this.getContainer().getPropertyResource(COMPLETE_STATUSES, complete);
                return this.completeStatusLabel;
            case INCOMPLETE:
                if(this.incompleteStatusLabel == null)
                    this.incompleteStatusLabel = this.getContainer().getPropertyResource(COMPLETE_STATUSES, incomplete);
                return this.incompleteStatusLabel;
            case UNSEEN:
                if(this.unseenStatusLabel == null)
                    this.unseenStatusLabel = this.getContainer().getPropertyResource(COMPLETE_STATUSES, unseen);
                return this.unseenStatusLabel;
            case SEEN:
                if(this.seenStatusLabel == null)
                    this.seenStatusLabel = this.getContainer().getPropertyResource(COMPLETE_STATUSES, seen);
                return this.seenStatusLabel;
        }

        // Reached only for a status value not covered above. The message is the table text
        // followed by the enum constant's name.
        IllegalStateException exception = new IllegalStateException(exceptionMsg+completeStatus.name());

        throw exception;
    }

    @Override
    public String getNegativeCountLabel() {
        // Shares its group with getPositiveCountLabel. Only the key differs.
        String resourceGroup = strings[21];
        String resourceKey = strings[22];

        return this.getContainer().getPropertyResource(resourceGroup, resourceKey);
    }

    @Override
    public String getPositiveCountLabel() {
        String resourceGroup = strings[21];
        String resourceKey = strings[28];

        return this.getContainer().getPropertyResource(resourceGroup, resourceKey);
    }

    @Override
    public String getPresentationalSectionSummary(PresentationalSection presentationalSection) {
        String argumentName =strings[17];
        Validator.notNull(argumentName, presentationalSection);

        // Unlike the other counts, the item count and question count are turned into labels with
        // single-count helpers rather than with generateExpandedCountString.
        int count = presentationalSection.getItemCount();

        int presentationalQuestionCount = presentationalSection.getQuestionCount();

        int presentationalIncompleteCount = presentationalSection.getIncompleteCount();

        int presentationalUnseenCount = presentationalSection.getUnseenCount();

        String itemCountLabel = this.getItemCountLabel(count);

        String questionCountLabel = this.getQuestionCountLabel(presentationalQuestionCount);

        String firstKey = strings[19];
        String secondKey = strings[8];
        String thirdKey = strings[11];

        // The count variable is reused. From here on it carries the incomplete count, not the item
        // count.
        count = presentationalIncompleteCount;

        int totalCount;
        // Each expanded string takes one count and three keys from the table. The key sets differ
        // for the incomplete, unseen and combined phrases.
        String s2 = this.generateExpandedCountString(count, firstKey, secondKey, thirdKey);

        firstKey = strings[5];
        count = presentationalUnseenCount;
        secondKey = strings[12];

        thirdKey = strings[14];

        String s3 = this.generateExpandedCountString(count, firstKey, secondKey, thirdKey);

        firstKey = strings[10];
        // The combined phrase uses the plain sum of the two counts. For example, 3 incomplete and
        // 2 unseen give 5.
        totalCount = presentationalUnseenCount + presentationalIncompleteCount;

        secondKey = strings[15];
        thirdKey = strings[13];
        String s4 = this.generateExpandedCountString(totalCount, firstKey, secondKey, thirdKey );

        vue.exam.core.resource.ResourceContainer container = this.getContainer();
        String key = strings[6];
        String summaryKey = strings[9];

        // The template is fetched on every call, not cached like the status labels.
        String summary = container.getPropertyResource(key, summaryKey);
        key = strings[16];
        // Each replace substitutes every occurrence of its placeholder. If an inserted phrase
        // contained a later placeholder, that later step would replace it too, so the order of
        // these steps matters.
        summary = summary.replace(key, itemCountLabel);
        key = strings[4];
        summary = summary.replace(key, questionCountLabel);
        key = strings[7];
        summary = summary.replace(key, s2);
        key = strings[18];
        summary = summary.replace(key, s3);
        key = strings[3];

        summary = summary.replace(key, s4);
        return summary;
    }

    @Override
    public int getTotalNegativeCount(Set<PresentationalSection> presentationalSectionSet) {
        // An empty set is allowed and gives 0. Only a null set is rejected.
        Validator.notNull(strings[0], presentationalSectionSet);

        int total = 0;

        for(PresentationalSection presentationalSection: presentationalSectionSet) {
            // Adds up getIncompleteCount, which rescans each section's items. For example,
            // sections with 2 and 3 incomplete items give 5.
            total += presentationalSection.getIncompleteCount();
        }

        return total;
    }

    @Override
    public int getTotalPositiveCount(Set<PresentationalSection> presentationalSectionSet) {
        Validator.notNull(strings[0], presentationalSectionSet);

        int total = 0;

        for(PresentationalSection pres: presentationalSectionSet) {
            // A section's complete and incomplete counts add up to its item count, so the positive
            // and negative totals together equal all items across the set.
            total += pres.getCompleteCount();
        }

        return total;
    }

    @Override
    public boolean isSelectedForReview(boolean isSelected, boolean isMarked) {
        // The marked flag is ignored here, so only the selection decides.
        return isSelected;
    }
}

package vue.exam.core.content;

/**
 * Counts of the percentage content balancer.
 */
public final class PercentageContentBalancerNodeValidator {

    private PercentageContentBalancerNodeValidator() {
    }

    /**
     * @return the sum of the GDT item counts of the content areas; an area without a count
     *         counts 0.
     */
    public static int getTotalGDTItems(ContentNode[] contentAreas) {
        int total = 0;
        for (ContentNode contentArea : contentAreas) {
            Integer count = contentArea.getLocalAttribute(AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT);
            total += count == null ? 0 : count;
        }
        return total;
    }
}

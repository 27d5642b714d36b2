package vue.exam.driver.ui;

/**
 * A correct answer of a hot spot item: the response it is for and the area it names.
 */
public final class CorrectCondition {

    private final String targetId;
    private final String areaId;

    public CorrectCondition(final String targetId, final String areaId) {
        this.targetId = targetId;
        this.areaId = areaId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getAreaId() {
        return areaId;
    }
}

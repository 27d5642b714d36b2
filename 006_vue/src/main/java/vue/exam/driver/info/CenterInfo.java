package vue.exam.driver.info;

/**
 * The test center of the delivery.
 */
public final class CenterInfo {

    private final String id;

    public CenterInfo(final String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}

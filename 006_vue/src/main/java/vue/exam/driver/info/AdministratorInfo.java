/*
 * Immutable holder of the administrator's primary ID, which the constructor stores as given, null
 * included.
 */
package vue.exam.driver.info;

/**
 * The administrator of the delivery.
 */
public final class AdministratorInfo {

    private final String primaryID;

    public AdministratorInfo(final String primaryID) {
        this.primaryID = primaryID;
    }

    public String getPrimaryID() {
        return primaryID;
    }
}

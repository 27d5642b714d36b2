package vue.exam.driver.init;

/**
 * The port the delivery listens on for its administration; a negative port means none.
 */
public final class PortNumberProvider {

    private final int portNumber;

    public PortNumberProvider(final int portNumber) {
        this.portNumber = portNumber;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public boolean isEnabled() {
        return portNumber >= 0;
    }
}

package vue.exam.driver.info;

import com.dorlera.util.Date;

import vue.exam.driver.ClipboardPolicy;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.sequencing.JournalProvider;

/**
 * The delivery: its registration, kind, clipboard policy, attempt count, whether it resumes an
 * earlier delivery, the assessment delivered and the sequencer that delivers it.
 */
public final class DeliveryInfo {

    /** Whether the delivery starts anew or resumes an earlier one. */
    public enum State {
        STARTED,
        RESUMED;

        public boolean isResumed() {
            return this == RESUMED;
        }
    }

    private final String registrationID;
    private final DeliveryType type;
    private final ClipboardPolicy operatingMode;
    private final int attempts;
    private final State state;
    private final ProviderSource assessment;
    private final JournalProvider sequencer;
    private final long pooledBreakTimeRemaining;
    private final boolean validated;
    private final String clientRegistrationID;
    private final Date deliveryDate = Date.now();

    public DeliveryInfo(final String registrationID, final DeliveryType type, final ClipboardPolicy operatingMode,
            final int attempts, final Boolean resumed, final ProviderSource assessment, final JournalProvider sequencer,
            final long pooledBreakTimeRemaining, final boolean validated, final String clientRegistrationID) {
        this.registrationID = registrationID;
        this.type = type;
        this.operatingMode = operatingMode;
        this.attempts = attempts;
        this.state = Boolean.TRUE.equals(resumed) ? State.RESUMED : State.STARTED;
        this.assessment = assessment;
        this.sequencer = sequencer;
        this.pooledBreakTimeRemaining = pooledBreakTimeRemaining;
        this.validated = validated;
        this.clientRegistrationID = clientRegistrationID;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public DeliveryType getType() {
        return type;
    }

    public ClipboardPolicy getOperatingMode() {
        return operatingMode;
    }

    public int getAttempts() {
        return attempts;
    }

    public State getState() {
        return state;
    }

    public ProviderSource getAssessment() {
        return assessment;
    }

    public JournalProvider getSequencer() {
        return sequencer;
    }

    /** Returns the pooled break time left, in seconds. */
    public long getPooledBreakTimeRemaining() {
        return pooledBreakTimeRemaining;
    }

    /**
     * Returns the validation code of a validated delivery: its registration id; a delivery that is
     * not validated has none.
     */
    public String getValidationCode() {
        return validated ? registrationID : "";
    }

    public String getClientRegistrationID() {
        return clientRegistrationID;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }
}

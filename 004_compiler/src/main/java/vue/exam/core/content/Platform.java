package vue.exam.core.content;

/**
 * The platforms that deliver exams.
 */
public final class Platform {

    private Platform() {
    }

    /** Delivery platforms whose supported features an exam can be checked against. */
    public enum DeliveryPlatform {
        MINERVA
    }
}

/*
 * Holds one history event as six strings that the constructor sets once and the getters read back.
 * HistoryRecorder fills in only the component type, component name and event code.
 */
package vue.exam.driver.history.event;

/**
 * An event of the delivery's history, as the result records it.
 */
public final class HistoryEvent {

    private final String timeStamp;
    private final String componentType;
    private final String componentName;
    private final String trigger;
    /**
     * Kept as text; HistoryRecorder writes the transaction's 1-based log position here.
     */
    private final String eventCode;
    private final String eventData;

    /**
     * Arguments are stored as given, with no null or format check, so callers leave a field blank
     * by passing an empty string.
     */
    public HistoryEvent(final String timeStamp, final String componentType, final String componentName,
            final String trigger, final String eventCode, final String eventData) {
        this.timeStamp = timeStamp;
        this.componentType = componentType;
        this.componentName = componentName;
        this.trigger = trigger;
        this.eventCode = eventCode;
        this.eventData = eventData;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getComponentType() {
        return componentType;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getTrigger() {
        return trigger;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getEventData() {
        return eventData;
    }
}

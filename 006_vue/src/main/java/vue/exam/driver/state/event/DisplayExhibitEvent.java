package vue.exam.driver.state.event;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.state.Event;

/**
 * The event that shows the exhibits of an item in a frame.
 */
public class DisplayExhibitEvent extends Event {

    private final List<ContentNode> itemReferences;

    private final String title;

    /** The frame to show the exhibits in, {@code null} for a new one. */
    private final String frameId;

    public DisplayExhibitEvent(final List<ContentNode> itemReferences, final String title, final String frameId) {
        super("DisplayExhibit");
        this.itemReferences = new ArrayList<ContentNode>(itemReferences);
        this.title = title;
        this.frameId = frameId;
    }

    public List<ContentNode> getItemReferences() {
        return itemReferences;
    }

    public String getTitle() {
        return title;
    }

    public String getFrameId() {
        return frameId;
    }
}

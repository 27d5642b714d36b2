/*
 * Exposes, as a provider-tree service, the settings the delivery of a section reads. These cover
 * how the candidate navigates and views items, which messages confirm an event, and flags for
 * breaks, ending or resuming the assessment, recording outcomes, input and history.
 */
package vue.exam.driver.control.providers.sectioncontrol;

import java.util.List;
import vue.exam.core.content.NavigationMode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.Message;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.sequencing.TextBuffer;
import vue.exam.driver.control.providers.Service;

/**
 * The behaviour of a section: navigation and view mode, confirmation messages, breaks.
 */
public interface SectionControl extends Service {

    /**
     * The messages are chosen per event passed in, so different events can carry different
     * confirmations.
     */
    List<Message> getConfirmationMessages(Event event);

    NavigationMode getNavigationMode();

    ProviderTreeNode getCurrentNavigationTarget();

    TextBuffer getScratchPad();

    String getImplementationName();

    NodeType getNodeType();

    ViewMode getViewMode();

    boolean isBreakable();

    boolean isEndAssessment();

    boolean isEndAssessmentResumable();

    boolean isInputDisabled();

    boolean isRecordOutcome();

    boolean isPresentational();

    boolean isPreviousNavigationAvailable();

    boolean isHistoryEnabled();

}

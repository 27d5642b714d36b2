/*
 * Declares what the delivery needs from an item. It covers overloads of apply for display and
 * build settings, lifecycle calls such as initialize, bindSequencer, start, pause, resume, stop,
 * finish and reset, and access to its pages, response controllers and models, rules and variables.
 * Most of the interface is boolean queries on the item's state.
 */
package vue.exam.driver.control.items;

import java.util.List;
import java.util.SortedSet;
import javax.swing.JComponent;
import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ModeOption;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.components.AntiAliasEvent;
import vue.exam.driver.ui.components.BorderSetting;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.PageBlock;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * An item presented in the delivery, with its pages and response controllers.
 */
public interface Item {

    /**
     * The parameter's static type alone picks which apply overload runs, so passing a bare null
     * does not compile until it is cast to one of the setting types.
     */
    void apply(ColorSchemeHolder colorSchemeHolder);

    void apply(ZoomLevel keyEvent);

    void apply(AntiAliasEvent antiAliasEvent);

    void apply(HighlightDecoration highlightDecoration);

    void apply(BorderSetting borderSetting);

    void apply(MediaHolder mediaHolder);

    void apply(BuildFlags buildFlags);

    void apply(FontSpec fontSpec);

    void initialize();

    void reset();

    SortedSet<Application> getApplications();

    String getTitle();

    /**
     * This and getAvailabilityOption both return an AvailabilityOption. Nothing here says whether
     * the two differ, so check the implementing class before using one in place of the other.
     */
    AvailabilityOption getAvailability();

    ModeOption getMode();

    /**
     * getComponents, getAllComponents and getVisibleComponents all return PageBlock arrays. How
     * those sets relate is fixed only by the implementation.
     */
    PageBlock[] getComponents();

    AvailabilityOption getAvailabilityOption();

    String getIdentifier();

    /**
     * Returns the candidate's comment on the item, null when there is none.
     */
    String getComment();

    List<ItemAttribute> getJournalEntries();

    ItemLayout getSequencingState();

    ProviderTreeNode getProvider();

    ResponseItemView getResponseController(int index);

    ResponseItemView[] getResponseControllers();

    ResponseModel[] getResponseModels();

    PageBlock getPrimaryComponent();

    PageBlock[] getAllComponents();

    ResponseRuleSet getRuleSet();

    String getSummary();

    PageBlock[] getVisibleComponents();

    Variable getVariable(String identifier);

    JComponent getView();

    /**
     * isEnabled and isDisabled are declared separately, so an implementation may keep them apart.
     * setEnabled is the only setter offered for the pair.
     */
    boolean isEnabled();

    boolean isVisible();

    boolean isAnswered();

    boolean isComplete();

    boolean isInteractive();

    boolean isSkippable();

    boolean isLocked();

    boolean isFinished();

    boolean isRequired();

    boolean isScored();

    boolean isPresented();

    boolean isReviewable();

    boolean isMarked();

    boolean isAdaptive();

    boolean isTimed();

    boolean isLinear();

    boolean isHidden();

    boolean isOptional();

    boolean isDisabled();

    boolean isReadOnly();

    boolean isLoaded();

    boolean isValid();

    boolean isDirty();

    boolean isSubmitted();

    boolean isTextFindEnabled();

    boolean isLocalized();

    boolean isCached();

    /**
     * Returns a boxed Boolean, so an implementation can answer null as well as true or false.
     * Unboxing the result directly then throws NullPointerException.
     */
    Boolean getScore();

    void bindSequencer(Sequencer sequencer);

    void start();

    void stop();

    void pause();

    void revert(BuildFlags buildFlags);

    void setTitle(String title);

    void resume();

    void finish();

    void setEnabled(boolean enabled);

    void refresh();

    void setVisible(boolean visible);

    void setAnswered(boolean answered);

    void clearState();

    List<String> getValues();
}

/*
 * Builds and drives one exam item from its content node, creating one response controller per
 * response model held by the journal entry and a page component for the item itself. The item
 * component, its referenced exhibit components, lazily built rubric and feedback components and
 * the layout result form the set that the apply and revert methods visit. bindSequencer must run
 * before initialize, getView or disposal of the layout, because it initializes the item component,
 * builds the referenced components and assigns the layout result. stop disposes everything on the
 * Swing event thread, and a disposed flag makes later disposal attempts return at once.
 */
package vue.exam.driver.control.items;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ModeOption;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.ResponseStateRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.persistence.RegisterExhibits;
import vue.exam.driver.persistence.RegisterViewExhibitsCompletelyDefaultValue;
import vue.exam.driver.persistence.SetExhibitsViewed;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.components.AntiAliasEvent;
import vue.exam.driver.ui.components.BorderSetting;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.ComponentVisitor;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.PageBlock;
import vue.exam.driver.ui.components.PageComponent;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.controller.ControllerContext;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.controllers.RuleSetEvaluator;
import vue.exam.driver.ui.layout.LayoutResult;
import vue.exam.driver.ui.layout.LayoutStrategy;
import vue.type.SelectorEnumeration;

/**
 * Controls the presentation and the responses of a single item.
 */
public final class ItemController implements Item {

	/**
	 * Shared zero-length node array, returned by collectSolutionFeedbacks when the item defines no
	 * solution feedbacks.
	 */
	private static final ContentNode[] EMPTY_NODES =
			new ContentNode[0];
	/**
	 * Shared zero-length component array used as the initial and reset value of the component
	 * arrays, so loops over them need no null check.
	 */
	private static final PageBlock[] EMPTY_COMPONENTS =
			new PageBlock[0];

	/**
	 * Messages decoded once at class load and passed to the validators and exceptions below, each
	 * check using its own fixed index.
	 */
	private static final String[] MESSAGES = new String[14];
	static {
		MESSAGES[0] = localCypher("");
		MESSAGES[1] = localCypher("");
		MESSAGES[2] = localCypher("");
		MESSAGES[3] = localCypher("");
		MESSAGES[4] = localCypher("");
		MESSAGES[5] = localCypher("");
		MESSAGES[6] = localCypher("");
		MESSAGES[7] = localCypher("");
		MESSAGES[8] = localCypher("");
		MESSAGES[9] = localCypher("");
		MESSAGES[10] = localCypher("");
		MESSAGES[11] = localCypher("");
		MESSAGES[12] = localCypher("");
		MESSAGES[13] = localCypher("");
	}

	/**
	 * Strategy created in the constructor from the reference layout type; bindSequencer configures
	 * it and asks it for the layout result.
	 */
	private final LayoutStrategy layout;
	/**
	 * Controller used to operate on responses depending on the corresponding model.
	 */
	ResponseItemView[] controllers;
	/**
	 * Receives the persistence events for exhibit registration, the view-exhibits-completely
	 * default and the viewed exhibits.
	 */
	private final ResponsePersistence eventBus;

	/**
	 * The journal entry of this item.
	 */
	private final ItemJournalEntry journalEntry;

	/**
	 * A factory for creating components from content nodes.
	 */
	private final ComponentFactory componentFactory;

	/**
	 * Passed to each highlight decoration built for a referenced item.
	 */
	private final LookAndFeelController lookAndFeel;

	/**
	 * Reset when the controller is built and when it is disposed; bindSequencer registers the
	 * identifiers of the item and its referenced components with it.
	 */
	private final DocumentSearchController documentSearch;

	/**
	 * The prescribed applications.
	 */
	private final Set<Application> applications;

	/**
	 * <code>true</code> if the item identifier is to be shown.
	 */
	private boolean showItemIdentifier;

	/**
	 * Whether the initial review is available.
	 */
	private boolean initialReviewAvailable;


	/**
	 * The component presenting the item itself.
	 */
	private PageBlock itemComponent;

	/**
	 * The rubric nodes collected from the item and its ancestors.
	 */
	private ContentNode[] rubrics;

	/**
	 * The components created for the rubrics.
	 */
	private PageBlock[] rubricComponents = EMPTY_COMPONENTS;

	/**
	 * The label of the solution availability setting.
	 */
	private String solutionLabel;

	/**
	 * The feedback materials of the solution feedbacks.
	 */
	private ContentNode[] feedbackNodes;

	/**
	 * The set of feedbacks (insofar as they have been transformed into components).
	 */
	private PageBlock[] feedbackComponents = EMPTY_COMPONENTS;

	/**
	 * Resolved through isAttributeEnabled; together with textStrikethroughEnabled it decides
	 * whether notifyStateChanged notifies the listener.
	 */
	private boolean textHighlightingEnabled;

	/**
	 * Availability of the is-correct indication.
	 */
	private AvailabilityOption isCorrectAvailability;

	/**
	 * Setting for indicating if correct responses are to be shown in the item presentation.
	 */
	private ModeOption correctResponseMode;

	/**
	 * The availability of correct responses.
	 */
	private AvailabilityOption correctResponseAvailability;


	/**
	 * Resolved from the nearest local attribute value on the item or an ancestor, false if none
	 * sets it.
	 */
	private boolean textStrikethroughEnabled;

	/**
	 * Resolved like the other feature flags; reported by isDirty.
	 */
	private boolean symbolPickerEnabled;

	/**
	 * Resolved like the other feature flags; reported by isTextFindEnabled.
	 */
	private boolean textFindEnabled;

	/**
	 * Notified after visual changes only when highlighting or strikethrough is enabled.
	 */
	private final ControllerContext stateListener;

	/**
	 * Stays null when the item has no response state rule sets, so bindSequencer checks it before
	 * evaluating.
	 */
	private RuleSetEvaluator stateRuleController;

	/**
	 * Null until bindSequencer lays the item out; isLocked, isDisabled and getScore check for null
	 * before using it.
	 */
	private LayoutResult itemLayout;

	/**
	 * Set once by dispose; an atomic get-and-set makes only the first dispose call do the work,
	 * even across threads.
	 */
	private final AtomicBoolean disposed = new AtomicBoolean(false);

	/**
	 * Pushed to every response controller in bindSequencer; setEnabled updates it and schedules a
	 * notifier.
	 */
	boolean flagged;

	/**
	 * When false, isDisabled returns true without looking at view state.
	 */
	private boolean viewItemCompletely;

	/**
	 * Components of the referenced items built in bindSequencer; stays empty when the item node
	 * has no references.
	 */
	private PageBlock[] itemComponents = EMPTY_COMPONENTS;

	/**
	 * Item-wide default, overridden per reference by a local attribute on that reference.
	 */
	private boolean viewExhibitsCompletely;

	/**
	 * Instantiates a new item controller.
	 * 
	 * @param itemNode
	 *            the item content node
	 * @param journalEntry
	 *            the journal entry of the item
	 * @param applications
	 *            the prescribed applications
	 * @param componentFactory
	 *            the factory creating the components
	 * @param itemLayoutFactory
	 *            the factory creating the layout strategy
	 * @param persistence
	 *            the persistence receiving the exhibit registrations
	 * @param lookAndFeel
	 *            the look and feel used for decorations
	 * @param stateListener
	 *            the context notified of state changes
	 * @param documentSearch
	 *            the document search controller
	 */
	public ItemController(ContentNode itemNode, ItemJournalEntry journalEntry, SortedSet<Application> applications,
			ComponentFactory componentFactory, SecondaryBeanFactory itemLayoutFactory,
			ResponsePersistence persistence, LookAndFeelController lookAndFeel, ControllerContext stateListener,
			DocumentSearchController documentSearch) {
		// Each argument is checked before any field is set, so an invalid call fails without
		// leaving a half-built controller.
		Validator.isEqual(MESSAGES[9], NodeType.ITEM, itemNode.getType());
		Validator.notNull(MESSAGES[11], journalEntry);
		Validator.notNull(MESSAGES[12], applications);
		Validator.notNull(MESSAGES[6], componentFactory);
		Validator.notNull(MESSAGES[5], itemLayoutFactory);
		Validator.notNull(MESSAGES[7], persistence);
		Validator.notNull(MESSAGES[8], lookAndFeel);
		Validator.notNull(MESSAGES[13], stateListener);
		Validator.notNull(MESSAGES[10], documentSearch);
		this.journalEntry = journalEntry;
		// Kept as a private copy so later changes to the caller's set do not reach this
		// controller.
		this.applications = new TreeSet<Application>(applications);

		this.componentFactory = componentFactory;
		this.eventBus = persistence;
		this.lookAndFeel = lookAndFeel;
		this.stateListener = stateListener;
		this.documentSearch = documentSearch;
		// Clears registrations left by a previous item before this item registers its own in
		// bindSequencer.
		documentSearch.reset();
		ResponseModel[] responseModels = journalEntry.getResponseModels();
		controllers = new ResponseItemView[responseModels.length];
		// Interaction nodes are matched to response models by position, so this array needs at
		// least as many entries as there are response models.
		ContentNode[] interactionNodes = (ContentNode[]) itemNode.getAttribute(AttributeKey.ITEMS);
		for (int i = 0, c = responseModels.length; i < c; i++) {

			// The correct-response and input settings are copied from the item node to the
			// interaction node before the controller is created, so the controller can see them on
			// its own node.
			interactionNodes[i].setAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE,
					itemNode.getAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE));
			interactionNodes[i].setAttribute(AttributeKey.CORRECT_RESPONSE_MODE,
					itemNode.getAttribute(AttributeKey.CORRECT_RESPONSE_MODE));
			interactionNodes[i].setAttribute(AttributeKey.INPUT_DISABLED,
					itemNode.getAttribute(AttributeKey.INPUT_DISABLED));
			controllers[i] = responseModels[i].createController(i, interactionNodes[i]);
		}
		// Optional; without rule sets no evaluator is created and stateRuleController stays null.
		ContentNode[] responseRuleNodes = (ContentNode[]) itemNode.getAttribute(AttributeKey.RESPONSE_STATE_RULE_SETS);
		if (responseRuleNodes != null) {
			ResponseStateRuleSet[] stateSets = new ResponseStateRuleSet[responseRuleNodes.length];
			for (int i = 0, c = stateSets.length; i < c; i++) {
				// Each rule set receives the full response models and controllers, so rules can
				// refer to any response of the item, not only one.
				stateSets[i] = new ResponseStateRuleSet(responseRuleNodes[i], journalEntry.getResponseModels(),
						controllers);
			}
			stateRuleController = new RuleSetEvaluator(stateSets, controllers);
		}
		// Runs only after the controllers exist.
		journalEntry.reset();

		itemComponent = componentFactory.createComponentFor(itemNode);
		// These casts unbox the attributes directly, so the item node must carry a value for each
		// key or the unboxing fails.
		initialReviewAvailable = (Boolean) itemNode.getAttribute(AttributeKey.INITIAL_REVIEW_AVAILABLE);
		showItemIdentifier = (Boolean) itemNode.getAttribute(AttributeKey.SHOW_ITEM_IDENTIFIER);
		solutionLabel = ((SelectorEnumeration) itemNode.getAttribute(AttributeKey.SOLUTION_AVAILABLE)).getLabel();

		correctResponseAvailability = (AvailabilityOption) itemNode.getAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE);
		correctResponseMode = (ModeOption) itemNode.getAttribute(AttributeKey.CORRECT_RESPONSE_MODE);
		isCorrectAvailability = (AvailabilityOption) itemNode.getAttribute(AttributeKey.IS_CORRECT_AVAILABLE);
		viewItemCompletely = (boolean) itemNode.getAttribute(AttributeKey.VIEW_ITEM_COMPLETELY);
		viewExhibitsCompletely = (boolean) itemNode.getAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);
		// These four flags use the nearest explicit setting on the item or its ancestors and fall
		// back to false.
		symbolPickerEnabled = ItemController.isAttributeEnabled(itemNode, AttributeKey.SYMBOL_PICKER_ENABLED);
		textFindEnabled = ItemController.isAttributeEnabled(itemNode, AttributeKey.TEXT_FIND_ENABLED);
		textHighlightingEnabled = ItemController.isAttributeEnabled(itemNode, AttributeKey.TEXT_HIGHLIGHTING_ENABLED);
		textStrikethroughEnabled = ItemController.isAttributeEnabled(itemNode, AttributeKey.TEXT_STRIKETHROUGH_ENABLED);
		ContentNode referenceLayout = itemReferenceLayout();
		// With a reference layout the factory key is its node type name; otherwise a fixed default
		// key is used.
		layout = (LayoutStrategy) itemLayoutFactory.create(referenceLayout == null ? MESSAGES[4]
				: referenceLayout.getType().toString());
	}

	@Override
	public void apply(final ColorSchemeHolder colorSchemeHolder) {
		// Each apply variant rejects null, passes the value to every component returned by
		// allComponents, skipping null entries such as a layout not yet built, then notifies
		// listeners if needed.
		Validator.notNull(MESSAGES[2], colorSchemeHolder);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.apply(colorSchemeHolder);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void apply(final ZoomLevel keyEvent) {
		Validator.notNull(MESSAGES[2], keyEvent);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.apply(keyEvent);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void apply(final AntiAliasEvent antiAliasEvent) {
		Validator.notNull(MESSAGES[2], antiAliasEvent);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.apply(antiAliasEvent);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void apply(final HighlightDecoration highlightDecoration) {
		Validator.notNull(MESSAGES[2], highlightDecoration);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.apply(highlightDecoration);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void apply(final BorderSetting borderSetting) {
		Validator.notNull(MESSAGES[2], borderSetting);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.apply(borderSetting);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void apply(final MediaHolder mediaHolder) {
		Validator.notNull(MESSAGES[2], mediaHolder);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.apply(mediaHolder);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void apply(final BuildFlags buildFlags) {
		Validator.notNull(MESSAGES[2], buildFlags);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.apply(buildFlags);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void apply(final FontSpec fontSpec) {
		Validator.notNull(MESSAGES[2], fontSpec);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.apply(fontSpec);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void initialize() {
		// itemLayout is only assigned in bindSequencer, so this call relies on bindSequencer
		// having run first.
		itemLayout.release();
	}

	@Override
	public void reset() {
		journalEntry.reset();
	}

	/**
	 * Collects rubrics from the item up through each ancestor, nearest first; e.g. item rubrics
	 * [r1] and section rubrics [r2, r3] give [r1, r2, r3].
	 */
	private ContentNode[] collectRubrics() {
		List<ContentNode> rubrics = new LinkedList<ContentNode>();
		for (ContentNode node = itemComponent.getContentNode(); node != null; node = node.getParent()) {
			ContentNode[] rubricNodes = (ContentNode[]) node.getAttribute(AttributeKey.RUBRICS);
			if (rubricNodes != null) {
				rubrics.addAll(Arrays.asList(rubricNodes));
			}
		}
		return rubrics.toArray(new ContentNode[rubrics.size()]);
	}

	/**
	 * Gathers the visit targets in order: item component, its content components, referenced
	 * components, rubric and feedback components when present, and the layout result. Calling
	 * getAllComponents and getVisibleComponents here builds those components on first use.
	 */
	private Iterable<ComponentVisitor> allComponents() {
		Collection<ComponentVisitor> allComponents = new LinkedList<ComponentVisitor>();
		allComponents.add(itemComponent);
		allComponents.addAll(Arrays.asList(itemComponent.getContentComponents()));
		allComponents.addAll(Arrays.asList(itemComponents));
		// isEnabled also collects the rubrics the first time, which getAllComponents needs.
		if (isEnabled()) {
			allComponents.addAll(Arrays.asList(getAllComponents()));
		}
		if (isVisible()) {
			allComponents.addAll(Arrays.asList(getVisibleComponents()));
		}
		// Added even when still null; the apply and revert loops skip null entries.
		allComponents.add(itemLayout);
		return allComponents;
	}

	/**
	 * Returns the nearest local value of the given boolean attribute, searching from the node up to its ancestors.
	 */
	public static boolean isAttributeEnabled(ContentNode node, AttributeKey key) {
		// Falls back to false when neither the node nor any ancestor sets the key locally; e.g. an
		// item without a value under a section set to true yields true, and the first value found
		// stops the search.
		boolean enabled = false;
		for (; node != null; node = node.getParent()) {
			Object nodeHighlightingEnabled = node.getLocalAttribute(key);
			if (nodeHighlightingEnabled != null) {
				enabled = (Boolean) nodeHighlightingEnabled;
				break;
			}
		}
		return enabled;
	}

	@Override
	public SortedSet<Application> getApplications() {
		// Returns a fresh copy so callers cannot alter the controller's set.
		return new TreeSet<Application>(applications);
	}

	@Override
	public String getTitle() {
		return journalEntry.getTitle();
	}

	@Override
	public AvailabilityOption getAvailability() {
		return correctResponseAvailability;
	}

	@Override
	public ModeOption getMode() {
		return correctResponseMode;
	}

	@Override
	public PageBlock[] getComponents() {
		// Returns a copy so callers cannot replace entries in the referenced component array.
		PageBlock[] components = new PageBlock[itemComponents.length];
		System.arraycopy(itemComponents, 0, components, 0, itemComponents.length);
		return components;
	}

	@Override
	public AvailabilityOption getAvailabilityOption() {
		return isCorrectAvailability;
	}

	private ContentNode itemReferenceLayout() {
		return (ContentNode) itemComponent.getContentNode().getAttribute(AttributeKey.ITEM_REFERENCE_LAYOUT);
	}

	@Override
	public String getIdentifier() {
		return itemComponent.getIdentifier();
	}

	@Override
	public String getComment() {
		return journalEntry.getComment();
	}

	@Override
	public List<ItemAttribute> getJournalEntries() {
		return journalEntry.getItemAttributes();
	}

	@Override
	public ItemLayout getSequencingState() {
		return journalEntry.getItemLayout();
	}

	@Override
	public ProviderTreeNode getProvider() {
		return journalEntry.getProvider();
	}

	@Override
	public ResponseItemView getResponseController(int index) {
		// Indexes at or beyond the end yield null; with two controllers, index 2 returns null.
		if (index >= controllers.length) {
			return null;
		} else {
			return controllers[index];
		}
	}

	@Override
	public ResponseItemView[] getResponseControllers() {
		// A shallow copy: the array is new but the controllers are shared.
		return controllers.clone();
	}

	@Override
	public ResponseModel[] getResponseModels() {
		return journalEntry.getResponseModels();
	}

	@Override
	public PageBlock getPrimaryComponent() {
		return itemComponent;
	}

	@Override
	public PageBlock[] getAllComponents() {

		// only return the rubric components if rubrics are present
		if (isEnabled()) {
			// A null first slot marks rubric components not yet built; isEnabled allocated the
			// array filled with nulls, and a length above zero is guaranteed here because
			// isEnabled returned true.
			if (rubricComponents[0] == null) {
				// Built once: with three rubrics the first call creates and initializes three
				// components, and later calls return the same array until pause clears it.
				rubricComponents = new PageComponent[rubrics.length];
				for (int i = 0, c = rubricComponents.length; i < c; i++) {
					rubricComponents[i] = componentFactory.createComponentFor(rubrics[i]);
					rubricComponents[i].initialize();
				}
			}
			return rubricComponents;
		} else {
			return EMPTY_COMPONENTS;
		}
	}

	@Override
	public ResponseRuleSet getRuleSet() {
		return journalEntry.getResponseRuleSet();
	}

	@Override
	public String getSummary() {
		return solutionLabel;
	}

	private ContentNode[] collectSolutionFeedbacks() {
		ContentNode[] feedbacksNodes = (ContentNode[]) itemComponent
				.getContentNode().getAttribute(AttributeKey.SOLUTION_FEEDBACKS);
		// A missing or empty feedback list yields the shared empty array, so isVisible reports
		// false.
		if ((feedbacksNodes == null) || (feedbacksNodes.length < 1)) {
			return EMPTY_NODES;
		} else {
			Collection<ContentNode> mnodes = new ArrayList<ContentNode>();
			// Flattens the feedback materials of every solution feedback into one array, keeping
			// feedback order; e.g. feedbacks with [m1] and [m2, m3] give [m1, m2, m3].
			for (ContentNode feedbackNode : feedbacksNodes) {
				ContentNode[] feedbackChildContentNodes = (ContentNode[]) feedbackNode
						.getAttribute(AttributeKey.FEEDBACK_MATERIALS);
				mnodes.addAll(Arrays.asList(feedbackChildContentNodes));
			}
			return mnodes.toArray(new ContentNode[mnodes.size()]);
		}
	}

	@Override
	public PageBlock[] getVisibleComponents() {

		// only return the feedback components if explicitly visible
		if (isVisible()) {
			// Same lazy scheme as the rubrics: isVisible allocates a null-filled array, and a null
			// first slot means the feedback components are not yet built.
			if (feedbackComponents[0] == null) {
				feedbackComponents = new PageComponent[feedbackNodes.length];
				for (int i = 0, c = feedbackComponents.length; i < c; i++) {
					feedbackComponents[i] = componentFactory.createComponentFor(feedbackNodes[i]);
					feedbackComponents[i].initialize();
				}
			}
			return feedbackComponents;
		} else {
			return EMPTY_COMPONENTS;
		}
	}

	@Override
	public Variable getVariable(String identifier) {
		return journalEntry.getVariable(identifier);
	}

	@Override
	public JComponent getView() {
		return itemLayout.getView();
	}

	private ViewMode currentViewMode() {
		// Asks the journal entry's provider for its section control, which must be view-mode
		// aware, and takes its current view mode.
		return ((ViewModeAware) journalEntry.getProvider().getProvider(SectionControl.class)).getViewMode();
	}

	@Override
	public boolean isEnabled() {
		// Rubrics are collected on the first call and again after pause clears them; the component
		// array is allocated with null slots to be filled later by getAllComponents.
		if (rubrics == null) {
			rubrics = collectRubrics();
			rubricComponents = new PageComponent[rubrics.length];
		}
		return (rubrics.length > 0);
	}

	@Override
	public boolean isVisible() {
		// Feedback nodes are collected once; the null-filled component array signals
		// getVisibleComponents to build the components on demand.
		if (feedbackNodes == null) {
			feedbackNodes = collectSolutionFeedbacks();
			feedbackComponents = new PageComponent[feedbackNodes.length];
		}
		return (feedbackNodes.length > 0);
	}

	@Override
	public boolean isAnswered() {
		// The labeled block lets any failed readiness check exit at once. The result is true only
		// if the item component, every referenced component, and every rubric or feedback
		// component already built is ready; slots not yet built are ignored.
		boolean result = true;
		done: {
			if (itemComponent.isReady()) {
				for (PageBlock rc : itemComponents) {
					if (!rc.isReady()) {
						result = false;
						break done;
					}
				}
				for (PageBlock rubricComponent : rubricComponents) {
					if (rubricComponent != null && !rubricComponent.isReady()) {
						result = false;
						break done;
					}
				}
				for (PageBlock feedbackComponent : feedbackComponents) {
					if (feedbackComponent != null && !feedbackComponent.isReady()) {
						result = false;
						break done;
					}
				}
			} else {
				result = false;
				break done;
			}
		}
		return result;
	}

	@Override
	public boolean isComplete() {
		return journalEntry.isComplete();
	}

	@Override
	public boolean isInteractive() {
		return !journalEntry.isLocked();
	}

	@Override
	public boolean isSkippable() {
		return journalEntry.isOptional();
	}

	private boolean isCorrectResponseVisible(ReviewQuery reviewQuery) {
		boolean showCorrectResponse = false;
		// Correct responses show only in initially displayed mode for a scored journal entry;
		// availability ALWAYS shows them at once, ANSWER_FINAL only when the review query exists
		// and is enabled, since the && binds before the ||.
		if (ModeOption.INITIALLY_DIPSLAYED.equals(correctResponseMode)) {
			if (journalEntry.isScored()) {
				boolean itemCompleted = (reviewQuery != null) && reviewQuery.isEnabled();
				showCorrectResponse = AvailabilityOption.ALWAYS.equals(correctResponseAvailability)
						|| AvailabilityOption.ANSWER_FINAL.equals(correctResponseAvailability) && itemCompleted;
			}
		}
		return showCorrectResponse;
	}

	@Override
	public boolean isLocked() {
		if (itemLayout != null) {
			// Persists the exhibits viewed so far as a side effect of each lock query once the
			// layout exists.
			eventBus.persist(new SetExhibitsViewed(itemLayout.getViewedExhibits()));
		}
		return journalEntry.isLocked();
	}

	@Override
	public boolean isFinished() {
		// True as soon as one response model is answerable; an item with no response models yields
		// false.
		for (ResponseModel responseModel : getResponseModels()) {
			if (responseModel.isAnswerable()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isRequired() {
		return initialReviewAvailable;
	}

	@Override
	public boolean isScored() {
		return showItemIdentifier;
	}

	@Override
	public boolean isPresented() {
		return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.NO_RESPONSE_CONFIRMATION);
	}

	@Override
	public boolean isReviewable() {
		return journalEntry.isReviewable();
	}

	@Override
	public boolean isMarked() {
		return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.PREVIOUS_NAVIGATION_AVAILABLE);
	}

	@Override
	public boolean isAdaptive() {
		return (Boolean) itemComponent.getContentNode()
				.getAttribute(AttributeKey.PREVIOUS_SECTION_NAVIGATION_AVAILABLE);
	}

	@Override
	public boolean isTimed() {
		return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.RESPONSE_CONFIRMATION);
	}

	@Override
	public boolean isLinear() {
		return journalEntry.isScored();
	}

	@Override
	public boolean isHidden() {
		return (Boolean) itemComponent.getContentNode().getAttribute(AttributeKey.RESPONSE_REQUIRED);
	}

	@Override
	public boolean isOptional() {
		return journalEntry.isOptional();
	}

	@Override
	public boolean isDisabled() {
		// Starts disabled if complete viewing is off or tracking is done. Otherwise it follows the
		// layout's fully-viewed state, but only once the item component is fully viewed and a
		// layout exists; e.g. with tracking open and the component not fully viewed it stays
		// false.
		boolean disabled = !viewItemCompletely || journalEntry.isTrackingDone();
		if (!disabled && itemComponent.isFullyViewed() && itemLayout != null) {
			disabled = itemLayout.isFullyViewed();
		}
		return disabled;
	}

	@Override
	public boolean isReadOnly() {
		return journalEntry.isLocked();
	}

	@Override
	public boolean isLoaded() {
		return journalEntry.isLoaded();
	}

	@Override
	public boolean isValid() {
		// True if any controller reports valid; false when there are no controllers.
		for (ResponseItemView controller : controllers) {
			if (controller.isValid()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isDirty() {
		return symbolPickerEnabled;
	}

	@Override
	public boolean isSubmitted() {
		// True only if every content component allows a timeout; an item without content
		// components yields true.
		for (ContentComponent c : itemComponent.getContentComponents()) {
			if (!c.isTimeoutAllowed()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isTextFindEnabled() {
		return textFindEnabled;
	}

	@Override
	public boolean isLocalized() {
		return textHighlightingEnabled;
	}

	@Override
	public boolean isCached() {
		return textStrikethroughEnabled;
	}

	@Override
	public Boolean getScore() {
		// True only when the layout has been built and supplies a view.
		return itemLayout != null ? itemLayout.getView() != null : false;
	}

	@Override
	public void bindSequencer(Sequencer sequencer) {

		Validator.notNull(MESSAGES[3], sequencer);
		// The default is persisted before any exhibit registrations, which carry per-exhibit
		// values that may differ from it.
		eventBus.persist(new RegisterViewExhibitsCompletelyDefaultValue(viewExhibitsCompletely));
		// Initialization precedes reading the content components, which are handed to the
		// controllers next.
		itemComponent.initialize();
		ContentComponent[] contentComponents = itemComponent.getContentComponents();
		ViewMode mode = currentViewMode();
		for (int i = 0, c = controllers.length; i < c; i++) {
			controllers[i].setContentComponents(contentComponents);
			controllers[i].setFlagged(flagged);
			controllers[i].setViewMode(mode, journalEntry.getResponseRuleSet());
		}
		// When correct responses are to be shown right away, the controllers' state is cleared
		// after they have received their components and view mode.
		if (isCorrectResponseVisible(sequencer.getJournal())) {
			clearState();
		}

		ContentNode[] itemReferences = (ContentNode[]) itemComponent.getContentNode()
				.getAttribute(AttributeKey.ITEM_REFERENCES);
		if (itemReferences != null) {
			Collection<SequenceItem> nodes = new LinkedList<SequenceItem>();
			// Each reference becomes an initialized, decorated component; its exhibit entry uses
			// the reference's own view-exhibits-completely value, falling back to the item default
			// when the reference sets none.
			itemComponents = new PageComponent[itemReferences.length];
			for (int i = 0, c = itemComponents.length; i < c; i++) {
				itemComponents[i] = createItemComponent(itemReferences[i]);
				Boolean viewExhibitCompletelyValue = (Boolean) itemReferences[i]
						.getLocalAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);
				if (viewExhibitCompletelyValue == null) {
					viewExhibitCompletelyValue = viewExhibitsCompletely;
				}
				nodes.add(new SequenceItem(itemComponents[i].getContentNode().getContentName(),
						viewExhibitCompletelyValue));
				documentSearch.register(itemComponents[i].getIdentifier());
			}
			// Exhibits are registered only when at least one reference exists.
			if (!nodes.isEmpty()) {
				eventBus.persist(new RegisterExhibits(nodes));
			}
		}
		documentSearch.register(itemComponent.getIdentifier());
		// State rules are evaluated after the controllers are fully configured, so they see the
		// final content components and view mode.
		if (stateRuleController != null) {
			stateRuleController.evaluateAll();
		}
		// The layout is configured with the reference layout before laying out the item and its
		// referenced components; the result becomes itemLayout.
		layout.configure(itemReferenceLayout());
		itemLayout = layout.layout(itemComponent, itemComponents);
	}

	@Override
	public void start() {
		itemComponent.start();
	}

	private PageBlock createItemComponent(ContentNode existingContentNode) {

		// The reference node must carry the referenced item; otherwise an IllegalArgumentException
		// is thrown before any component is created.
		ContentNode contentNode = (ContentNode) existingContentNode.getAttribute(AttributeKey.ITEM);
		ContentNode[] decorations = (ContentNode[]) existingContentNode.getAttribute(AttributeKey.DECORATIONS);

		if (contentNode == null) {
			throw new IllegalArgumentException(MESSAGES[0]);
		}
		PageBlock result = componentFactory.createComponentFor(contentNode);

		// The component is initialized before decorations are applied to it.
		result.initialize();

		if (decorations != null) {

			for (ContentNode decoration : decorations) {

				// Only highlight decorations are accepted; any other type fails with its type
				// appended to the message.
				if (!decoration.getType().equals(NodeType.HIGHLIGHT_DECORATION)) {
					throw new IllegalArgumentException(MESSAGES[1] + decoration.getType());
				}
				HighlightDecoration hd = new HighlightDecoration(decoration, lookAndFeel);
				result.apply(hd);
			}
		}
		return result;
	}

	final void dispose() {
		// getAndSet returns the previous value, so a second call finds true and returns without
		// disposing again.
		if (disposed.getAndSet(true)) {
			return;
		}
		for (int i = 0, c = controllers.length; i < c; i++) {
			controllers[i].dispose();
			// Slots are nulled after disposal, so the controller array no longer holds disposed
			// controllers.
			controllers[i] = null;
		}
		Collection<PageBlock> allComponents = new LinkedList<PageBlock>();
		allComponents.add(itemComponent);
		allComponents.addAll(Arrays.asList(itemComponents));
		allComponents.addAll(Arrays.asList(feedbackComponents));
		documentSearch.reset();
		for (PageBlock component : allComponents) {
			if (component != null) {
				component.dispose();
			}
		}
		// pause disposes the rubric components, which are not in the list above, and resets the
		// rubric state.
		pause();
		layout.dispose();
	}

	private void notifyStateChanged() {
		// Listeners are notified only when highlighting or strikethrough is enabled for the item.
		if (textHighlightingEnabled || textStrikethroughEnabled) {
			stateListener.fireStateChanged();
		}
	}

	@Override
	public void stop() {
		// Disposal always runs on the Swing event thread; from other threads invokeAndWait blocks
		// until it is done, and any checked failure is rethrown as a RuntimeException.
		if (SwingUtilities.isEventDispatchThread()) {
			dispose();
		} else {
			try {
				SwingUtilities.invokeAndWait(new ItemDisposer(this));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void pause() {
		Collection<PageBlock> components = new LinkedList<PageBlock>();
		// Disposes each built rubric component, then clears both the rubrics and their components
		// so the next isEnabled call collects them again.
		if (rubricComponents != null) {
			components.addAll(Arrays.asList(rubricComponents));
			for (PageBlock component : rubricComponents) {
				if (component != null) {
					component.dispose();
				}
			}
		}
		rubricComponents = EMPTY_COMPONENTS;
		rubrics = null;
	}

	@Override
	public void revert(final BuildFlags buildFlags) {
		// Same visiting scheme as the apply methods, but reverts the build flags on each
		// component.
		Validator.notNull(MESSAGES[2], buildFlags);
		for (ComponentVisitor componentVisitor : allComponents()) {
			if (componentVisitor != null) {
				componentVisitor.revert(buildFlags);
			}
		}
		notifyStateChanged();
	}

	@Override
	public void setTitle(String title) {
		// The given text is stored as the journal entry's comment.
		journalEntry.setComment(title);
	}

	@Override
	public void resume() {
		// Each controller resumes with the journal entry's current response rule set.
		for (int i = 0, c = controllers.length; i < c; i++) {
			controllers[i].resume(journalEntry.getResponseRuleSet());
		}
	}

	@Override
	public void finish() {
		for (int i = 0, c = controllers.length; i < c; i++) {
			controllers[i].finish(journalEntry.getResponseRuleSet());
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The flag is stored even after disposal; a notifier is scheduled on the event thread only
		// while the item component exists and the controller is not disposed.
		flagged = enabled;
		if (itemComponent != null && !disposed.get()) {
			SwingUtilities.invokeLater(new ControllerNotifier(this));
		}
	}

	@Override
	public void refresh() {
		journalEntry.resetVariables();
	}

	@Override
	public void setVisible(boolean visible) {
		journalEntry.setMarked(visible);
	}

	@Override
	public void setAnswered(boolean answered) {
		journalEntry.setAnswered(answered);
	}

	@Override
	public void clearState() {
		for (int i = 0, c = controllers.length; i < c; i++) {
			// Each controller clears its state against the journal entry's current response rule
			// set.
			controllers[i].clearState(journalEntry.getResponseRuleSet());
		}
	}

	@Override
	public List<String> getValues() {
		// Collects only non-empty responses in controller order; e.g. "A", "" and "C" give ["A",
		// "C"].
		List<String> responses = new ArrayList<String>(controllers.length);
		for (ResponseItemView controller : controllers) {
			String response = controller.getResponse();
			if (!StringUtil.isEmpty(response)) {
				responses.add(response);
			}
		}
		return responses;
	}

	/**
	 * Decodes a message by XOR with a repeating five-value key.
	 */
	private static String localCypher(String encoded) {
		// The key is chosen by position modulo five, so positions 0 to 6 use keys one, two, three,
		// four, five, one, two; the result is interned so equal messages share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 29;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

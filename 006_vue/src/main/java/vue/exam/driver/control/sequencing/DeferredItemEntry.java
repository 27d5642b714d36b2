/*
 * Wraps one item's place in an exam journal so that the item content is read and the full entry is
 * built only when something first needs it. The constructor only checks and stores its
 * collaborators. The first call to resolve() then runs readNode, loadModels, loadRuleSet and
 * buildObjectives in that order and caches a SequencedItemEntry. After that, nearly every
 * interface method forwards to the cached entry. getSequencerAction, getProvider and isLocked are
 * answered from the definition or locator and never trigger a content read. Text used for
 * validation and errors is decoded from the messages table when the class loads.
 */
package vue.exam.driver.control.sequencing;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.transformation.TransformationRule;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.ResponseRuleSetFactory;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.items.SequenceItem;
import vue.exam.driver.control.items.ResponseModelFactory;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
   An {@link ItemJournalEntry} that defers reading the item content and building the real entry
   until it is first needed.  Its {@link #resolve()} method creates and initializes a
   {@link SequencedItemEntry}; apart from a few values known up front, every other method of this
   class delegates to that resolved entry.
 */
public final class DeferredItemEntry extends TimingTracker implements ItemJournalEntry {

    // Used when the item content has no assessment items.
    private static final ResponseModel[] NO_MODELS = new ResponseModel[0];

    /**
     * Passed both to the TimingTracker superclass and, on resolution, to the SequencedItemEntry,
     * so both see the same item id.
     */
    private final long itemId;
    private final ExamStore store;
    private final ResponseModelFactory modelFactory;
    private final ResponseRuleSetFactory ruleSetFactory;
    private final ItemDefinition definition;
    /**
     * Source of the content to read: its target is looked up in the store and its owner supplies
     * the parent node. It is also handed to the resolved entry and answers isLocked directly.
     */
    private final AttemptState locator;
    /**
     * Applied in iteration order by readNode; each rule receives the node returned by the previous
     * one.
     */
    private final Iterable<TransformationRule> transformationRules;
    private final ItemCompletenessStrategy completenessStrategy;

    /**
     * Null until the first resolve() call. It is only assigned inside the synchronized resolve(),
     * and never reset, so the content is read at most once per instance.
     */
    private ItemJournalEntry resolved;

    private static final Category LOG =
        Logger.getLogger(DeferredItemEntry.class);

    /**
     * Stores the arguments without touching the store. Besides the null checks, the definition's
     * action must equal SequencerAction.SHOW_ITEM, so this class is only built for item-showing
     * steps.
     */
    DeferredItemEntry(long itemId,
        ExamStore store,
        ResponseModelFactory modelFactory,
        ResponseRuleSetFactory ruleSetFactory,
        ItemDefinition definition,
        AttemptState locator,
        Iterable<TransformationRule> transformationRules,
        ItemCompletenessStrategy completenessStrategy) {
        super(itemId);
        Validator.notNull(EXAM, store);
        Validator.notNull(MODEL_FACTORY, modelFactory);
        Validator.notNull(RULE_SET_FACTORY, ruleSetFactory);
        Validator.notNull(DEFINITION, definition);
        Validator.isEqual(ACTION, SequencerAction.SHOW_ITEM, definition.getAction());
        Validator.notNull(LOCATOR, locator);
        Validator.notNull(TRANSFORMATION_RULES, transformationRules);
        Validator.notNull(COMPLETENESS_STRATEGY, completenessStrategy);

        this.itemId = itemId;
        this.store = store;
        this.modelFactory = modelFactory;
        this.ruleSetFactory = ruleSetFactory;
        this.definition = definition;

        this.locator = locator;

        this.transformationRules = transformationRules;
        this.completenessStrategy = completenessStrategy;
    }
    
    @Override
	public void setObjectives(List<ItemAttribute> myObjectives) {
		// Forces resolution first. Because resolve() already sets objectives built from the
		// content, a value passed here replaces those.
		this.resolve().setObjectives(myObjectives);
		
	}

    /**
     * Builds one model per assessment item, at the same index. For example, three ITEMS children
     * give a three-slot array. If the ITEMS attribute is absent, the shared zero-length NO_MODELS
     * array is returned instead. A null model from the factory aborts the load with an
     * IllegalStateException naming the offending item. Each model is bound to this deferred
     * wrapper, not to the resolved entry, so calls made through the model come back through
     * resolve().
     */
    ResponseModel[] loadModels(ContentNode item) {
        ResponseModel[] models;
        ContentNode[] assessmentItems = (ContentNode[]) item.getAttribute(AttributeKey.ITEMS);
        if (null == assessmentItems) {
            models = NO_MODELS;
        } else {
            models = new ResponseModel[assessmentItems.length];
            for (int i = 0, len = assessmentItems.length; i < len; i++) {
                ResponseModel model = modelFactory.createModel(assessmentItems[i]);
                if (null != model) {
                    model.setJournalEntry(this);
                    models[i] = model;
                } else {
                    throw new IllegalStateException(NULL_MODEL_PREFIX +
                        assessmentItems[i].getName() + NULL_MODEL_SUFFIX);
                }
            }
        }
        return models;
    }

    /**
     * Needs the models from loadModels, which is why resolve() builds them first. The control is
     * named after the revision GUID's string form when one is present, and otherwise after the
     * item's content name. With no RESPONSE_RULE_SET node, a DefaultResponseRuleSet with a null
     * argument is used.
     */
    ResponseRuleSet loadRuleSet(ContentNode item, ResponseModel[] models) {
        ResponseRuleSet ruleSet;
        ContentNode ruleSetNode = (ContentNode) item.getAttribute(AttributeKey.RESPONSE_RULE_SET);
        if (null != ruleSetNode) {
            String ruleSetName;
            String itemName = item.getContentName();
            UUID revuuid = (UUID) item.getAttribute(AttributeKey.REVISION_GUID);
            if (revuuid == null) {
                ruleSetName = "";
            } else {
                ruleSetName = revuuid.toString();
            }
            // A missing revision leaves ruleSetName as "", which StringUtil.isEmpty catches, so
            // the content name is used instead.
            ruleSetName = (StringUtil.isEmpty(ruleSetName))? itemName : ruleSetName;

            ruleSet = ruleSetFactory.makeRuleSet(ruleSetNode, models, ruleSetFactory.makeControl(ruleSetName));
        } else {
            ruleSet = new DefaultResponseRuleSet(null);
        }
        return ruleSet;
    }

    @Override
    public void refresh() {
        this.resolve().refresh();
    }
    
    @Override
    public SequencerAction getSequencerAction() {
        // Answered from the definition, so asking for the action never causes the content to be
        // read.
        return definition.getAction();
    }

    @Override
    public String getSourceName() {
        return this.resolve().getSourceName();
    }

    @Override
    public ItemJournalEntry.CompleteStatus getCompleteStatus() {
        return this.resolve().getCompleteStatus();
    }

    /**
     * Reads the target node and sets its parent to the owner's content node before any
     * transformation runs, so rules see the node already attached to its rubric parent. Any
     * exception, including one from a rule, is rethrown as an IllegalStateException that carries
     * the original cause.
     */
    ContentNode readNode(AttemptState forSource) {
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug(READ + forSource.getTarget());
            }
            ContentNode item = store.readContent(forSource.getTarget(), true);
            ContentNode rubricParent = forSource.getOwner().getContentNode();
            item.setParent(rubricParent);

            for (TransformationRule rule : transformationRules) {
                item = rule.apply(item);
            }
            return item;
        } catch (Exception e) {
            throw new IllegalStateException(READ_ITEM, e);
        }
    }

    /**
     * Synchronized so that threads calling at the same time for the first time build the entry
     * once and all get the same instance. Steps run in dependency order: content, then models,
     * then the rule set that uses them, then the entry, then objectives.
     */
    private synchronized ItemJournalEntry resolve() {
        if (null == resolved) {
            ContentNode item = readNode(locator);
            ResponseModel[] models = loadModels(item);
            ResponseRuleSet ruleSet = loadRuleSet(item, models);

            // The flags are read as Boolean objects straight from the attributes and passed on as
            // such, so an absent attribute reaches the constructor as null.
            Boolean commentable = (Boolean) item.getAttribute(AttributeKey.ALLOW_COMMENTS);
            Boolean reviewable = (Boolean) item.getAttribute(AttributeKey.REVIEWABLE);
            Boolean commentReviewable = (Boolean) item.getAttribute(AttributeKey.COMMENT_REVIEWABLE);
            Boolean scored = (Boolean) item.getAttribute(AttributeKey.SCORED);
            Boolean displayTitle = (Boolean) item.getAttribute(AttributeKey.DISPLAY_TITLE);

           // In the argument list, scored comes before commentReviewable, unlike the order of the
           // reads above.
           resolved = new SequencedItemEntry(item.getName(),
                (UUID) item.getAttribute(AttributeKey.MASTER_GUID),
                (UUID) item.getAttribute(AttributeKey.REVISION_GUID),
                (String) item.getAttribute(AttributeKey.TITLE),
                item.getSource(),
                models,
                ruleSet,
                definition,
                locator,
                itemId,
                commentable,
                reviewable,
                scored,
                commentReviewable,
                displayTitle,
                completenessStrategy);

           // Objectives are set after construction from the resolved content node's
           // OBJECTIVE_REFERENCES.
           resolved.setObjectives(buildObjectives(item));

        }

        return resolved;
    }



    @Override
    public EntryView getState() {
        return resolve().getState();
    }

    @Override
    public String getDescription() {
        return resolve().getDescription();
    }

    @Override
    public AttemptState getSource() {
        return resolve().getSource();
    }

    @Override
    public ItemLayout getLayout() {
        return resolve().getLayout();
    }

    @Override
    public UUID getGuid() {
        return resolve().getGuid();
    }

    @Override
    public String getTitle() {
        return resolve().getTitle();
    }

    @Override
    public List<ItemAttribute> getObjectives() {
        return resolve().getObjectives();
    }

     /**
      * Returns a new, empty list when the item has no objective references. Otherwise it adds one
      * ItemAttribute per reference, in array order: the reference's name paired with the joined
      * text of its PAGE's components. For example, components TEXT "Add", an image and TEXT
      * "fractions" yield "Add fractions". A page with no text components yields "".
      */
     static List<ItemAttribute> buildObjectives(ContentNode item) {
        List<ItemAttribute> objectives = new ArrayList<ItemAttribute>();
        ContentNode[] objectiveReferences = (ContentNode[]) item.getAttribute(AttributeKey.OBJECTIVE_REFERENCES);
        if (null == objectiveReferences) {
            return objectives;
        }
        for (ContentNode objectiveRef : objectiveReferences) {
            String objectiveKey = objectiveRef.getName();
            ContentNode objectiveRefPage = (ContentNode) objectiveRef.getAttribute(AttributeKey.PAGE);
            ContentNode[] objectiveRefComponents = (ContentNode[]) objectiveRefPage.getAttribute(AttributeKey.PAGE_COMPONENTS);

            // Join the text components of the objective's page, separated by spaces.
            StringBuilder sb = new StringBuilder();
            for (ContentNode objectiveRefComponent : objectiveRefComponents) {
                boolean isText = NodeType.TEXT.equals(objectiveRefComponent.getType());
                if (isText) {
                    // A space is added only between pieces that are already present, so the result
                    // has no leading separator.
                    if (sb.length() > 0) sb.append(' ');
                    sb.append((Object) objectiveRefComponent.getAttribute(AttributeKey.TEXT));
                }
            }
            objectives.add(new ItemAttribute(objectiveKey, sb.toString()));
        }
        return objectives;
    }

    @Override
    public ProviderTreeNode getProvider() {
        // Like getSequencerAction, this is served from the definition without resolving.
        return definition.getProvider();
    }

    @Override
    public ResponseModel getModel(int index) {
        return this.resolve().getModel(index);
    }

    @Override
    public ResponseModel[] getModels() {
        return this.resolve().getModels();
    }

    @Override
    public UUID getRevision() {
        return resolve().getRevision();
    }

    @Override
    public ResponseRuleSet getRuleSet() {
        return this.resolve().getRuleSet();
    }

    @Override
    public String getCurrentName() {
        return resolve().getCurrentName();
    }

    @Override
    public String getText() {
        return resolve().getText();
    }

    @Override
    public Variable getVariable(String s) {
        return resolve().getVariable(s);
    }

    @Override
    public Set<Variable> getVariables() {
        return resolve().getVariables();
    }

    @Override
    public boolean isCommentable() {
        return resolve().isCommentable();
    }

    @Override
    public boolean isReviewable() {
        return resolve().isReviewable();
    }

    @Override
    public boolean isCommentReviewable() {
        return resolve().isCommentReviewable();
    }

    @Override
    public boolean isScored() {
        return resolve().isScored();
    }

    @Override
    public boolean isDisplayTitle() {
        return resolve().isDisplayTitle();
    }
     
    @Override
    public boolean isTitleHidden() {
        return resolve().isTitleHidden();
    }

    @Override
    public boolean isLocked() {
        // Read from the locator without resolving, whereas setLocked resolves and forwards to the
        // built entry.
        return locator.isLocked();
    }

    @Override
    public boolean isAnswered() {
        return resolve().isAnswered();
    }

    @Override
    public boolean isComplete() {
        return resolve().isComplete();
    }

    @Override
    public boolean isFinished() {
        return resolve().isFinished();
    }

    @Override
    public boolean hasModel(ResponseModel responseModel) {
        return resolve().hasModel(responseModel);
    }

    @Override
    public boolean isEditable() {
        return resolve().isEditable();
    }

    @Override
    public boolean isRemovable(ResponseModel model) {
        return resolve().isRemovable(model);
    }

    @Override
    public boolean isLoaded() {
        return this.resolve().isLoaded();
    }

    @Override
    public boolean isValid() {
        return this.resolve().isValid();
    }

    @Override
    public boolean isActive() {
        return this.resolve().isActive();
    }

    @Override
    public boolean isVisible() {
        return this.resolve().isVisible();
    }

    @Override
    public boolean isChecked() {
        return this.resolve().isChecked();
    }

    @Override
    public boolean isAvailable() {
        return this.resolve().isAvailable();
    }

    @Override
    public boolean isEnabled() {
        return resolve().isEnabled();
    }

    @Override
    public Boolean getScore() {
        return resolve().getScore();
    }

    @Override
    public void setResponses(Collection<SequenceItem> sequenceItems) {
        this.resolve().setResponses(sequenceItems);
    }

    @Override
    public void setFeedback(String feedback) {
        this.resolve().setFeedback(feedback);
    }

    @Override
    public void setNote(String note) {
        this.resolve().setNote(note);
    }

    @Override
    public void setCommentable(boolean c) {
        this.resolve().setCommentable(c);
    }

    @Override
    public void setReviewable(boolean r) {
        this.resolve().setReviewable(r);
    }

    @Override
    public void setCommentReviewable(boolean cr) {
        this.resolve().setCommentReviewable(cr);
    }

    @Override
    public void setScored(boolean s) {
        this.resolve().setScored(s);
    }

    @Override
    public void setDisplayTitle(boolean d) {
        this.resolve().setDisplayTitle(d);
    }
    
    @Override
    public void setTitleHidden(boolean h) {
        this.resolve().setTitleHidden(h);
    }

    @Override
    public void setLocked(boolean l) {
        this.resolve().setLocked(l);
    }

    @Override
    public void setAnswered(boolean l) {
        this.resolve().setAnswered(l);
    }

    // Messages are stored XOR-encoded and decoded once when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with one of five keys chosen by its index modulo 5, so the key
        // pattern repeats every five characters. Interning makes equal decoded strings share one
        // instance.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Twelve entries, decoded during static initialization. The named constants below pick entries
     * by index, and that order differs from the order used here.
     */
    private final static String[] messages = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    };

    /**
     * The index mapping is not sequential; changing or reordering the table requires updating
     * these indexes together.
     */
    private final static String READ = messages[9];
    private final static String READ_ITEM = messages[8];
    private final static String EXAM = messages[1];
    private final static String RULE_SET_FACTORY = messages[0];
    private final static String MODEL_FACTORY = messages[3];
    private final static String DEFINITION = messages[2];
    private final static String LOCATOR = messages[5];
    private final static String ACTION = messages[7];
    private final static String TRANSFORMATION_RULES = messages[6];
    private final static String COMPLETENESS_STRATEGY = messages[4];
    private final static String NULL_MODEL_PREFIX = messages[11];
    private final static String NULL_MODEL_SUFFIX = messages[10];
}

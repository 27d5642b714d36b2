/*
 * Registers every content node type by label in one shared map and makes each type the
 * NodeValidator for its own nodes. The built-in constants have no validator, so they allow any
 * non-null key and check only that a value fits the key's value type. addNodeType adds types that
 * hand every check to a given validator. Lookup by label, new registrations and deserialization
 * all go through the same synchronized map. readResolve returns the registered instance, so
 * identity comparisons keep working. isSupported filters types for each delivery platform.
 */
package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import vue.type.SelectorEnumeration;

/**
 * The types of content nodes. Each type is also the validator of its nodes: the types defined
 * here accept every attribute; parts add their own types, with their own validators, through
 * addNodeType.
 */
public final class NodeType extends SelectorEnumeration implements NodeValidator {

    private static final long serialVersionUID = 1L;

    /**
     * Registry of every type by label, in registration order. Static fields initialize in textual
     * order, so this map must stay above the constants: each constant's constructor puts itself
     * here, and a null map at that point would throw during class initialization. Every read and
     * write holds this map's lock, so concurrent registration and lookup do not interleave.
     */
    private static final Map<String, NodeType> TYPES = new LinkedHashMap<String, NodeType>();

    /**
     * Each constant registers itself as it is made, so the map's order, and with it the search
     * order of selectorFromString, follows this list. The first argument is the label that lookup
     * and readResolve match. The last argument says whether children load with the node.
     */
    public static final NodeType ACCOMMODATION = new NodeType("accommodation", "Accommodation", false);
    public static final NodeType ACCOMMODATION_ACTION = new NodeType("accommodation_action", "Accommodation Action", false);
    public static final NodeType ACCOMODATION_SEARCH_STRATEGY = new NodeType("accomodation_search_strategy", "Accomodation Search Strategy", false);
    public static final NodeType ACT_ADAPTIVE_ORDERING = new NodeType("act_adaptive_ordering", "Act Adaptive Ordering", false);
    public static final NodeType ADD_ACTION = new NodeType("add_action", "Add Action", false);
    public static final NodeType APPLICATION = new NodeType("application", "Application", false);
    /**
     * One of only two built-in types that pass true, so traverseOnLoad and translateOnLoad are
     * true for assessments.
     */
    public static final NodeType ASSESSMENT = new NodeType("assessment", "Assessment", true);
    public static final NodeType AUDIO = new NodeType("audio", "Audio", false);
    public static final NodeType BAYESIAN_ITEM_COMPARATOR = new NodeType("bayesian_item_comparator", "Bayesian Item Comparator", false);
    public static final NodeType BLOCK = new NodeType("block", "Block", false);
    public static final NodeType BORDER = new NodeType("border", "Border", false);
    public static final NodeType BUTTON = new NodeType("button", "Button", false);
    public static final NodeType CALCULATOR_APPLICATION = new NodeType("calculator_application", "Calculator Application", false);
    public static final NodeType CANDIDATE_PHOTO = new NodeType("candidate_photo", "Candidate Photo", false);
    public static final NodeType CASE_STUDY_CONTENT_BALANCER = new NodeType("case_study_content_balancer", "Case Study Content Balancer", false);
    public static final NodeType CASE_STUDY_TYPE = new NodeType("case_study_type", "Case Study Type", false);
    public static final NodeType CHEATING_OCCURRED_OPERATOR = new NodeType("cheating_occurred_operator", "Cheating Occurred Operator", false);
    public static final NodeType CHECK_BOX = new NodeType("check_box", "Check Box", false);
    public static final NodeType CLASS_FILTER = new NodeType("class_filter", "Class Filter", false);
    public static final NodeType COLUMN = new NodeType("column", "Column", false);
    public static final NodeType COMBO_BOX = new NodeType("combo_box", "Combo Box", false);
    public static final NodeType COMPARISON_INPUT_VALIDATOR = new NodeType("comparison_input_validator", "Comparison Input Validator", false);
    public static final NodeType COM_INPUT = new NodeType("com_input", "Com Input", false);
    public static final NodeType COM_RESPONSE = new NodeType("com_response", "Com Response", false);
    public static final NodeType CONDITIONAL_PASS_FAIL_GRADE_EVALUATION = new NodeType("conditional_pass_fail_grade_evaluation", "Conditional Pass Fail Grade Evaluation", false);
    public static final NodeType CONFIRMATION_MESSAGE = new NodeType("confirmation_message", "Confirmation Message", false);
    public static final NodeType CONTENT_AREA = new NodeType("content_area", "Content Area", false);
    public static final NodeType CUSTOM_RESOURCE_CONTAINER = new NodeType("custom_resource_container", "Custom Resource Container", false);
    public static final NodeType DATA_TABLE = new NodeType("data_table", "Data Table", false);
    public static final NodeType DECIMAL_INPUT_VALIDATOR = new NodeType("decimal_input_validator", "Decimal Input Validator", false);
    public static final NodeType DIMENSION = new NodeType("dimension", "Dimension", false);
    public static final NodeType DIVIDE_ACTION = new NodeType("divide_action", "Divide Action", false);
    public static final NodeType DROP_DOWN_ITEM = new NodeType("drop_down_item", "Drop Down Item", false);
    public static final NodeType DROP_DOWN_OPTION = new NodeType("drop_down_option", "Drop Down Option", false);
    public static final NodeType DURATION_EVENT = new NodeType("duration_event", "Duration Event", false);
    public static final NodeType EQUALITY_OPERATOR = new NodeType("equality_operator", "Equality Operator", false);
    public static final NodeType ESSAY_ITEM = new NodeType("essay_item", "Essay Item", false);
    public static final NodeType ESSAY_TEXT_AREA = new NodeType("essay_text_area", "Essay Text Area", false);
    public static final NodeType EVALUATION = new NodeType("evaluation", "Evaluation", false);
    public static final NodeType EXAM_SEARCH_STRATEGY = new NodeType("exam_search_strategy", "Exam Search Strategy", false);
    public static final NodeType EXPERIMENTAL_CONTENT_FIXED = new NodeType("experimental_content_fixed", "Experimental Content Fixed", false);
    public static final NodeType EXPERIMENTAL_CONTENT_INTERVAL = new NodeType("experimental_content_interval", "Experimental Content Interval", false);
    public static final NodeType EXPERIMENTAL_CONTENT_RANDOM = new NodeType("experimental_content_random", "Experimental Content Random", false);
    public static final NodeType FEEDBACK_MATERIAL = new NodeType("feedback_material", "Feedback Material", false);
    public static final NodeType FLAG_ITEM = new NodeType("flag_item", "Flag Item", false);
    public static final NodeType FLASH_INPUT = new NodeType("flash_input", "Flash Input", false);
    public static final NodeType FLASH_RESOURCE = new NodeType("flash_resource", "Flash Resource", false);
    public static final NodeType FLASH_RESPONSE = new NodeType("flash_response", "Flash Response", false);
    public static final NodeType FRAME_RANGE = new NodeType("frame_range", "Frame Range", false);
    public static final NodeType GRAPHIC = new NodeType("graphic", "Graphic", false);
    public static final NodeType GRAPH_TICK = new NodeType("graph_tick", "Graph Tick", false);
    public static final NodeType GRAPH_TICKS = new NodeType("graph_ticks", "Graph Ticks", false);
    public static final NodeType GREATER_THAN_OPERATOR = new NodeType("greater_than_operator", "Greater Than Operator", false);
    public static final NodeType HIGHLIGHT_DECORATION = new NodeType("highlight_decoration", "Highlight Decoration", false);
    public static final NodeType HOT_AREA_COMPONENT = new NodeType("hot_area_component", "Hot Area Component", false);
    public static final NodeType HOT_AREA_ITEM = new NodeType("hot_area_item", "Hot Area Item", false);
    public static final NodeType HOT_SPOT_BOUNDED_REGION = new NodeType("hot_spot_bounded_region", "Hot Spot Bounded Region", false);
    public static final NodeType HOT_SPOT_COMPONENT = new NodeType("hot_spot_component", "Hot Spot Component", false);
    public static final NodeType HOT_SPOT_ITEM = new NodeType("hot_spot_item", "Hot Spot Item", false);
    public static final NodeType HTML_PANEL = new NodeType("html_panel", "Html Panel", false);
    public static final NodeType IDENT_FILTER = new NodeType("ident_filter", "Ident Filter", false);
    public static final NodeType INITIAL_BAYESIAN_ITEM_COMPARATOR = new NodeType("initial_bayesian_item_comparator", "Initial Bayesian Item Comparator", false);
    public static final NodeType INTEGER_INPUT_VALIDATOR = new NodeType("integer_input_validator", "Integer Input Validator", false);
    public static final NodeType ITEM = new NodeType("item", "Item", false);
    public static final NodeType ITEMFEEDBACK = new NodeType("itemfeedback", "Itemfeedback", false);
    public static final NodeType ITEM_REFERENCE = new NodeType("item_reference", "Item Reference", false);
    public static final NodeType ITEM_STATE_OPERATOR = new NodeType("item_state_operator", "Item State Operator", false);
    public static final NodeType LENGTH_INPUT_VALIDATOR = new NodeType("length_input_validator", "Length Input Validator", false);
    public static final NodeType LESS_THAN_OPERATOR = new NodeType("less_than_operator", "Less Than Operator", false);
    public static final NodeType LOCK_RESPONSE = new NodeType("lock_response", "Lock Response", false);
    public static final NodeType LOFT_ORDERING_PARAMETERS = new NodeType("loft_ordering_parameters", "Loft Ordering Parameters", false);
    public static final NodeType LOGICAL_INPUT_VALIDATOR = new NodeType("logical_input_validator", "Logical Input Validator", false);
    public static final NodeType LOGICAL_OPERATOR = new NodeType("logical_operator", "Logical Operator", false);
    public static final NodeType MATERIAL_BUTTON = new NodeType("material_button", "Material Button", false);
    public static final NodeType MAXIMUM_INFORMATION_ITEM_COMPARATOR = new NodeType("maximum_information_item_comparator", "Maximum Information Item Comparator", false);
    public static final NodeType MAX_RESPONSE_CHEATING_ALGORITHM = new NodeType("max_response_cheating_algorithm", "Max Response Cheating Algorithm", false);
    public static final NodeType MESSAGE_ACTION = new NodeType("message_action", "Message Action", false);
    public static final NodeType METADATA = new NodeType("metadata", "Metadata", false);
    public static final NodeType MULTIPLE_CHOICE_ITEM = new NodeType("multiple_choice_item", "Multiple Choice Item", false);
    public static final NodeType MULTIPLY_ACTION = new NodeType("multiply_action", "Multiply Action", false);
    public static final NodeType NCLEX_EVALUATION = new NodeType("nclex_evaluation", "Nclex Evaluation", false);
    public static final NodeType NDA_GRADE_EVALUATION = new NodeType("nda_grade_evaluation", "Nda Grade Evaluation", false);
    public static final NodeType OBJECTIVE = new NodeType("objective", "Objective", false);
    public static final NodeType OBJECTS_CONDITION = new NodeType("objects_condition", "Objects Condition", false);
    public static final NodeType OBJECT_BANK = new NodeType("object_bank", "Object Bank", false);
    public static final NodeType OUTCOMES_ITEMSTATE = new NodeType("outcomes_itemstate", "Outcomes Itemstate", false);
    public static final NodeType OUTCOMES_METADATA = new NodeType("outcomes_metadata", "Outcomes Metadata", false);
    public static final NodeType OUTCOMES_SCORED = new NodeType("outcomes_scored", "Outcomes Scored", false);
    public static final NodeType PAGE = new NodeType("page", "Page", false);
    public static final NodeType PATTERN_RESPONSE_CHEATING_ALGORITHM = new NodeType("pattern_response_cheating_algorithm", "Pattern Response Cheating Algorithm", false);
    public static final NodeType PDF = new NodeType("pdf", "Pdf", false);
    public static final NodeType PERCENTAGE_CONTENT_BALANCER = new NodeType("percentage_content_balancer", "Percentage Content Balancer", false);
    public static final NodeType PLAY_AUDIO = new NodeType("play_audio", "Play Audio", false);
    public static final NodeType PLAY_VIDEO = new NodeType("play_video", "Play Video", false);
    public static final NodeType PLUGIN_RESPONSE_COMPONENT = new NodeType("plugin_response_component", "Plugin Response Component", false);
    public static final NodeType PLUGIN_RESPONSE_ITEM = new NodeType("plugin_response_item", "Plugin Response Item", false);
    public static final NodeType PLUGIN_UI_COMPONENT = new NodeType("plugin_ui_component", "Plugin Ui Component", false);
    public static final NodeType PRINT = new NodeType("print", "Print", false);
    public static final NodeType PRINT_HEADER_FOOTER = new NodeType("print_header_footer", "Print Header Footer", false);
    public static final NodeType RADIO_BUTTON = new NodeType("radio_button", "Radio Button", false);
    public static final NodeType RANDOM_ORDERING_PARAMETERS = new NodeType("random_ordering_parameters", "Random Ordering Parameters", false);
    public static final NodeType RANDOM_WEIGHTED_ORDERING_PARAMETERS = new NodeType("random_weighted_ordering_parameters", "Random Weighted Ordering Parameters", false);
    public static final NodeType RANGE_CONTENT_BALANCER = new NodeType("range_content_balancer", "Range Content Balancer", false);
    public static final NodeType RANGE_RANK_ADJUSTER = new NodeType("range_rank_adjuster", "Range Rank Adjuster", false);
    public static final NodeType RANK_ADJUSTER_DEFAULT_RANGE = new NodeType("rank_adjuster_default_range", "Rank Adjuster Default Range", false);
    public static final NodeType RANK_ADJUSTER_RANGE = new NodeType("rank_adjuster_range", "Rank Adjuster Range", false);
    public static final NodeType RAPID_RESPONSE_CHEATING_ALGORITHM = new NodeType("rapid_response_cheating_algorithm", "Rapid Response Cheating Algorithm", false);
    /**
     * ContentNode compares its type to this constant by identity to decide that a node stands for
     * other content. It then takes the content type, name and key from the node's SYS_REF_TYPE,
     * SYS_NODE_NAME and SYS_NODE_KEY attributes.
     */
    public static final NodeType REFERENCE = new NodeType("reference", "Reference", false);
    public static final NodeType REGION_DECORATOR = new NodeType("region_decorator", "Region Decorator", false);
    public static final NodeType REPORTING_GROUP = new NodeType("reporting_group", "Reporting Group", false);
    public static final NodeType RESPONSE = new NodeType("response", "Response", false);
    public static final NodeType RESPONSE_COMPARISON_OPERATOR = new NodeType("response_comparison_operator", "Response Comparison Operator", false);
    public static final NodeType RESPONSE_CONDITION = new NodeType("response_condition", "Response Condition", false);
    public static final NodeType RESPONSE_LOCKED_OPERATOR = new NodeType("response_locked_operator", "Response Locked Operator", false);
    public static final NodeType RESPONSE_RULE_SET = new NodeType("response_rule_set", "Response Rule Set", false);
    public static final NodeType RESPONSE_WINDOW = new NodeType("response_window", "Response Window", false);
    public static final NodeType REVIEW_POINT = new NodeType("review_point", "Review Point", false);
    public static final NodeType ROLLOVER_STYLE = new NodeType("rollover_style", "Rollover Style", false);
    public static final NodeType ROW = new NodeType("row", "Row", false);
    public static final NodeType RUBRIC = new NodeType("rubric", "Rubric", false);
    public static final NodeType SCALE_FACTOR = new NodeType("scale_factor", "Scale Factor", false);
    public static final NodeType SCANNED_RESPONSE_COMPONENT = new NodeType("scanned_response_component", "Scanned Response Component", false);
    public static final NodeType SCANNED_RESPONSE_ITEM = new NodeType("scanned_response_item", "Scanned Response Item", false);
    public static final NodeType SCORE_BAR = new NodeType("score_bar", "Score Bar", false);
    public static final NodeType SCORE_COM_RESPONSE = new NodeType("score_com_response", "Score Com Response", false);
    public static final NodeType SCORE_FLASH_RESPONSE = new NodeType("score_flash_response", "Score Flash Response", false);
    public static final NodeType SCORE_GRAPH = new NodeType("score_graph", "Score Graph", false);
    public static final NodeType SCRIPTED_ORDERING = new NodeType("scripted_ordering", "Scripted Ordering", false);
    /**
     * The other built-in type that passes true. Every other constant, and every type made by
     * addNodeType, gets false.
     */
    public static final NodeType SECTION = new NodeType("section", "Section", true);
    public static final NodeType SELECTED_STYLE = new NodeType("selected_style", "Selected Style", false);
    public static final NodeType SELECTION = new NodeType("selection", "Selection", false);
    public static final NodeType SELECTION_TABLE = new NodeType("selection_table", "Selection Table", false);
    public static final NodeType SEQUENTIAL_ORDERING_PARAMETERS = new NodeType("sequential_ordering_parameters", "Sequential Ordering Parameters", false);
    public static final NodeType SET_ACTION = new NodeType("set_action", "Set Action", false);
    public static final NodeType SET_MAX_ACTION = new NodeType("set_max_action", "Set Max Action", false);
    public static final NodeType SET_VISIBLE_ACTION = new NodeType("set_visible_action", "Set Visible Action", false);
    public static final NodeType SHORT_RESPONSE_ITEM = new NodeType("short_response_item", "Short Response Item", false);
    public static final NodeType SPLIT_COMPOSITE_LAYOUT = new NodeType("split_composite_layout", "Split Composite Layout", false);
    public static final NodeType STOPPING_RULE = new NodeType("stopping_rule", "Stopping Rule", false);
    public static final NodeType SUBTRACT_ACTION = new NodeType("subtract_action", "Subtract Action", false);
    public static final NodeType SUPPORT_FILE = new NodeType("support_file", "Support File", false);
    public static final NodeType TABBED_WINDOW = new NodeType("tabbed_window", "Tabbed Window", false);
    public static final NodeType TEXT = new NodeType("text", "Text", false);
    public static final NodeType TEXT_FIELD = new NodeType("text_field", "Text Field", false);
    public static final NodeType TPC_ITEM_COMPARATOR = new NodeType("tpc_item_comparator", "Tpc Item Comparator", false);
    public static final NodeType UNANSWERED_OPERATOR = new NodeType("unanswered_operator", "Unanswered Operator", false);
    public static final NodeType VANTAGE_EVALUATION = new NodeType("vantage_evaluation", "Vantage Evaluation", false);
    public static final NodeType VARIABLE = new NodeType("variable", "Variable", false);
    public static final NodeType VARIABLE_COMPARISON_OPERATOR = new NodeType("variable_comparison_operator", "Variable Comparison Operator", false);
    public static final NodeType VIDEO = new NodeType("video", "Video", false);
    public static final NodeType VIDEO_RESPONSE_COMPONENT = new NodeType("video_response_component", "Video Response Component", false);
    public static final NodeType VIDEO_RESPONSE_ITEM = new NodeType("video_response_item", "Video Response Item", false);
    public static final NodeType VUE_ADAPTIVE_GRADE_EVALUATION = new NodeType("vue_adaptive_grade_evaluation", "Vue Adaptive Grade Evaluation", false);
    public static final NodeType VUE_ADAPTIVE_ORDERING = new NodeType("vue_adaptive_ordering", "Vue Adaptive Ordering", false);
    public static final NodeType WEB_MATERIAL = new NodeType("web_material", "Web Material", false);
    public static final NodeType WEB_RESPONSE_COMPONENT = new NodeType("web_response_component", "Web Response Component", false);
    public static final NodeType WEB_RESPONSE_ITEM = new NodeType("web_response_item", "Web Response Item", false);
    public static final NodeType WEIGHTED_SUM_OF_SCORES_EVALUATION = new NodeType("weighted_sum_of_scores_evaluation", "Weighted Sum Of Scores Evaluation", false);
    public static final NodeType ZOOMORPHIX_2D_MODEL = new NodeType("zoomorphix_2d_model", "Zoomorphix 2d Model", false);
    public static final NodeType ZOOMORPHIX_3D_MODEL = new NodeType("zoomorphix_3d_model", "Zoomorphix 3d Model", false);

    /** Types that the Minerva delivery platform does not support. */
    private static final List<NodeType> UNSUPPORTED_ON_MINERVA = Arrays.asList(
            COM_INPUT, COM_RESPONSE, SCORE_COM_RESPONSE, FLASH_INPUT, FLASH_RESOURCE, FLASH_RESPONSE,
            SCORE_FLASH_RESPONSE, ZOOMORPHIX_2D_MODEL, ZOOMORPHIX_3D_MODEL);

    /**
     * Set once at construction and answered by both traverseOnLoad and translateOnLoad.
     */
    private final boolean traverseOnLoad;
    /**
     * Null for every built-in constant, which makes the accept methods fall back to a type check
     * or to no faults. Because it is transient, it is also null on any instance read from a
     * stream. That matters only when readResolve finds no registered type with that label and
     * keeps the read instance.
     */
    private final transient NodeValidator validator;

    /**
     * Used by the constants. A null validator makes the type allow every non-null attribute key.
     */
    private NodeType(String label, String description, boolean traverseOnLoad) {
        this(label, description, traverseOnLoad, null);
    }

    /**
     * Registering here means a type is in the map from the moment it is made. put replaces any
     * earlier entry with the same label, so addNodeType and readResolve look the label up before
     * making or keeping an instance. The lock is reentrant, so calling this while addNodeType
     * already holds it does not block.
     */
    private NodeType(String label, String description, boolean traverseOnLoad, NodeValidator validator) {
        super(label, description);
        this.traverseOnLoad = traverseOnLoad;
        this.validator = validator;
        synchronized (TYPES) {
            TYPES.put(label, this);
        }
    }

    /**
     * Adds a type whose nodes the validator checks, or returns the type of that label if there
     * is one.
     */
    public static NodeType addNodeType(String label, String description, NodeValidator validator) {
        // The check and the creation happen under one lock, so two threads adding the same label
        // get the same instance. When the label already exists, even as a built-in constant, the
        // given description and validator are ignored and the existing type is returned with its
        // own validator. New types always get traverseOnLoad false.
        synchronized (TYPES) {
            NodeType type = TYPES.get(label);
            return type != null ? type : new NodeType(label, description, false, validator);
        }
    }

    /**
     * @throws NoSuchElementException if no type has the label.
     */
    public static NodeType selectorFromString(String label) {
        // The enumeration walks the live map values, so it is consumed while the lock is held.
        // Otherwise an addNodeType during the walk could break the iteration. Labels are matched
        // in registration order: the built-in types first, then added ones.
        synchronized (TYPES) {
            return (NodeType) selectorFromString(Collections.enumeration(TYPES.values()), label);
        }
    }

    public static boolean isSupported(NodeType type, Platform.DeliveryPlatform platform) {
        // Returns true for any platform other than MINERVA, including null. On MINERVA it returns
        // false only for the nine types in UNSUPPORTED_ON_MINERVA. For example, COM_INPUT on
        // MINERVA gives false, while TEXT on MINERVA, or COM_INPUT on another platform, gives
        // true.
        return platform != Platform.DeliveryPlatform.MINERVA || !UNSUPPORTED_ON_MINERVA.contains(type);
    }

    /**
     * @return whether the children of such a node are loaded with it (sections and assessments).
     */
    public boolean traverseOnLoad() {
        // True for exactly ASSESSMENT and SECTION among the constants, and false for every added
        // type.
        return traverseOnLoad;
    }

    /**
     * @return whether such a node becomes a node of the delivery's provider tree.
     */
    public boolean translateOnLoad() {
        // Reads the same flag as traverseOnLoad, so the two always agree.
        return traverseOnLoad;
    }

    /**
     * @return the keys that nodes of this type may hold.
     */
    public AttributeKey[] getPermittedKeys() {
        // Filters AttributeKey.all() through isAttributeAllowed and builds a new array on each
        // call, so callers may change it. For a built-in type the result is every non-null key
        // from all(). For an added type it is only the keys its validator allows, in the order
        // all() gives them.
        List<AttributeKey> keys = new java.util.ArrayList<AttributeKey>();
        for (AttributeKey key : AttributeKey.all()) {
            if (isAttributeAllowed(key)) {
                keys.add(key);
            }
        }
        return keys.toArray(new AttributeKey[keys.size()]);
    }

    public boolean isAttributeAllowed(AttributeKey key) {
        // Without a validator any non-null key is allowed and a null key is refused. With a
        // validator, the decision is entirely the validator's.
        return validator == null ? key != null : validator.isAttributeAllowed(key);
    }

    public NodeFault[] acceptAttribute(ContentNode node, AttributeKey key, Object value) {
        if (validator != null) {
            // An added type hands the whole check to its validator, including whether the key is
            // allowed at all.
            return validator.acceptAttribute(node, key, value);
        }
        // A built-in type skips the allowed check and tests only the value. A null value passes,
        // as does an instance of the key's value type, or any array when that type is an array.
        // Anything else gives one error; a String given for a key that takes an Integer, for
        // example, reports "takes a Integer, not a String".
        return BaseNodeValidator.checkType(key, value);
    }

    public NodeFault[] acceptContent(ContentNode node, ContentDictionary dictionary) {
        // Built-in types report no content faults. Added types report whatever their validator
        // finds against the dictionary.
        return validator == null ? EMPTY_FAULT_LIST : validator.acceptContent(node, dictionary);
    }

    public NodeFault[] acceptNode(ContentNode node) {
        // Built-in types never report node faults here. An added type's validator decides, for
        // example HasNoChildrenNodeValidator reporting a node with children.
        return validator == null ? EMPTY_FAULT_LIST : validator.acceptNode(node);
    }

    @Override
    protected Object readResolve() throws java.io.ObjectStreamException {
        synchronized (TYPES) {
            NodeType type = TYPES.get(getLabel());
            // A label not registered in this process is registered from the read instance. Its
            // validator is null, so it behaves like a built-in type and allows any non-null key. A
            // later addNodeType with that label then returns this instance and ignores the
            // validator it is given.
            if (type == null) {
                TYPES.put(getLabel(), this);
                type = this;
            }
            return type;
        }
    }
}

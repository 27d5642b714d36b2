/*
 * A registry of content attribute keys, where each key carries a label, a description, a value
 * type and a default value. Every instance puts itself into the shared, insertion-ordered KEYS map
 * from its constructor, so the static constants register in declaration order while the class
 * initializes. addAttributeKey and deserialization can add more keys at run time.
 * selectorFromString, all and readResolve read that same map under its own lock, isSupported
 * filters keys by delivery platform, and readResolve turns a deserialized key into the registered
 * instance of its label.
 */
package vue.exam.core.content;

import java.awt.Color;
import java.awt.Point;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import vue.type.SelectorEnumeration;

/**
 * The keys of content node attributes. The label (toString) of a key is the attribute name used
 * in exam content; the value type says what a value of the key is (an array type for keys that
 * hold several values). Parts may add their own keys through addAttributeKey.
 */
public final class AttributeKey extends SelectorEnumeration {

    /**
     * Keeps the stream version fixed. valueType and defaultValue are transient, so a serialized
     * key carries only the state held by the superclass, and that state has to include the label,
     * because readResolve looks the key up by getLabel().
     */
    private static final long serialVersionUID = 1L;

    /**
     * Maps each label to its key and also serves as the lock for every access. It must be declared
     * above the constants: static fields initialize in textual order, and each constant's
     * constructor writes to this map, so a later declaration would leave it null and class
     * initialization would fail with a NullPointerException. LinkedHashMap keeps insertion order,
     * which is the order all() and selectorFromString see. A put under a label already present
     * replaces the value but keeps the entry in its old position.
     */
    private static final Map<String, AttributeKey> KEYS = new LinkedHashMap<String, AttributeKey>();

    /**
     * First constant to run the constructor, so it becomes the first entry in KEYS and the first
     * element of all(). The map is keyed by the label string "accepted_value", not by the field
     * name.
     */
    public static final AttributeKey ACCEPTED_VALUE = new AttributeKey("accepted_value", "Accepted Value", String.class, null);
    /**
     * An array value type marks a key that holds several values. Here getValueType() returns
     * ContentNode[].class, not ContentNode.class, so code that checks the type can tell a list of
     * child nodes apart from a single one.
     */
    public static final AttributeKey ACCOMMODATIONS = new AttributeKey("accommodations", "Accommodations", ContentNode[].class, null);
    public static final AttributeKey ACTIONS = new AttributeKey("actions", "Actions", ContentNode[].class, null);
    public static final AttributeKey ADJUSTMENT_ALLOWED = new AttributeKey("adjustment_allowed", "Adjustment Allowed", Boolean.class, null);
    public static final AttributeKey ALLOW_COMMENTS = new AttributeKey("allow_comments", "Allow Comments", Boolean.class, null);
    /**
     * The single ContentNode type marks a key that holds exactly one node, unlike the
     * ContentNode[] keys such as ACTIONS above. The other comparator keys below,
     * INITIAL_COMPARATOR and MIXED_COMPARATOR, are also single-node keys.
     */
    public static final AttributeKey ALL_CORRECT_COMPARATOR = new AttributeKey("all_correct_comparator", "All Correct Comparator", ContentNode.class, null);
    public static final AttributeKey ALL_INCORRECT_COMPARATOR = new AttributeKey("all_incorrect_comparator", "All Incorrect Comparator", ContentNode.class, null);
    /**
     * Object.class leaves the value's class open. getValueType() then reports Object.class, which
     * is the same answer it gives for a key restored from a stream without a registered
     * definition, so the type alone can't tell these two cases apart.
     */
    public static final AttributeKey ANCHOR = new AttributeKey("anchor", "Anchor", Object.class, null);
    public static final AttributeKey ANSWER_FINAL = new AttributeKey("answer_final", "Answer Final", Object.class, null);
    public static final AttributeKey APPLICATIONS = new AttributeKey("applications", "Applications", ContentNode[].class, null);
    public static final AttributeKey APPLICATION_NAMES = new AttributeKey("application_names", "Application Names", String[].class, null);
    public static final AttributeKey APP_CONFIG = new AttributeKey("app_config", "App Config", Object.class, null);
    public static final AttributeKey ASSESSMENT_METADATA = new AttributeKey("assessment_metadata", "Assessment Metadata", ContentNode[].class, null);
    /**
     * Typed java.awt.Color, like BAR_COLOR, FORE_COLOR and GRAPH_TICK_LABEL_COLOR. BORDER_COLOR
     * below is typed Object, so a key's name does not show whether its value is a Color.
     */
    public static final AttributeKey BACKGROUND_COLOR = new AttributeKey("background_color", "Background Color", Color.class, null);
    public static final AttributeKey BAR_COLOR = new AttributeKey("bar_color", "Bar Color", Color.class, null);
    public static final AttributeKey BLOCK_IDENT = new AttributeKey("block_ident", "Block Ident", String.class, null);
    public static final AttributeKey BOOLEAN_OPERATION = new AttributeKey("boolean_operation", "Boolean Operation", BooleanOperation.class, null);
    public static final AttributeKey BORDER_COLOR = new AttributeKey("border_color", "Border Color", Object.class, null);
    public static final AttributeKey BORDER_NODE = new AttributeKey("border_node", "Border Node", Object.class, null);
    public static final AttributeKey BORDER_THICKNESS = new AttributeKey("border_thickness", "Border Thickness", Object.class, null);
    public static final AttributeKey BREAKABLE = new AttributeKey("breakable", "Breakable", Object.class, null);
    public static final AttributeKey BUTTON_ACTIONS = new AttributeKey("button_actions", "Button Actions", ContentNode[].class, null);
    /**
     * String[] marks several text values under one key. APPLICATION_NAMES, CLASSES,
     * MATH_EXPRESSIONS, TRIGGERS and URIS follow the same pattern, while the singular forms, such
     * as CALCULATOR_START_MODE, use String.
     */
    public static final AttributeKey CALCULATOR_PERMITTED_MODES = new AttributeKey("calculator_permitted_modes", "Calculator Permitted Modes", String[].class, null);
    public static final AttributeKey CALCULATOR_START_MODE = new AttributeKey("calculator_start_mode", "Calculator Start Mode", String.class, null);
    /**
     * The label here is "case", not the field name. The registry, selectorFromString and
     * readResolve all match on "case", and "Case Sensitive" is only the description argument.
     */
    public static final AttributeKey CASE_SENSITIVE = new AttributeKey("case", "Case Sensitive", Boolean.class, null);
    public static final AttributeKey CASE_STUDY_TYPES = new AttributeKey("case_study_types", "Case Study Types", ContentNode[].class, null);
    public static final AttributeKey CASE_STUDY_TYPE_KEY = new AttributeKey("case_study_type_key", "Case Study Type Key", String.class, null);
    public static final AttributeKey CASE_STUDY_TYPE_MAX = new AttributeKey("case_study_type_max", "Case Study Type Max", Integer.class, null);
    public static final AttributeKey CASE_STUDY_TYPE_MIN = new AttributeKey("case_study_type_min", "Case Study Type Min", Integer.class, null);
    public static final AttributeKey CHEATING_ALGORITHMS = new AttributeKey("cheating_algorithms", "Cheating Algorithms", ContentNode[].class, null);
    public static final AttributeKey CHILD_METADATA = new AttributeKey("child_metadata", "Child Metadata", ContentNode[].class, null);
    /**
     * Typed by the raw Map interface, so getValueType() says nothing about key or entry types.
     * METADATA_VALUEMAP uses Map in the same way, and METADATA_VALUELIST and NDA_ITEMS use the raw
     * List.
     */
    public static final AttributeKey CHILD_PRECONDITIONS = new AttributeKey("child_preconditions", "Child Preconditions", Map.class, null);
    public static final AttributeKey CLASSES = new AttributeKey("classes", "Classes", String[].class, null);
    public static final AttributeKey COMMENT_REVIEWABLE = new AttributeKey("comment_reviewable", "Comment Reviewable", Boolean.class, null);
    public static final AttributeKey COMPARATOR_NAME = new AttributeKey("comparator_name", "Comparator Name", String.class, null);
    public static final AttributeKey COM_CORRECT_RESPONSE = new AttributeKey("com_correct_response", "Com Correct Response", String.class, null);
    public static final AttributeKey COM_ITEM_COUNT = new AttributeKey("com_item_count", "Com Item Count", Integer.class, null);
    public static final AttributeKey COM_SCORED_COUNT = new AttributeKey("com_scored_count", "Com Scored Count", Integer.class, null);
    public static final AttributeKey COM_UNSCORED_COUNT = new AttributeKey("com_unscored_count", "Com Unscored Count", Integer.class, null);
    public static final AttributeKey CONTENT_AREAS = new AttributeKey("content_areas", "Content Areas", ContentNode[].class, null);
    public static final AttributeKey CONTENT_AREA_GDT_ITEM_COUNT = new AttributeKey("content_area_gdt_item_count", "Content Area Gdt Item Count", Integer.class, null);
    public static final AttributeKey CONTENT_AREA_KEY = new AttributeKey("content_area_key", "Content Area Key", String.class, null);
    public static final AttributeKey CONTENT_AREA_MAX = new AttributeKey("content_area_max", "Content Area Max", Integer.class, null);
    public static final AttributeKey CONTENT_AREA_MIN = new AttributeKey("content_area_min", "Content Area Min", Integer.class, null);
    /**
     * Double marks a fractional value, as for CUT_SCORE, FACTOR, RATIO and the theta bounds. The
     * count and bound keys beside it, such as CONTENT_AREA_MAX, use Integer.
     */
    public static final AttributeKey CONTENT_AREA_PERCENTAGE = new AttributeKey("content_area_percentage", "Content Area Percentage", Double.class, null);
    public static final AttributeKey CONTENT_BALANCER = new AttributeKey("content_balancer", "Content Balancer", ContentNode.class, null);
    public static final AttributeKey CONTINUE = new AttributeKey("continue", "Continue", Boolean.class, null);
    public static final AttributeKey CORRECT_RESPONSE_AVAILABLE = new AttributeKey("correct_response_available", "Correct Response Available", AvailabilityOption.class, null);
    public static final AttributeKey CORRECT_RESPONSE_MODE = new AttributeKey("correct_response_mode", "Correct Response Mode", ModeOption.class, null);
    public static final AttributeKey CUT_SCORE = new AttributeKey("cut_score", "Cut Score", Double.class, null);
    public static final AttributeKey DECORATIONS = new AttributeKey("decorations", "Decorations", ContentNode[].class, null);
    public static final AttributeKey DELAY = new AttributeKey("delay", "Delay", Integer.class, null);
    public static final AttributeKey DELIVERY_HISTORY_ENABLED = new AttributeKey("delivery_history_enabled", "Delivery History Enabled", Object.class, null);
    public static final AttributeKey DESCRIPTION = new AttributeKey("description", "Description", String.class, null);
    public static final AttributeKey DIFFERENCE = new AttributeKey("difference", "Difference", Integer.class, null);
    public static final AttributeKey DIMENSIONS = new AttributeKey("dimensions", "Dimensions", ContentNode[].class, null);
    public static final AttributeKey DISPLAY_COMPONENT_IDENTIFIER = new AttributeKey("display_component_identifier", "Display Component Identifier", Object.class, null);
    public static final AttributeKey DISPLAY_TITLE = new AttributeKey("display_title", "Display Title", Boolean.class, null);
    public static final AttributeKey DROP_DOWN_OPTION_IDENT = new AttributeKey("drop_down_option_ident", "Drop Down Option Ident", String.class, null);
    /**
     * DURATION and DURATION_TRIGGER are typed Long, while DELAY above and the frame numbers are
     * Integer, so the values of these keys come as different boxed types.
     */
    public static final AttributeKey DURATION = new AttributeKey("duration", "Duration", Long.class, null);
    public static final AttributeKey DURATION_ACTIONS = new AttributeKey("duration_actions", "Duration Actions", ContentNode[].class, null);
    public static final AttributeKey DURATION_EVENTS = new AttributeKey("duration_events", "Duration Events", ContentNode[].class, null);
    public static final AttributeKey DURATION_TRIGGER = new AttributeKey("duration_trigger", "Duration Trigger", Long.class, null);
    public static final AttributeKey END_ASSESSMENT = new AttributeKey("end_assessment", "End Assessment", Object.class, null);
    public static final AttributeKey END_ASSESSMENT_RESUMABLE = new AttributeKey("end_assessment_resumable", "End Assessment Resumable", Object.class, null);
    public static final AttributeKey END_FRAME = new AttributeKey("end_frame", "End Frame", Integer.class, null);
    public static final AttributeKey ENUMERATE_ITEM = new AttributeKey("enumerate_item", "Enumerate Item", Boolean.class, null);
    public static final AttributeKey ESSAY_TOOLBAR = new AttributeKey("essay_toolbar", "Essay Toolbar", String.class, null);
    public static final AttributeKey EVALUATED_WHEN = new AttributeKey("evaluated_when", "Evaluated When", String.class, null);
    public static final AttributeKey EVALUATION_ENGINE = new AttributeKey("evaluation_engine", "Evaluation Engine", EvaluationEngineType.class, null);
    public static final AttributeKey EVALUATION_PARAMETERS = new AttributeKey("evaluation_parameters", "Evaluation Parameters", ContentNode.class, null);
    public static final AttributeKey EVALUATOR = new AttributeKey("evaluator", "Evaluator", ContentNode[].class, null);
    public static final AttributeKey EXAM_COMPONENT_COMPILED_VERSION = new AttributeKey("exam_component_compiled_version", "Exam Component Compiled Version", String.class, null);
    public static final AttributeKey EXAM_COMPONENT_CONFIGURATION = new AttributeKey("exam_component_configuration", "Exam Component Configuration", String.class, null);
    public static final AttributeKey EXAM_COMPONENT_NAME = new AttributeKey("exam_component_name", "Exam Component Name", Object.class, null);
    public static final AttributeKey EXAM_COMPONENT_ORGANIZATION = new AttributeKey("exam_component_organization", "Exam Component Organization", Object.class, null);
    public static final AttributeKey EXAM_COMPONENT_REFERENCE = new AttributeKey("exam_component_reference", "Exam Component Reference", ContentNode.class, null);
    public static final AttributeKey EXAM_COMPONENT_TARGET_VERSION = new AttributeKey("exam_component_target_version", "Exam Component Target Version", Object.class, null);
    public static final AttributeKey EXHIBIT_WINDOW_NAME = new AttributeKey("exhibit_window_name", "Exhibit Window Name", String.class, null);
    public static final AttributeKey EXIT_CONFIRMATION = new AttributeKey("exit_confirmation", "Exit Confirmation", Object.class, null);
    public static final AttributeKey EXIT_CONFIRMATIONS = new AttributeKey("exit_confirmations", "Exit Confirmations", ContentNode[].class, null);
    public static final AttributeKey EXPECT_NEXT_ASSESSMENT = new AttributeKey("expect_next_assessment", "Expect Next Assessment", Boolean.class, null);
    public static final AttributeKey EXPERIMENTAL_CONTENT = new AttributeKey("experimental_content", "Experimental Content", ContentNode.class, null);
    public static final AttributeKey EXPERIMENTAL_COUNT = new AttributeKey("experimental_count", "Experimental Count", Object.class, null);
    /**
     * Integer[] is a boxed array, unlike the primitive byte[] of FILE_DATA, so elements can be
     * null. PAGE_COMPONENT_INDEXES uses the same type.
     */
    public static final AttributeKey EXPERIMENTAL_FIXED_POSITIONS = new AttributeKey("experimental_fixed_positions", "Experimental Fixed Positions", Integer[].class, null);
    public static final AttributeKey EXPOSURE_CONTROLLED = new AttributeKey("exposure_controlled", "Exposure Controlled", Boolean.class, null);
    public static final AttributeKey FACTOR = new AttributeKey("factor", "Factor", Double.class, null);
    public static final AttributeKey FAIL_VALUE = new AttributeKey("fail_value", "Fail Value", String.class, null);
    public static final AttributeKey FEEDBACK_MATERIALS = new AttributeKey("feedback_materials", "Feedback Materials", ContentNode[].class, null);
    /**
     * Raw bytes as a primitive byte[]. GRAPHIC_DATA and TEXT_FORMATTING use the same type, so
     * these three are the keys whose values are byte arrays.
     */
    public static final AttributeKey FILE_DATA = new AttributeKey("file_data", "File Data", byte[].class, null);
    public static final AttributeKey FILE_NAME = new AttributeKey("file_name", "File Name", String.class, null);
    public static final AttributeKey FILTER = new AttributeKey("filter", "Filter", ContentNode.class, null);
    public static final AttributeKey FILTER_CONDITIONS = new AttributeKey("filter_conditions", "Filter Conditions", ContentNode[].class, null);
    public static final AttributeKey FIRST_LINE_INDENT = new AttributeKey("first_line_indent", "First Line Indent", Object.class, null);
    public static final AttributeKey FLASH_CORRECT_RESPONSE = new AttributeKey("flash_correct_response", "Flash Correct Response", String.class, null);
    public static final AttributeKey FLASH_ITEM_COUNT = new AttributeKey("flash_item_count", "Flash Item Count", Integer.class, null);
    public static final AttributeKey FLASH_RESOURCE = new AttributeKey("flash_resource", "Flash Resource", ContentNode.class, null);
    public static final AttributeKey FLASH_SCORED_COUNT = new AttributeKey("flash_scored_count", "Flash Scored Count", Integer.class, null);
    public static final AttributeKey FLASH_UNSCORED_COUNT = new AttributeKey("flash_unscored_count", "Flash Unscored Count", Integer.class, null);
    public static final AttributeKey FLOW_ORIENTATION = new AttributeKey("flow_orientation", "Flow Orientation", String.class, null);
    public static final AttributeKey FONT_FACE = new AttributeKey("font_face", "Font Face", String.class, null);
    public static final AttributeKey FONT_SIZE = new AttributeKey("font_size", "Font Size", Integer.class, null);
    public static final AttributeKey FONT_STYLE = new AttributeKey("font_style", "Font Style", Integer.class, null);
    public static final AttributeKey FORE_COLOR = new AttributeKey("fore_color", "Fore Color", Color.class, null);
    public static final AttributeKey FRAME_RANGES = new AttributeKey("frame_ranges", "Frame Ranges", ContentNode[].class, null);
    public static final AttributeKey FUNCTION = new AttributeKey("function", "Function", String.class, null);
    public static final AttributeKey GDT = new AttributeKey("gdt", "Gdt", Integer.class, null);
    public static final AttributeKey GRAPHIC_DATA = new AttributeKey("graphic_data", "Graphic Data", byte[].class, null);
    public static final AttributeKey GRAPH_TICKS = new AttributeKey("graph_ticks", "Graph Ticks", ContentNode.class, null);
    public static final AttributeKey GRAPH_TICKS_PADDING = new AttributeKey("graph_ticks_padding", "Graph Ticks Padding", Object.class, null);
    public static final AttributeKey GRAPH_TICK_LABEL = new AttributeKey("graph_tick_label", "Graph Tick Label", Object.class, null);
    public static final AttributeKey GRAPH_TICK_LABEL_ALIGNMENT = new AttributeKey("graph_tick_label_alignment", "Graph Tick Label Alignment", Object.class, null);
    public static final AttributeKey GRAPH_TICK_LABEL_COLOR = new AttributeKey("graph_tick_label_color", "Graph Tick Label Color", Color.class, null);
    public static final AttributeKey GRAPH_TICK_LIST = new AttributeKey("graph_tick_list", "Graph Tick List", ContentNode[].class, null);
    public static final AttributeKey GRAPH_TICK_VALUE = new AttributeKey("graph_tick_value", "Graph Tick Value", Double.class, null);
    public static final AttributeKey HEIGHT = new AttributeKey("height", "Height", Integer.class, null);
    /**
     * Typed Character, so the value is one char and not a String. This is the only Character key
     * in the registry.
     */
    public static final AttributeKey HOT_KEY = new AttributeKey("hot_key", "Hot Key", Character.class, null);
    public static final AttributeKey HOT_SPOT_BACKGROUND_IMAGE = new AttributeKey("hot_spot_background_image", "Hot Spot Background Image", ContentNode.class, null);
    public static final AttributeKey HOT_SPOT_MARKER_IMAGE = new AttributeKey("hot_spot_marker_image", "Hot Spot Marker Image", ContentNode.class, null);
    /**
     * An array of java.awt.Point, the only Point-typed key here. HOT_SPOT_REGIONS below holds
     * nodes instead of coordinates.
     */
    public static final AttributeKey HOT_SPOT_POINTS = new AttributeKey("hot_spot_points", "Hot Spot Points", Point[].class, null);
    public static final AttributeKey HOT_SPOT_REGIONS = new AttributeKey("hot_spot_regions", "Hot Spot Regions", ContentNode[].class, null);
    public static final AttributeKey HOT_SPOT_UNDEFINED_REGION_LABEL = new AttributeKey("hot_spot_undefined_region_label", "Hot Spot Undefined Region Label", Object.class, null);
    public static final AttributeKey IMAGE_ID = new AttributeKey("image_id", "Image Id", String.class, null);
    public static final AttributeKey IMAGE_ROLLOVER_ID = new AttributeKey("image_rollover_id", "Image Rollover Id", String.class, null);
    public static final AttributeKey IMAGE_ROLLOVER_URI = new AttributeKey("image_rollover_uri", "Image Rollover Uri", String.class, null);
    public static final AttributeKey IMAGE_URI = new AttributeKey("image_uri", "Image Uri", String.class, null);
    public static final AttributeKey INCLUDE_SUB_VARS = new AttributeKey("include_sub_vars", "Include Sub Vars", Boolean.class, null);
    public static final AttributeKey INDEX = new AttributeKey("index", "Index", Integer.class, null);
    public static final AttributeKey INITIAL_COMPARATOR = new AttributeKey("initial_comparator", "Initial Comparator", ContentNode.class, null);
    public static final AttributeKey INITIAL_RESPONSE = new AttributeKey("initial_response", "Initial Response", String.class, null);
    /**
     * Unlike most keys, this one passes a non-null default, so getDefault() returns Boolean.FALSE
     * to match its Boolean value type. ITEM_HISTORY_ENABLED does the same, and KEEP_TOGETHER,
     * RECORD_OUTCOME and SHOW_CHOICE_BUTTON default to Boolean.TRUE.
     */
    public static final AttributeKey INITIAL_REVIEW_AVAILABLE = new AttributeKey("initial_review_available", "Initial Review Available", Boolean.class, Boolean.FALSE);
    public static final AttributeKey INIT_STRING = new AttributeKey("init_string", "Init String", String.class, null);
    public static final AttributeKey INPUT_COMPONENT_INDEX = new AttributeKey("input_component_index", "Input Component Index", Integer.class, null);
    public static final AttributeKey INPUT_DISABLED = new AttributeKey("input_disabled", "Input Disabled", Boolean.class, null);
    public static final AttributeKey INPUT_FORMAT = new AttributeKey("input_format", "Input Format", String.class, null);
    public static final AttributeKey INPUT_TYPE = new AttributeKey("input_type", "Input Type", String.class, null);
    public static final AttributeKey INPUT_VALIDATION = new AttributeKey("input_validation", "Input Validation", ContentNode.class, null);
    public static final AttributeKey INPUT_VALIDATORS = new AttributeKey("input_validators", "Input Validators", ContentNode[].class, null);
    public static final AttributeKey INPUT_VARNAME = new AttributeKey("input_varname", "Input Varname", String.class, null);
    public static final AttributeKey INPUT_VAR_LINKREFID = new AttributeKey("input_var_linkrefid", "Input Var Linkrefid", Object.class, null);
    public static final AttributeKey INSETS = new AttributeKey("insets", "Insets", Object.class, null);
    public static final AttributeKey IS_CONTROL_BLOCK = new AttributeKey("is_control_block", "Is Control Block", Boolean.class, null);
    public static final AttributeKey IS_CORRECT_AVAILABLE = new AttributeKey("is_correct_available", "Is Correct Available", AvailabilityOption.class, null);
    public static final AttributeKey IS_DEFAULT = new AttributeKey("is_default", "Is Default", Boolean.class, null);
    public static final AttributeKey IS_MULTIPLE_RESPONSE = new AttributeKey("is_multiple_response", "Is Multiple Response", Boolean.class, null);
    public static final AttributeKey ITEM = new AttributeKey("item", "Item", ContentNode.class, null);
    public static final AttributeKey ITEMS = new AttributeKey("items", "Items", ContentNode[].class, null);
    public static final AttributeKey ITEM_HISTORY_ENABLED = new AttributeKey("item_history_enabled", "Item History Enabled", Boolean.class, Boolean.FALSE);
    public static final AttributeKey ITEM_REFERENCES = new AttributeKey("item_references", "Item References", ContentNode[].class, null);
    public static final AttributeKey ITEM_REFERENCE_LAYOUT = new AttributeKey("item_reference_layout", "Item Reference Layout", ContentNode.class, null);
    public static final AttributeKey ITEM_STATE = new AttributeKey("item_state", "Item State", Object.class, null);
    public static final AttributeKey KEEP_TOGETHER = new AttributeKey("keep_together", "Keep Together", Boolean.class, Boolean.TRUE);
    public static final AttributeKey LABEL = new AttributeKey("label", "Label", String.class, null);
    public static final AttributeKey LENGTH = new AttributeKey("length", "Length", Integer.class, null);
    public static final AttributeKey LINKED_REFERENCE_ID = new AttributeKey("linked_reference_id", "Linked Reference Id", String.class, null);
    public static final AttributeKey LINKED_REFERENCE_IDS = new AttributeKey("linked_reference_ids", "Linked Reference Ids", String[].class, null);
    public static final AttributeKey LOFT_SETTINGS = new AttributeKey("loft_settings", "Loft Settings", String.class, null);
    public static final AttributeKey LOGICAL_OPERATOR = new AttributeKey("logical_operator", "Logical Operator", Object.class, null);
    public static final AttributeKey LOOKUP_TRANSFORMATION = new AttributeKey("lookup_transformation", "Lookup Transformation", Object.class, null);
    /**
     * UUID-typed, like REVISION_GUID, so the value is a java.util.UUID object and not its String
     * form.
     */
    public static final AttributeKey MASTER_GUID = new AttributeKey("master_guid", "Master Guid", UUID.class, null);
    public static final AttributeKey MATH_EXPRESSIONS = new AttributeKey("math_expressions", "Math Expressions", String[].class, null);
    public static final AttributeKey MAX = new AttributeKey("max", "Max", Double.class, null);
    public static final AttributeKey MAX_GRAPH_VALUE = new AttributeKey("max_graph_value", "Max Graph Value", Double.class, null);
    public static final AttributeKey MAX_INITIAL_THETA = new AttributeKey("max_initial_theta", "Max Initial Theta", Double.class, null);
    public static final AttributeKey MAX_ITEMS = new AttributeKey("max_items", "Max Items", Integer.class, null);
    public static final AttributeKey MAX_RESPONSES = new AttributeKey("max_responses", "Max Responses", Integer.class, null);
    public static final AttributeKey MAX_SECTION_THETA = new AttributeKey("max_section_theta", "Max Section Theta", Double.class, null);
    public static final AttributeKey MAX_SELECT_COUNT = new AttributeKey("max_select_count", "Max Select Count", Integer.class, null);
    public static final AttributeKey METADATA_KEY = new AttributeKey("metadata_key", "Metadata Key", String.class, null);
    /**
     * Typed ContentKey rather than String. SYS_NODE_KEY is the only other key of that type.
     */
    public static final AttributeKey METADATA_REFKEY = new AttributeKey("metadata_refkey", "Metadata Refkey", ContentKey.class, null);
    public static final AttributeKey METADATA_VALUE = new AttributeKey("metadata_value", "Metadata Value", Object.class, null);
    public static final AttributeKey METADATA_VALUEDBL = new AttributeKey("metadata_valuedbl", "Metadata Valuedbl", Object.class, null);
    public static final AttributeKey METADATA_VALUEINT = new AttributeKey("metadata_valueint", "Metadata Valueint", Object.class, null);
    /**
     * Typed by the raw List interface, while the node-list keys use ContentNode[] arrays. THETAS
     * uses Collection and UNENUMERATED_ITEMS uses Set.
     */
    public static final AttributeKey METADATA_VALUELIST = new AttributeKey("metadata_valuelist", "Metadata Valuelist", List.class, null);
    public static final AttributeKey METADATA_VALUEMAP = new AttributeKey("metadata_valuemap", "Metadata Valuemap", Map.class, null);
    public static final AttributeKey MIN = new AttributeKey("min", "Min", Double.class, null);
    public static final AttributeKey MIN_GRAPH_VALUE = new AttributeKey("min_graph_value", "Min Graph Value", Double.class, null);
    public static final AttributeKey MIN_HEIGHT = new AttributeKey("min_height", "Min Height", Integer.class, null);
    public static final AttributeKey MIN_INITIAL_THETA = new AttributeKey("min_initial_theta", "Min Initial Theta", Double.class, null);
    public static final AttributeKey MIN_ITEMS = new AttributeKey("min_items", "Min Items", Integer.class, null);
    /**
     * The default is Integer.valueOf(0), so getDefault() gives 0 and not null. MAX_RESPONSES above
     * has no default, so its getDefault() gives null.
     */
    public static final AttributeKey MIN_RESPONSES = new AttributeKey("min_responses", "Min Responses", Integer.class, Integer.valueOf(0));
    public static final AttributeKey MIN_SECTION_THETA = new AttributeKey("min_section_theta", "Min Section Theta", Double.class, null);
    public static final AttributeKey MIN_WIDTH = new AttributeKey("min_width", "Min Width", Integer.class, null);
    public static final AttributeKey MIXED_COMPARATOR = new AttributeKey("mixed_comparator", "Mixed Comparator", ContentNode.class, null);
    public static final AttributeKey MODEL = new AttributeKey("model", "Model", String.class, null);
    /**
     * The default is NavigationMode.LINEAR.toString(), a String that matches the String value
     * type, and not the enum constant itself. Comparing a value with this default therefore
     * compares strings. VIEW_MODE below follows the same pattern.
     */
    public static final AttributeKey MODE_OF_NAVIGATION = new AttributeKey("mode_of_navigation", "Mode Of Navigation", String.class, NavigationMode.LINEAR.toString());
    public static final AttributeKey NDA_ITEMS = new AttributeKey("nda_items", "Nda Items", List.class, null);
    public static final AttributeKey NO_RESPONSE_CONFIRMATION = new AttributeKey("no_response_confirmation", "No Response Confirmation", Boolean.class, null);
    public static final AttributeKey NUMBER = new AttributeKey("number", "Number", Integer.class, null);
    public static final AttributeKey OBJECTIVE_REFERENCES = new AttributeKey("objective_references", "Objective References", ContentNode[].class, null);
    public static final AttributeKey OBJECTS_CONDITION = new AttributeKey("objects_condition", "Objects Condition", ContentNode[].class, null);
    public static final AttributeKey OPERAND = new AttributeKey("operand", "Operand", UnknownTypeWrapper.class, null);
    public static final AttributeKey OPERATOR = new AttributeKey("operator", "Operator", Object.class, null);
    public static final AttributeKey OPERATORS = new AttributeKey("operators", "Operators", ContentNode[].class, null);
    public static final AttributeKey ORDERING_TYPE = new AttributeKey("ordering_type", "Ordering Type", String.class, null);
    public static final AttributeKey ORDER_PARAMETERS = new AttributeKey("order_parameters", "Order Parameters", ContentNode.class, null);
    public static final AttributeKey ORIENTATION = new AttributeKey("orientation", "Orientation", PageReferenceOrientation.class, null);
    public static final AttributeKey OUTCOME_VARIABLES = new AttributeKey("outcome_variables", "Outcome Variables", ContentNode[].class, null);
    public static final AttributeKey PAGE = new AttributeKey("page", "Page", ContentNode.class, null);
    public static final AttributeKey PAGE_COMPONENTS = new AttributeKey("page_components", "Page Components", ContentNode[].class, null);
    public static final AttributeKey PAGE_COMPONENT_INDEXES = new AttributeKey("page_component_indexes", "Page Component Indexes", Integer[].class, null);
    public static final AttributeKey PAGE_LAYOUT = new AttributeKey("page_layout", "Page Layout", ContentNode.class, null);
    public static final AttributeKey PAPER_SIZE = new AttributeKey("paper_size", "Paper Size", String.class, null);
    public static final AttributeKey PARAMETERS = new AttributeKey("parameters", "Parameters", String.class, null);
    public static final AttributeKey PASSING_CONDITION = new AttributeKey("passing_condition", "Passing Condition", ContentNode.class, null);
    public static final AttributeKey PASS_VALUE = new AttributeKey("pass_value", "Pass Value", String.class, null);
    public static final AttributeKey PLAYBACK_COUNTDOWN = new AttributeKey("playback_countdown", "Playback Countdown", Integer.class, null);
    public static final AttributeKey PRECISION = new AttributeKey("precision", "Precision", Integer.class, null);
    public static final AttributeKey PRECONDITION = new AttributeKey("precondition", "Precondition", ContentNode.class, null);
    public static final AttributeKey PRESENTATIONAL = new AttributeKey("presentational", "Presentational", Boolean.class, null);
    public static final AttributeKey PREVIOUS_NAVIGATION_AVAILABLE = new AttributeKey("previous_navigation_available", "Previous Navigation Available", Boolean.class, null);
    public static final AttributeKey PREVIOUS_SECTION_NAVIGATION_AVAILABLE = new AttributeKey("previous_section_navigation_available", "Previous Section Navigation Available", Boolean.class, null);
    public static final AttributeKey PRE_SELECTION_NUMBER = new AttributeKey("pre_selection_number", "Pre Selection Number", Integer.class, null);
    public static final AttributeKey PRINT = new AttributeKey("print", "Print", ContentNode[].class, null);
    public static final AttributeKey PRINT_FOOTER = new AttributeKey("print_footer", "Print Footer", ContentNode.class, null);
    public static final AttributeKey PRINT_HEADER = new AttributeKey("print_header", "Print Header", ContentNode.class, null);
    public static final AttributeKey PROG_ID = new AttributeKey("prog_id", "Prog Id", String.class, null);
    public static final AttributeKey PROMPT_CODE = new AttributeKey("prompt_code", "Prompt Code", String.class, null);
    public static final AttributeKey RANDOMIZATION = new AttributeKey("randomization", "Randomization", Integer.class, null);
    public static final AttributeKey RANK_ADJUSTERS = new AttributeKey("rank_adjusters", "Rank Adjusters", ContentNode[].class, null);
    public static final AttributeKey RANK_ADJUSTER_ADJUSTMENT = new AttributeKey("rank_adjuster_adjustment", "Rank Adjuster Adjustment", Object.class, null);
    public static final AttributeKey RANK_ADJUSTER_DEFAULT_RANGE = new AttributeKey("rank_adjuster_default_range", "Rank Adjuster Default Range", Object.class, null);
    public static final AttributeKey RANK_ADJUSTER_MAX = new AttributeKey("rank_adjuster_max", "Rank Adjuster Max", Object.class, null);
    public static final AttributeKey RANK_ADJUSTER_MIN = new AttributeKey("rank_adjuster_min", "Rank Adjuster Min", Object.class, null);
    public static final AttributeKey RANK_ADJUSTER_RANGES = new AttributeKey("rank_adjuster_ranges", "Rank Adjuster Ranges", ContentNode[].class, null);
    public static final AttributeKey RANK_ADJUSTER_VALUE = new AttributeKey("rank_adjuster_value", "Rank Adjuster Value", Object.class, null);
    public static final AttributeKey RATIO = new AttributeKey("ratio", "Ratio", Double.class, null);
    public static final AttributeKey RECORD_OUTCOME = new AttributeKey("record_outcome", "Record Outcome", Boolean.class, Boolean.TRUE);
    public static final AttributeKey REGION_DECORATORS = new AttributeKey("region_decorators", "Region Decorators", ContentNode[].class, null);
    public static final AttributeKey RELATIONAL_OPERATOR = new AttributeKey("relational_operator", "Relational Operator", String.class, null);
    public static final AttributeKey REPORTING_GROUPS = new AttributeKey("reporting_groups", "Reporting Groups", ContentNode[].class, null);
    public static final AttributeKey REQUEST_PARAMETERS = new AttributeKey("request_parameters", "Request Parameters", Object.class, null);
    public static final AttributeKey REQUIRED_INDICATOR_INDEX = new AttributeKey("required_indicator_index", "Required Indicator Index", Integer.class, null);
    public static final AttributeKey RESPONSES = new AttributeKey("responses", "Responses", ContentNode[].class, null);
    public static final AttributeKey RESPONSES_IN_ORIGINAL_ORDER = new AttributeKey("responses_in_original_order", "Responses In Original Order", ContentNode[].class, null);
    public static final AttributeKey RESPONSE_ACTIONS = new AttributeKey("response_actions", "Response Actions", ContentNode[].class, null);
    public static final AttributeKey RESPONSE_CONDITIONS = new AttributeKey("response_conditions", "Response Conditions", ContentNode[].class, null);
    public static final AttributeKey RESPONSE_CONDITION_KEY = new AttributeKey("response_condition_key", "Response Condition Key", String.class, null);
    public static final AttributeKey RESPONSE_CONFIRMATION = new AttributeKey("response_confirmation", "Response Confirmation", Boolean.class, null);
    public static final AttributeKey RESPONSE_KEY = new AttributeKey("response_key", "Response Key", Object.class, null);
    public static final AttributeKey RESPONSE_MATERIAL_SELECTABLE = new AttributeKey("response_material_selectable", "Response Material Selectable", Boolean.class, null);
    public static final AttributeKey RESPONSE_NAME = new AttributeKey("response_name", "Response Name", String.class, null);
    public static final AttributeKey RESPONSE_REFERENCE_IDENT = new AttributeKey("response_reference_ident", "Response Reference Ident", String.class, null);
    public static final AttributeKey RESPONSE_REQUIRED = new AttributeKey("response_required", "Response Required", Boolean.class, null);
    public static final AttributeKey RESPONSE_RULE_SET = new AttributeKey("response_rule_set", "Response Rule Set", ContentNode.class, null);
    public static final AttributeKey RESPONSE_RULE_SETS = new AttributeKey("response_rule_sets", "Response Rule Sets", ContentNode[].class, null);
    public static final AttributeKey RESPONSE_STATE_RULE_SETS = new AttributeKey("response_state_rule_sets", "Response State Rule Sets", ContentNode[].class, null);
    public static final AttributeKey RESPONSE_TYPE = new AttributeKey("response_type", "Response Type", String.class, null);
    public static final AttributeKey RESPONSE_WINDOWS = new AttributeKey("response_windows", "Response Windows", ContentNode[].class, null);
    public static final AttributeKey RESULT_IDENT = new AttributeKey("result_ident", "Result Ident", String.class, null);
    public static final AttributeKey REVIEWABLE = new AttributeKey("reviewable", "Reviewable", Boolean.class, null);
    public static final AttributeKey REVIEW_POINTS = new AttributeKey("review_points", "Review Points", ContentNode[].class, null);
    public static final AttributeKey REVIEW_TYPE = new AttributeKey("review_type", "Review Type", ReviewType.class, null);
    public static final AttributeKey REVISION_GUID = new AttributeKey("revision_guid", "Revision Guid", UUID.class, null);
    public static final AttributeKey ROLLOVER_ENABLED = new AttributeKey("rollover_enabled", "Rollover Enabled", Object.class, null);
    public static final AttributeKey ROLLOVER_STYLE = new AttributeKey("rollover_style", "Rollover Style", Object.class, null);
    public static final AttributeKey ROUNDING_MODE = new AttributeKey("rounding_mode", "Rounding Mode", String.class, null);
    public static final AttributeKey RUBRICS = new AttributeKey("rubrics", "Rubrics", ContentNode[].class, null);
    public static final AttributeKey SCALED_CONVERSION_MAP = new AttributeKey("scaled_conversion_map", "Scaled Conversion Map", Object.class, null);
    public static final AttributeKey SCALE_FACTORS = new AttributeKey("scale_factors", "Scale Factors", ContentNode[].class, null);
    public static final AttributeKey SCALE_MAX = new AttributeKey("scale_max", "Scale Max", Double.class, null);
    public static final AttributeKey SCALE_MIN = new AttributeKey("scale_min", "Scale Min", Double.class, null);
    public static final AttributeKey SCORED = new AttributeKey("scored", "Scored", Boolean.class, null);
    public static final AttributeKey SCORE_BAR = new AttributeKey("score_bar", "Score Bar", ContentNode.class, null);
    public static final AttributeKey SCRATCH_PAD_ALLOWED = new AttributeKey("scratch_pad_allowed", "Scratch Pad Allowed", Boolean.class, null);
    public static final AttributeKey SCRIPT = new AttributeKey("script", "Script", String.class, null);
    public static final AttributeKey SEARCH_STRATEGIES = new AttributeKey("search_strategies", "Search Strategies", ContentNode[].class, null);
    public static final AttributeKey SELECTED_LABEL = new AttributeKey("selected_label", "Selected Label", String.class, null);
    public static final AttributeKey SELECTED_STYLE = new AttributeKey("selected_style", "Selected Style", Object.class, null);
    public static final AttributeKey SELECTION = new AttributeKey("selection", "Selection", ContentNode.class, null);
    public static final AttributeKey SELECTION_NUMBER = new AttributeKey("selection_number", "Selection Number", Integer.class, null);
    public static final AttributeKey SELECTION_SET = new AttributeKey("selection_set", "Selection Set", Boolean.class, null);
    public static final AttributeKey SEM_VARIABLE_NAME = new AttributeKey("sem_variable_name", "Sem Variable Name", String.class, null);
    public static final AttributeKey SHOW_CHARACTER_COUNT = new AttributeKey("show_character_count", "Show Character Count", Object.class, null);
    public static final AttributeKey SHOW_CHOICE_BUTTON = new AttributeKey("show_choice_button", "Show Choice Button", Boolean.class, Boolean.TRUE);
    public static final AttributeKey SHOW_EQUATION_EDITOR = new AttributeKey("show_equation_editor", "Show Equation Editor", Boolean.class, null);
    public static final AttributeKey SHOW_IMAGE = new AttributeKey("show_image", "Show Image", Boolean.class, null);
    public static final AttributeKey SHOW_ITEM_IDENTIFIER = new AttributeKey("show_item_identifier", "Show Item Identifier", Boolean.class, null);
    public static final AttributeKey SHOW_LABEL = new AttributeKey("show_label", "Show Label", Boolean.class, null);
    public static final AttributeKey SHOW_VIDEO_SELECTIONS = new AttributeKey("show_video_selections", "Show Video Selections", Boolean.class, null);
    public static final AttributeKey SHOW_WORD_COUNT = new AttributeKey("show_word_count", "Show Word Count", Object.class, null);
    public static final AttributeKey SHUFFLE = new AttributeKey("shuffle", "Shuffle", Boolean.class, null);
    public static final AttributeKey SOLUTION_AVAILABLE = new AttributeKey("solution_available", "Solution Available", Object.class, null);
    public static final AttributeKey SOLUTION_FEEDBACKS = new AttributeKey("solution_feedbacks", "Solution Feedbacks", ContentNode[].class, null);
    public static final AttributeKey SOURCE = new AttributeKey("source", "Source", String.class, null);
    public static final AttributeKey START_FRAME = new AttributeKey("start_frame", "Start Frame", Integer.class, null);
    public static final AttributeKey START_POS = new AttributeKey("start_pos", "Start Pos", Integer.class, null);
    public static final AttributeKey STATIC_CARDINAL = new AttributeKey("static_cardinal", "Static Cardinal", Integer.class, null);
    public static final AttributeKey STATIC_INPUT = new AttributeKey("static_input", "Static Input", Object.class, null);
    public static final AttributeKey STATIC_MAXIMUM = new AttributeKey("static_maximum", "Static Maximum", Integer.class, null);
    public static final AttributeKey STATIC_MINIMUM = new AttributeKey("static_minimum", "Static Minimum", Integer.class, null);
    public static final AttributeKey STEP_SIZE = new AttributeKey("step_size", "Step Size", Integer.class, null);
    public static final AttributeKey STOPPING_RULE = new AttributeKey("stopping_rule", "Stopping Rule", ContentNode.class, null);
    public static final AttributeKey STOPPING_RULE_VARIABLE_NAME = new AttributeKey("stopping_rule_variable_name", "Stopping Rule Variable Name", Object.class, null);
    public static final AttributeKey SUPPORT_FILE_REFERENCE = new AttributeKey("support_file_reference", "Support File Reference", String.class, null);
    public static final AttributeKey SYMBOL_PICKER_ENABLED = new AttributeKey("symbol_picker_enabled", "Symbol Picker Enabled", Object.class, null);
    public static final AttributeKey SYS_NODE_KEY = new AttributeKey("sys_node_key", "Sys Node Key", ContentKey.class, null);
    public static final AttributeKey SYS_NODE_NAME = new AttributeKey("sys_node_name", "Sys Node Name", String.class, null);
    public static final AttributeKey SYS_REF_DYNAMIC = new AttributeKey("sys_ref_dynamic", "Sys Ref Dynamic", Boolean.class, null);
    public static final AttributeKey SYS_REF_TYPE = new AttributeKey("sys_ref_type", "Sys Ref Type", NodeType.class, null);
    public static final AttributeKey TABLE_COLUMNS = new AttributeKey("table_columns", "Table Columns", ContentNode[].class, null);
    public static final AttributeKey TABLE_COLUMN_HEADER = new AttributeKey("table_column_header", "Table Column Header", String.class, null);
    public static final AttributeKey TABLE_COLUMN_TARGET = new AttributeKey("table_column_target", "Table Column Target", String.class, null);
    public static final AttributeKey TABLE_COLUMN_VISIBLE = new AttributeKey("table_column_visible", "Table Column Visible", Boolean.class, null);
    public static final AttributeKey TABLE_COLUMN_WEIGHT = new AttributeKey("table_column_weight", "Table Column Weight", Integer.class, null);
    public static final AttributeKey TABLE_ROWS = new AttributeKey("table_rows", "Table Rows", ContentNode[].class, null);
    public static final AttributeKey TABLE_ROW_DATA = new AttributeKey("table_row_data", "Table Row Data", String[].class, null);
    public static final AttributeKey TABLE_ROW_KEY = new AttributeKey("table_row_key", "Table Row Key", String.class, null);
    public static final AttributeKey TARGET = new AttributeKey("target", "Target", Object.class, null);
    public static final AttributeKey TEXT = new AttributeKey("text", "Text", String.class, null);
    public static final AttributeKey TEXT_ALIGNMENT = new AttributeKey("text_alignment", "Text Alignment", String.class, null);
    public static final AttributeKey TEXT_FIELD_SIZE = new AttributeKey("text_field_size", "Text Field Size", Integer.class, null);
    public static final AttributeKey TEXT_FIND_ENABLED = new AttributeKey("text_find_enabled", "Text Find Enabled", Object.class, null);
    public static final AttributeKey TEXT_FORMATTING = new AttributeKey("text_formatting", "Text Formatting", byte[].class, null);
    public static final AttributeKey TEXT_HIGHLIGHTING_ENABLED = new AttributeKey("text_highlighting_enabled", "Text Highlighting Enabled", Object.class, null);
    public static final AttributeKey TEXT_STRIKETHROUGH_ENABLED = new AttributeKey("text_strikethrough_enabled", "Text Strikethrough Enabled", Object.class, null);
    public static final AttributeKey THETAS = new AttributeKey("thetas", "Thetas", Collection.class, null);
    public static final AttributeKey THETA_CONVERSION_MAP = new AttributeKey("theta_conversion_map", "Theta Conversion Map", Object.class, null);
    public static final AttributeKey THETA_VARIABLE_NAME = new AttributeKey("theta_variable_name", "Theta Variable Name", String.class, null);
    public static final AttributeKey TIMEOUT_PASSING_TREND = new AttributeKey("timeout_passing_trend", "Timeout Passing Trend", Integer.class, null);
    public static final AttributeKey TITLE = new AttributeKey("title", "Title", String.class, null);
    public static final AttributeKey TOTAL_CONVERSION_MAP = new AttributeKey("total_conversion_map", "Total Conversion Map", Object.class, null);
    public static final AttributeKey TRIGGERS = new AttributeKey("triggers", "Triggers", String[].class, null);
    public static final AttributeKey UNENUMERATED_ITEMS = new AttributeKey("unenumerated_items", "Unenumerated Items", Set.class, null);
    public static final AttributeKey URI = new AttributeKey("uri", "Uri", String.class, null);
    public static final AttributeKey URIS = new AttributeKey("uris", "Uris", String[].class, null);
    public static final AttributeKey VALIDATOR_MESSAGE = new AttributeKey("validator_message", "Validator Message", String.class, null);
    public static final AttributeKey VALUE = new AttributeKey("value", "Value", String.class, null);
    public static final AttributeKey VARIABLES = new AttributeKey("variables", "Variables", ContentNode[].class, null);
    public static final AttributeKey VARIABLE_ALIAS = new AttributeKey("variable_alias", "Variable Alias", String.class, null);
    /**
     * Several VARIABLE_* keys from here to VARIABLE_TYPE register under short labels that differ
     * from their field names: "defaultval", "maxvalue", "minvalue", "varname" and "vartype".
     * Lookups by label must use those strings.
     */
    public static final AttributeKey VARIABLE_DEFAULT_VALUE = new AttributeKey("defaultval", "Variable Default Value", String.class, null);
    public static final AttributeKey VARIABLE_MAX_VALUE = new AttributeKey("maxvalue", "Variable Max Value", String.class, null);
    public static final AttributeKey VARIABLE_MIN_VALUE = new AttributeKey("minvalue", "Variable Min Value", String.class, null);
    public static final AttributeKey VARIABLE_NAME = new AttributeKey("varname", "Variable Name", String.class, null);
    public static final AttributeKey VARIABLE_TYPE = new AttributeKey("vartype", "Variable Type", Object.class, null);
    public static final AttributeKey VARIANCE = new AttributeKey("variance", "Variance", Integer.class, null);
    public static final AttributeKey VERSION = new AttributeKey("version", "Version", String.class, null);
    public static final AttributeKey VIEW_EXHIBITS_COMPLETELY = new AttributeKey("view_exhibits_completely", "View Exhibits Completely", Boolean.class, null);
    public static final AttributeKey VIEW_ITEM_COMPLETELY = new AttributeKey("view_item_completely", "View Item Completely", Boolean.class, null);
    /**
     * The default is ViewMode.CANDIDATE.toString(), stored as a String to match the value type,
     * just as with MODE_OF_NAVIGATION.
     */
    public static final AttributeKey VIEW_MODE = new AttributeKey("view_mode", "View Mode", String.class, ViewMode.CANDIDATE.toString());
    public static final AttributeKey VISIBLE = new AttributeKey("visible", "Visible", Object.class, null);
    public static final AttributeKey WEB_RESPONSE_ITEM_REFERENCE = new AttributeKey("web_response_item_reference", "Web Response Item Reference", Object.class, null);
    public static final AttributeKey WEB_RESPONSE_PARAMETERS = new AttributeKey("web_response_parameters", "Web Response Parameters", Object.class, null);
    public static final AttributeKey WEIGHT = new AttributeKey("weight", "Weight", Object.class, null);
    public static final AttributeKey WEIGHT_DISTRIBUTION = new AttributeKey("weight_distribution", "Weight Distribution", String.class, null);
    public static final AttributeKey WHITESPACE = new AttributeKey("whitespace", "Whitespace", String.class, null);
    public static final AttributeKey WIDTH = new AttributeKey("width", "Width", Integer.class, null);
    public static final AttributeKey WINDOW_MANAGER_ALLOWED = new AttributeKey("window_manager_allowed", "Window Manager Allowed", Object.class, null);
    /**
     * Last constant, so it is the last key registered during class initialization, and keys from
     * addAttributeKey or readResolve follow it in KEYS order. UNSUPPORTED_ON_MINERVA is declared
     * after the constants it lists. Declared earlier, its Arrays.asList would capture null
     * references, because those fields would not yet be set.
     */
    public static final AttributeKey ZSCORE = new AttributeKey("zscore", "Zscore", Double.class, null);

    /** Keys that the Minerva delivery platform does not support. */
    private static final List<AttributeKey> UNSUPPORTED_ON_MINERVA = java.util.Arrays.asList(
            COM_CORRECT_RESPONSE, COM_ITEM_COUNT, COM_SCORED_COUNT, COM_UNSCORED_COUNT,
            FLASH_CORRECT_RESPONSE, FLASH_ITEM_COUNT, FLASH_SCORED_COUNT, FLASH_UNSCORED_COUNT,
            FLASH_RESOURCE);

    /**
     * Transient, so it is not written when a key is serialized. A deserialized instance holds null
     * here until readResolve replaces it with the registered key of its label. getValueType()
     * turns any null that remains into Object.class.
     */
    private final transient Class<?> valueType;
    /**
     * Also transient. A key known only from a stream keeps null here, so getDefault() gives null
     * for it.
     */
    private final transient Object defaultValue;

    /**
     * Private, so new keys come only from the static constants and addAttributeKey.
     * Deserialization makes instances without calling this constructor, which is why readResolve
     * has to register such keys itself.
     */
    private AttributeKey(String label, String description, Class<?> valueType, Object defaultValue) {
        super(label, description);
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        // Registers the key under its label. A put with a label already present replaces the older
        // entry, so later lookups return the newer instance. The lock is reentrant, so calling
        // from addAttributeKey, which already holds it, does not deadlock.
        synchronized (KEYS) {
            KEYS.put(label, this);
        }
    }

    /**
     * Adds a key, or returns the key of that label if there is one.
     *
     * @param id the key's number, the hash code of its label.
     */
    public static AttributeKey addAttributeKey(int id, String label, String description,
                                               Class<?> valueType, Object defaultValue) {
        // The check and the creation run under one lock, so two threads adding the same label get
        // the same instance and only one registration happens. If the label exists, the existing
        // key is returned unchanged and the description, type and default passed in are not
        // applied. For example, addAttributeKey(0, "text", "x", Integer.class, 5) returns TEXT,
        // whose value type stays String and whose default stays null.
        synchronized (KEYS) {
            AttributeKey key = KEYS.get(label);
            return key != null ? key : new AttributeKey(label, description, valueType, defaultValue);
        }
    }

    /**
     * @throws NoSuchElementException if no key has the label.
     */
    public static AttributeKey selectorFromString(String label) {
        // Holds the lock while the inherited search walks the enumeration. Collections.enumeration
        // iterates the live values view, so an insertion by addAttributeKey or readResolve during
        // the walk would otherwise modify the map under it. The cast holds because KEYS stores
        // only AttributeKey instances.
        synchronized (KEYS) {
            return (AttributeKey) selectorFromString(Collections.enumeration(KEYS.values()), label);
        }
    }

    /**
     * Copies the keys in registration order while holding the lock. Callers can iterate or change
     * the returned list without the lock, and keys registered later do not appear in it.
     */
    static List<AttributeKey> all() {
        synchronized (KEYS) {
            return new java.util.ArrayList<AttributeKey>(KEYS.values());
        }
    }

    /**
     * Any platform other than Platform.DeliveryPlatform.MINERVA supports every key, and a null
     * platform also yields true. For MINERVA only the nine listed COM_ and FLASH_ keys are
     * refused: isSupported(FLASH_RESOURCE, MINERVA) is false and isSupported(TEXT, MINERVA) is
     * true. Keys added at run time are never in that list, so they count as supported everywhere.
     */
    public static boolean isSupported(AttributeKey key, Platform.DeliveryPlatform platform) {
        return platform != Platform.DeliveryPlatform.MINERVA || !UNSUPPORTED_ON_MINERVA.contains(key);
    }

    /**
     * @return the type of the key's values; Object for a key read back from a stream that this
     *         program does not define.
     */
    public Class<?> getValueType() {
        // Only a null field reaches the fallback. That happens for an instance restored from a
        // stream whose label was not registered, and for a null type passed to addAttributeKey;
        // every constant passes a class. For example, a stream-only key "my_key" reports
        // Object.class.
        return valueType == null ? Object.class : valueType;
    }

    /**
     * @return the value a node has for this key when none is set.
     */
    public Object getDefault() {
        // Returned as stored, without a copy. The constants' non-null defaults are Boolean,
        // Integer or String values, and most constants, as well as keys known only from a stream,
        // give null.
        return defaultValue;
    }

    /**
     * Serialization calls this after a key is read. Returning the registered instance of the same
     * label means a deserialized TEXT becomes the TEXT constant again, with its real value type
     * and default, and == comparisons with the constants keep working.
     */
    @Override
    protected Object readResolve() throws java.io.ObjectStreamException {
        synchronized (KEYS) {
            AttributeKey key = KEYS.get(getLabel());
            // An unknown label is registered with the stream's own instance, so a second
            // deserialization of that label resolves to this first one. Its transient fields stay
            // null, so it gives Object.class as its type and null as its default.
            if (key == null) {
                KEYS.put(getLabel(), this);
                key = this;
            }
            return key;
        }
    }
}

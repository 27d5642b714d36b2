/*
 * Lists the extension element names the parser recognises, and each constant holds its fully
 * qualified name: a fixed namespace prefix joined to the local name given in the constant's
 * declaration. toString returns that qualified name, and handlers pass it to their base class as
 * the element name they answer to. A static check at class load rejects any two constants that
 * share a qualified name. Adding a constant whose local name is already used therefore makes the
 * whole enum fail to initialise.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.util.StringUtil;

import java.util.Collection;
import java.util.HashSet;

public enum VUEElement
{
	ACCOMMODATION("accommodation"),
	ACCOMMODATION_REFERENCE("accommodationref"),
	ACTION("action"),
	APPLICATION("application"),
	APPLICATION_REFERENCE("applicationref"),
	ASSESSMENT_CONTROL("assessmentcontrol"),
	AVERAGE("average"),
	BUTTON_IMAGE("buttonimage"),
	CALCULATOR("calculator"),
	CALCULATOR_MODE("calculator_mode"),
	CANDIDATE_PHOTO("candidatephoto"),
	CASE_STUDY_TYPE("case_study_type"),
	CASE_STUDY_TYPE_PARAMETER("case_study_type_parameter"),
	CASE_STUDY_TYPES("case_study_types"),
	CHARACTER_COUNT_VALIDATOR("character_count_validator"),
	CHEATING_OCCURRED("cheating_occurred"),
	CLASS_FILTER("class_filter"),
	COMPARISON_VALIDATOR("comparison_validator"),
	CONDITION("condition"),
	CONFIRMATION_MESSAGE("confirmation_message"),
	CONTENT_AREA("content_area"),
	CONTENT_AREA_CONSTRAINT("content_area_constraint"),
	CONTENT_AREA_CONSTRAINT_REF("content_area_constraint_ref"),
	CONTENT_AREA_KEY("content_area_key"),
	CONTENT_AREA_NAME("content_area_name"),
	CONTENT_AREA_PARAMETER("content_area_parameter"),
	CONTENT_AREAS("content_areas"),
	CONTENT_BALANCER("content_balancer"),
	CONTENT_BALANCER_PARAMETER("content_balancer_parameter"),
	COUNT("count"),
	CONTENT_DECORATOR("contentdecorator"),
	DEFAULT_RANGE("default_range"),
	DROPDOWN_RESPONSE("dropdown_response"),
	DURATION_EVENT("durationevent"),
	ENTRY("entry"),
	EXACT_COUNT("exact_count"),
	EXPERIMENTAL_CONTENT("experimental_content"),
	EXPERIMENTAL_CONTENT_PARAMETER("experimental_content_parameter"),
	FRAME_RANGE("frame_range"),
	GRAPH_TICK("graphtick"),
	GRAPH_TICKS("graphticks"),
	HIGHLIGHT_DECORATOR("highlight_decorator"),
	IDENT_FILTER("ident_filter"),
	INIT_DATA("init_data"),
	INPUT_VALIDATION("input_validation"),
	ITEM_COMPARATOR("item_comparator"),
	ITEM_COMPARATOR_PARAMETER("item_comparator_parameter"),
	ITEM_CONTROL("itemcontrol"),
	ITEM_REFERENCE("itemreference"),
	ITEM_STATE("item_state"),
	LIST("list"),
	LOCATION("location"),
	LOCK_RESPONSE("lock_response"),
	LOFT("loft"),
	LOFT_CONSTRAINTS("loft_constraints"),
	MAP("map"),
	MAT_BUTTON("matbutton"),
	MAT_EXTENSION("mat_extension"),
	MAT_TEXT_DECORATOR("mattext_decorator"),
	MAX_RESPONSE("max_response"),
	MESSAGE_ACTION("messageevent"),
	MIN("min"),
	MAX("max"),
	NUMBER_OF_PREVIOUSLY_SEEN_ITEMS_PERMITTED("number_of_previously_seen_items_permitted"),
	NUMBER_OF_ENEMY_ITEM_PAIRS_PERMITTED("number_of_enemy_item_pairs_permitted"),
	OBJECTIVE_REFERENCE("objectivesref"),
	ORDER_BY_CONTENT_AREA("order_by_content_area"),
	OUTCOMES_ITEM_STATE("outcomes_itemstate"),
	OUTCOMES_SCORED("outcomes_scored"),
	PARAMETER("parameter"),
	PATTERN_RESPONSE("pattern_response"),
	PLAY_AUDIO("play_audio"),
	PLAY_VIDEO("play_video"),
	PERCENTAGE("percentage"),
	PRECISION_VALIDATOR("precision_validator"),
	PRECONDITION("precondition"),
	PRINT("print"),
	PRINT_FOOTER("print_footer"),
	PRINT_HEADER("print_header"),
	PRINT_PARAMETER("print_parameter"),
	POINT("point"),
	PRINT_SET("print_set"),
	RANGE("range"),
	RANGE_RANK_ADJUSTER("range_rank_adjuster"),
	RAPID_RESPONSE("rapid_response"),
	RAW_SCORE("raw_score"),
	REGION("region"),
	RENDER_COM_EXTERNAL_ITEM("render_com_external_item"),
	RENDER_DROPDOWN("render_dropdown"),
	RENDER_FLASH_EXTERNAL_ITEM("render_flash_external_item"),
	RENDER_HOT_AREA("render_hotarea"),
	RENDER_HOT_SPOT("render_hotspot"),
	RENDER_VIDEO_RESPONSE("render_video_response"),
	RENDER_WEB_RESPONSE("render_web_response"),
	REPORTING_GROUP("reporting_group"),
	REPORTING_GROUP_REFERENCE("reporting_groupref"),
	RESPONSE_COMPARISON("response_comparison"),
	RESPONSE_CONTROL("responsecontrol"),
	RESPONSE_EXTENSION("response_extension"),
	RESPONSE_WINDOW("response_window"),
	REVIEW_POINT("review_point"),
	RUBRIC_REFERENCE("rubricref"),
	SCALE_FACTOR("scalefactor"),
	SCORE_BAR("scorebar"),
	SCORE_COM_RESPONSE("score_com_response"),
	SCORE_FLASH_RESPONSE("score_flash_response"),
	SCORE_GRAPH("scoregraph"),
	SEARCH_STRATEGY("search_strategy"),
	SECTION_CONTROL("sectioncontrol"),
	SELECTION_SET("selectionset"),
	SEQUENCE_PARAMETER("sequence_parameter"),
	SET_VISIBLE("setvisible"),
	SHOW_WINDOW("showwindow"),
	SPLIT_PRESENTATION("splitpresentation"),
	STANDARD_DEVIATION("standard_deviation"),
	STOPPING_RULE("stopping_rule"),
	SUM("sum"),
	SUPPORT_FILE("support_file"),
	TEST_INFORMATION("test_information"),
	TEST_RELIABILITY("test_reliability"),
	THETA("theta"),
	UNDEFINED_REGION("undefined_region"),
	VARIABLE_COMPARISON("variable_comparison"),
	VARIABLE_INPUT("variableinput"),
	VARIANCE("variance"),
	WEB_MATERIAL("web_material"),
	WEB_RESPONSE_PARAMETER("web_response_parameter"),
	WORD_COUNT_VALIDATOR("word_count_validator"),
	ZOOM_ORPHIX_2D_MODEL("zoomorphix2Dmodel"),
	ZOOM_ORPHIX_3D_MODEL("zoomorphix3Dmodel");

	/**
	 * This is a constant variable, a static final String set from a literal, so it is inlined at
	 * compile time, which is why the constructor may read it. An enum constructor may not refer to
	 * any other static field, and a non-constant one would still be null while the constants are
	 * being built.
	 */
	private static final String	NAME_SPACE	= "pearsonvue:";

	/**
	 * The namespace-qualified name; for example, SUPPORT_FILE holds the prefix followed by
	 * "support_file".
	 */
	private final String		qName;

	/**
	 * Enum constants are initialised before later static initialisers, so this block runs after
	 * every constant exists and values() is complete. add returns false on the second occurrence
	 * of a name. For example, two constants both declared with "list" would throw here, and the
	 * exception surfaces as an ExceptionInInitializerError on first use of the enum.
	 */
	static
	{
		//ensure no duplicate qName's
		final Collection<String> qNames = new HashSet<String>(VUEElement.values().length);
		for (final VUEElement element : VUEElement.values())
		{
			if (qNames.add(element.qName) == false)
			{
				throw new RuntimeException("Duplicate QTIElement qName: " + element.qName);
			}
		}
	}

	private VUEElement(final String name)
	{
		// Rejects a local name that StringUtil.isEmpty reports as empty, which would otherwise
		// leave a qualified name made of the bare prefix.
		if (StringUtil.isEmpty(name))
		{
			throw new IllegalArgumentException("Empty: name");
		}
		qName = NAME_SPACE + name;
	}

	/**
	 * Returns the qualified name, not the constant's name, so comparisons against parsed element
	 * names must use toString rather than name().
	 */
	@Override
	public String toString()
	{
		return qName;
	}
}

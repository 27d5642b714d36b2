/*
 * Maps each QTI element type the parser accepts to its XML qualified name, and toString returns
 * that name. Some names carry a namespace prefix and colon as part of the stored string. The
 * constructor rejects an empty name for each constant. The static block then checks that no two
 * constants share a name. Either check failing stops the enum from initializing, so every constant
 * is validated before any code can use one.
 */
package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.util.StringUtil;

import java.util.Collection;
import java.util.HashSet;

/**
 * Enumeration of named XML element types allowed in the QTI document.
 */
public enum QTIElement {
    // -- ENUM CONSTANTS
    AND("and"),
    AND_OBJECTS("and_objects"),
    ASSESSMENT("assessment"),
    ASSESSMENT_PROC_EXTENSION("assessproc_extension"),
    CHEATING_OCCURRED("pearsonvue:cheating_occurred"),
    RESPONSE_LOCKED("pearsonvue:response_locked"),
    CONDITION_VAR("conditionvar"),
    DECVAR("decvar"),
    DURATION("duration"),
    FIELD_ENTRY("fieldentry"),
    FIELD_LABEL("fieldlabel"),
    FLOW("flow"),
    FLOW_LABEL("flow_label"),
    FLOW_MAT("flow_mat"),
    IMG("img"),
    ITEM("item"),
    ITEM_FEEDBACK("itemfeedback"),
    ITEM_METADATA("itemmetadata"),
    ITEM_PROC_EXTENSION("itemproc_extension"),
    ITEM_REFERENCE("itemref"),
    MAP_INPUT("map_input"),
    MAP_OUTPUT("map_output"),
    MAT_BREAK("matbreak"),
    MAT_EXTENSION("pearsonvue:mat_extension"),
    MAT_IMAGE("matimage"),
    MAT_TEXT("mattext"),
    MAT_AUDIO("mataudio"),
    MAT_PDF("matpdf"),
    MAT_VIDEO("matvideo"),
    MATERIAL("material"),
    NOT("not"),
    NOT_OBJECTS("not_objects"),
    OBJECTIVE("objectives"),
    OBJECT_BANK("objectbank"),
    OBJECTS_CONDITION("objects_condition"),
    OR("or"),
    OR_OBJECTS("or_objects"),
    ORDER("order"),
    OUTCOMES("outcomes"),
    OUTCOMES_METADATA("outcomes_metadata"),
    OUTCOMES_PROCESSING("outcomes_processing"),
    PRE_SELECTION_NUMBER("pre_selection_number"),
    PRESENTATION("presentation"),
    PROCESSING_PARAMETER("processing_parameter"),
    QTI_METADATA("qtimetadata"),
    QTI_METADATA_FIELD("qtimetadatafield"),
    QUESTION_TEST_INTEROP("questestinterop"),
    RENDER_CHOICE("render_choice"),
    RENDER_FIB("render_fib"),
    RESPONSE_CONDITION("respcondition"),
    RESPONSE_EXTENSION("pearsonvue:response_extension"),
    RESPONSE_LABEL("response_label"),
    RESPONSE_LID("response_lid"),
    RESPONSE_NUM("response_num"),
    RESPONSE_PROCESSING("resprocessing"),
    RESPONSE_STR("response_str"),
    RUBRIC("rubric"),
    SECTION("section"),
    SECTION_PROC_EXTENSION("sectionproc_extension"),
    SECTION_REFERENCE("sectionref"),
    SELECTION("selection"),
    SELECTION_EXTENSION("selection_extension"),
    SELECTION_NUMBER("selection_number"),
    SELECTION_ORDERING("selection_ordering"),
    SEQUENCE_PARAMETER("sequence_parameter"),
    SET_VAR("setvar"),
    SOLUTION("solution"),
    SOLUTION_MATERIAL("solutionmaterial"),
    SOURCE_BANK_REFERENCE("sourcebank_ref"),
    UNANSWERED("unanswered"),
    VANTAGE_DIMENSION("vantage:dimension"),
    VANTAGE_SCORE_ESSAY_RESPONSE("vantage:scoreEssayResponse"),
    VAR_EQUAL("varequal"),
    VAR_LT("varlt"),
    VAR_LTE("varlte"),
    VAR_GT("vargt"),
    VAR_GTE("vargte"),
    WEB_MATERIAL("pearsonvue:web_material");


    // -- CONSTANTS
    // Validate no duplicate qNames.
    static {
        // This block runs after every constant has been constructed, so values() holds the full
        // list here. The set is sized to that count.
        final Collection<String> qNames = new HashSet<String>(values().length);
        for (final QTIElement element : QTIElement.values()) {
            // HashSet.add returns false for a string already present, so the second constant with
            // a repeated name triggers the exception. Thrown from class initialization, it makes
            // the whole enum unusable.
            if (!qNames.add(element.qName)) {
                throw new RuntimeException("Duplicate QTIElement qName: " + element.qName);
            }
        }
    }

    // -- FIELDS
    private final String qName;

    // -- CONSTRUCTORS
    /**
     * Constructor.
     *
     * @param name The element's qName.
     */
    private QTIElement(final String name) {
        // This runs once per constant while the enum is being built. A rejected name therefore
        // also fails class initialization, not a later lookup.
        if (StringUtil.isEmpty(name)) {
            throw new IllegalArgumentException("Empty: name");
        }
        this.qName = name;
    }


    // -- PUBLIC
    /**
     * @return the qName
     */
    @Override
    public String toString() {
        // Returns the XML name, not the constant name: MAT_TEXT prints "mattext", while name()
        // still gives "MAT_TEXT".
        return qName;
    }
}

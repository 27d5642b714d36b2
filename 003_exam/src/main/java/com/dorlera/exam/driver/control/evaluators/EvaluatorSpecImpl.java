/*
 * Turns an evaluator name and a map of string parameters into one spec object that serves both the
 * sum-of-scores and the scaled-score evaluators. The constructor reads each known key once, passes
 * it through DSLFormatter.unquote, and stores the result in a field that the matching getter
 * returns unchanged. A key missing from the map leaves whatever unquote gives for null. The
 * evaluator name is used only to look up the engine type, so the same parameters can drive either
 * engine.
 */
package com.dorlera.exam.driver.control.evaluators;

import com.dorlera.exam.scoring.dsl.DSLFormatter;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.EvaluationEngineType;

public class EvaluatorSpecImpl implements SumOfScoresSpec,ScaledScoreSpec{
    private final String defaultValue;
    private final String alias;
    private final String maxValue;
    private final String minValue;
    private final String scaleMaxValue;
    private final String scaleMinValue;
    /**
     * The constructor replaces this with the caller's map. Because reads use remove, the caller's
     * map loses each key consumed here, and any keys not listed stay in it.
     */
    private Map<String, String> parameters = new HashMap<>();
    private final String precision;
    private final String roundingMode;
    private final String scopeIdent;
    private final String title;
    private final String type;
    private String varNameToFind;
    private final String evaluatorName;

    /**
     * Links the two supported evaluator names to their engine types; any other name makes
     * getEvaluationEngineType return null.
     */
    private static final Map<String, EvaluationEngineType> ENGINE_MAP;
    
    static {
    	ENGINE_MAP = new HashMap<>();
    	ENGINE_MAP.put("sum-of-scores", EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR);
    	ENGINE_MAP.put("scaled-score", EvaluationEngineType.VARIABLE_SCALING_EVALUATOR);
    } 
    
    public EvaluatorSpecImpl(String evaluatorName,Map<String, String> parameters) {
        // Must be assigned before the getValue calls below, since they read and remove entries
        // through this field.
        this.parameters = parameters;
        this.evaluatorName = evaluatorName;
        alias           = getValue(":alias");
        type            = getValue(":type");
        defaultValue    = getValue(":default-value");
        minValue        = getValue(":min-value");
        maxValue        = getValue(":max-value");
        precision       = getValue(":precision");
        roundingMode    = getValue(":rounding-mode");


        scaleMinValue   = getValue(":scale-min-value");
        scaleMaxValue   = getValue(":scale-max-value");
        title           = getValue(":title");
        scopeIdent      = getValue(":scopeIdent");

        // This key is looked up exactly as written, without the leading colon the other keys use.
        // When it yields null, the spec targets the variable named SCORE.
        String nameMatcher = getValue("name-matcher");
        if(nameMatcher != null) {
            this.setVarNameToFind(nameMatcher);
        } else {
            this.setVarNameToFind(VariableSummationEvaluator.SCORE);
        }
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

	@Override
	public EvaluationEngineType getEvaluationEngineType() {
		return EvaluatorSpecImpl.ENGINE_MAP.get(this.evaluatorName);
	}

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getMaxValue() {
        return maxValue;
    }

    @Override
    public String getMinValue() {
        return minValue;
    }


    @Override
    public String getPrecision() {
        return precision;
    }

    @Override
    public String getRoundingMode() {
        return this.roundingMode;
    }

    @Override
    public String getScaleMinValue() {
        return this.scaleMinValue;
    }

    @Override
    public String getScaleMaxValue() {
        return this.scaleMaxValue;
    }

    @Override
    public String getScopeIdent() {
        return this.scopeIdent;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Removes the entry rather than only reading it, so a second call for the same key finds
     * nothing.
     */
    private String getValue(String key) {
        return DSLFormatter.unquote(parameters.remove(key));
    }

    @Override
    public String getVarNameToFind() {
        return varNameToFind;
    }

    public final void setVarNameToFind(String varNameToFind) {
        this.varNameToFind = varNameToFind;
    }
}

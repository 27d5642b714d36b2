/*
 * Names the engine type, the variable to find, and an alias that may be null.
 */
package com.dorlera.exam.driver.control.evaluators;

import vue.exam.core.content.EvaluationEngineType;

public interface EvaluatorSpec {

    String getVarNameToFind();


    EvaluationEngineType getEvaluationEngineType();


    String getAlias();
}

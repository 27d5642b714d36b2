/*
 * Contract for writing one evaluator's DSL fragment into a shared buffer under a given scope.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import vue.exam.core.content.ContentNode;

public interface EvaluatorDSLBuilder {

	static final String LINE_SEPERATOR = "\n";

	static final String TAB = "\t";

	void build(DSLBuilderBuffer buf, ContentNode evalNode, String scope);
}

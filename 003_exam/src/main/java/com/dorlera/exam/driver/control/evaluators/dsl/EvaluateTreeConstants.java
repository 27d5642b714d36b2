/*
 * Numeric ids for the eleven parse-tree node types, paired by position with the names below.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

public interface EvaluateTreeConstants {
	int JJTEVALUATE = 0;
	int JJTSCALEDSCORE = 1;
	int JJTSCALEDSCOREPARAM = 2;
	int JJTSUMOFSCORES = 3;
	int JJTSUMOFSCORESPARAM = 4;
	int JJTNUMPARAM = 5;
	int JJTSTRINGPARAM = 6;
	int JJTDEFAULTPARAM = 7;
	int JJTVARSPARAM = 8;
	int JJTFINDVARS = 9;
	int JJTNAMEMATCHER = 10;

	/**
	 * Indexed by the ids above, e.g. JJTFINDVARS (9) maps to FindVars, so the order must match
	 * them.
	 */
	String[] jjtNodeName = { "Evaluate", "ScaledScore", "ScaledScoreParam",
			"SumOfScores", "SumOfScoresParam", "NumParam", "StringParam",
			"DefaultParam", "VarsParam", "FindVars", "NameMatcher", };
}

/*
 * Token kinds of the DSL: each int constant is an index into tokenImage, which gives the text
 * DSLBuilderBuffer writes for that kind.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

public interface EvaluateConstants {
	int EOF = 0;
	int ALIAS = 6;
	int EVALUATE = 7;
	int FIND_VARS = 8;
	int OUTCOME_VAR = 9;
	int PRECISION = 10;
	int ROUNDING_MODE = 11;
	int SCALED_SCORE = 12;
	int SUM_OF_SCORES = 13;
	int VAR_NAME = 14;
	int START_EXPR = 15;
	int END_EXPR = 16;
	int START_BINDING = 17;
	int END_BINDING = 18;
	int VAR_INTEGER = 19;
	int VAR_DECIMAL = 20;
	int VAR_STRING = 21;
	int VAR_BOOLEAN = 22;
	int DEFAULT_VAL = 23;
	int MIN_VAL = 24;
	int MAX_VAL = 25;
	int SCALE_MIN_VAL = 26;
	int SCALE_MAX_VAL = 27;
	int TITLE = 28;
	int TYPE = 29;
	int VARS = 30;
	int NAME_MATCHER = 31;
	int INT_VALUE = 32;
	int DECIMAL_VALUE = 33;
	int SIGNED_NUMBER = 34;
	int BOOLEAN_VALUE = 35;
	int IDENT = 36;
	int STRING_VALUE = 37;
	/**
	 * DEFAULT has the same value 0 as EOF, so a switch over these constants cannot use both as
	 * case labels.
	 */
	int DEFAULT = 0;

	/**
	 * Quoted entries are literal keyword text; angle-bracketed entries name value classes rather
	 * than text to write. Indices 1 to 5 have no named constant.
	 */
	String[] tokenImage = { "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"",
			"\"\\r\\n\"", "\":alias\"", "\"evaluate\"", "\"find-vars\"",
			"\"outcome-var\"", "\":precision\"", "\":rounding-mode\"",
			"\"scaled-score\"", "\"sum-of-scores\"", "\":var-name\"",
			"\"(\"", "\")\"", "\"[\"", "\"]\"", "\"var-integer\"",
			"\"var-decimal\"", "\"var-string\"", "\"var-boolean\"",
			"\":default-value\"", "\":min-value\"", "\":max-value\"",
			"\":scale-min-value\"", "\":scale-max-value\"", "\":title\"",
			"\":type\"", "\":vars\"", "\"name-matcher\"", "<INT_VALUE>",
			"<DECIMAL_VALUE>", "<SIGNED_NUMBER>", "<BOOLEAN_VALUE>",
			"<IDENT>", "<STRING_VALUE>", };
}

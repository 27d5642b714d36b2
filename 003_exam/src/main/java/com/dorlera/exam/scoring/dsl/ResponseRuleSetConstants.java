/*
 * Token kind numbers for the rule-set DSL, each one an index into tokenImage, which holds the
 * quoted text of fixed tokens and angle-bracketed names for pattern tokens.
 */
package com.dorlera.exam.scoring.dsl;

public interface ResponseRuleSetConstants {

  int EOF = 0;
  int AND = 6;
  int OR = 7;
  int NOT = 8;
  int EQ = 9;
  int LT = 10;
  int LTE = 11;
  int GT = 12;
  int GTE = 13;
  int UNANSWERED = 14;
  int CHEATING = 15;
  int SET = 16;
  int SET_MAX = 17;
  int ADD = 18;
  int SUBTRACT = 19;
  int MULT = 20;
  int DIV = 21;
  int START_EXPR = 22;
  int END_EXPR = 23;
  int START_BINDING = 24;
  int END_BINDING = 25;
  int RESP_RULE_SET = 26;
  int LET_VAR = 27;
  int VAR_INTEGER = 28;
  int VAR_DECIMAL = 29;
  int VAR_STRING = 30;
  int VAR_BOOLEAN = 31;
  int RESP_COND_KEY = 32;
  int RESP_CONDS = 33;
  int RESP_COND = 34;
  int FIND_RESPONSE = 35;
  int DEFAULT_VAL = 36;
  int MIN_VAL = 37;
  int MAX_VAL = 38;
  int TITLE = 39;
  int CONTINUE = 40;
  int EVAL_WHEN = 41;
  int RESP_NAME = 42;
  int RESP_IDENT = 43;
  int SIGNED_NUMBER = 44;
  int DECIMAL_VALUE = 45;
  int INT_VALUE = 46;
  int BOOLEAN_VALUE = 47;
  int IDENT = 48;
  int STRING_VALUE = 49;

  /**
   * DEFAULT has the same value, 0, as EOF, so a bare 0 cannot tell them apart.
   */
  int DEFAULT = 0;

  /**
   * Entries keep their own double quotes, so callers unquote them before comparing; for example,
   * TITLE (39) gives :title. Indexes 1 to 5 hold whitespace and have no named constant, so
   * inserting or reordering entries would misalign every constant above.
   */
  String[] tokenImage = {"<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\r\\n\"",
      "\"and\"", "\"or\"", "\"not\"", "\"=\"", "\"<\"", "\"<=\"", "\">\"", "\">=\"",
      "\"unanswered\"", "\"cheating-occurrred\"", "\"set!\"", "\"set-max!\"", "\"+\"", "\"-\"",
      "\"*\"", "\"/\"", "\"(\"", "\")\"", "\"[\"", "\"]\"", "\"response-rule-set\"", "\"letvar\"",
      "\"var-integer\"", "\"var-decimal\"", "\"var-string\"", "\"var-boolean\"",
      "\":response-condition-key\"", "\"response-conditions\"", "\"response-condition\"",
      "\"find-response\"", "\":default-value\"", "\":min-value\"", "\":max-value\"",
      "\":title\"", "\":continue\"", "\":evaluated-when\"", "\":response-name\"",
      "\":resp-ident\"",
      "<SIGNED_NUMBER>",
      "<DECIMAL_VALUE>",
      "<INT_VALUE>",
      "<BOOLEAN_VALUE>",
      "<IDENT>",
      "<STRING_VALUE>"};
}

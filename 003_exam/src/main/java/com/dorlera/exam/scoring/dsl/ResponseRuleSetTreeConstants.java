/*
 * Numbers the node kinds of the rule-set parse tree and names them: each JJT constant is the index
 * of its name in jjtNodeName, so JJTPREDICATE is 13 and jjtNodeName[13] is "Predicate".
 */
package com.dorlera.exam.scoring.dsl;

public interface ResponseRuleSetTreeConstants {
  public int JJTRESPONSERULESET = 0;
  public int JJTLETVAR = 1;
  public int JJTVARBINDINGS = 2;
  public int JJTDECVAR = 3;
  public int JJTVARPARAM = 4;
  public int JJTVARRESPPARAM = 5;
  public int JJTVARNUMPARAM = 6;
  public int JJTVARDEFAULTPARAM = 7;
  public int JJTVARTITLEPARAM = 8;
  public int JJTRESPCONDS = 9;
  public int JJTRESPCOND = 10;
  public int JJTRESPCONDPARAMBINDING = 11;
  public int JJTRESPCONDPARAM = 12;
  public int JJTPREDICATE = 13;
  public int JJTCOMPARISONOPERATOR = 14;
  public int JJTFINDRESPONSEVALUE = 15;
  public int JJTLITTERALVALUE = 16;
  public int JJTACTION = 17;
  public int JJTACTIONVALUE = 18;
  public int JJTLOGICALOPERATOR = 19;
  public int JJTACTIONNAME = 20;
  public int JJTVARNAME = 21;


  /**
   * Entries must stay in the same order as the constants above, since a node id is used as the
   * index here; a new node kind needs its constant and its name at the same position.
   */
  public String[] jjtNodeName = {
    "ResponseRuleSet",
    "LetVar",
    "VarBindings",
    "Decvar",
    "VarParam",
    "VarRespParam",
    "VarNumParam",
    "VarDefaultParam",
    "VarTitleParam",
    "RespConds",
    "RespCond",
    "RespCondParamBinding",
    "RespCondParam",
    "Predicate",
    "ComparisonOperator",
    "FindResponseValue",
    "LitteralValue",
    "Action",
    "ActionValue",
    "LogicalOperator",
    "ActionName",
    "VarName",
  };
}

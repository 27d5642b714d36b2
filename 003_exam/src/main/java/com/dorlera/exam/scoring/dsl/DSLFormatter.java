/*
 * Static string helpers for DSL text that strip surrounding quotes, delete whitespace and check
 * that the counts of opening and closing parentheses agree.
 */
package com.dorlera.exam.scoring.dsl;

import org.springframework.util.StringUtils;

public final class DSLFormatter {

  public static String unquote(String quoted){
    // A quoted null in any letter case, such as "NULL" with its quotes, becomes a real null
    // instead of the four-letter text.
    if(quoted!=null && quoted.equalsIgnoreCase("\"null\"")){
      quoted = null;
    }
    // Removes at most one leading and one trailing double quote, so "abc" in quotes gives abc, and
    // text without quotes is returned unchanged.
    return quoted== null ? null :  quoted.replaceAll("^[\"]|[\"]$","");
  }

  public static String removeSkippedTokens(String dsl){
    return  dsl == null ? null : dsl.replaceAll("[\\n\\t ]","");
  }

  public static boolean validateExpressionMatch(String dsl) throws IllegalStateException{
    int startExpCount = StringUtils.countOccurrencesOf(dsl,"(");
    int endExpCount = StringUtils.countOccurrencesOf(dsl,")");
    if(!(startExpCount==endExpCount)){
      throw new IllegalStateException(new StringBuilder()
          .append("Start and End expression tags do not match. \n")
          .append("Start Expression count is: ").append(startExpCount).append("\n")
          .append("End Expression count is  : ").append(endExpCount).toString());
    }
    return true;
  }
}

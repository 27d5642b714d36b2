/*
 * Builds an item whose response rule set has a SCORE variable (integer, default 0, range 0 to 1)
 * and one condition that sets SCORE to 1 when the response RESP equals "B". score() turns the item
 * into script text with ResponseRuleSetDSLCreator, parses that text with the ResponseRuleSet
 * parser and runs the visitor over the parse tree against a scoring context that holds the answer.
 * The second test checks how the context joins a response given more than once.
 */
package com.dorlera.exam.scoring.dsl;

import static org.junit.Assert.assertEquals;

import com.dorlera.exam.scoring.ScoringContextImpl;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.VariableType;

public class ResponseRuleSetLanguageTest {

    /**
     * Attributes come in key/value pairs: an even index holds an AttributeKey and the next index
     * holds its value. An odd count runs past the end of the array.
     */
    private static ContentNode node(NodeType type, Object... attributes) {
        ContentNode node = new ContentNode(type, null);
        for (int i = 0; i < attributes.length; i += 2) {
            node.setAttribute((AttributeKey) attributes[i], attributes[i + 1]);
        }
        return node;
    }

    /** @return the score and whether the answer is correct, for an item whose key is "B". */
    private static String score(String... answer) throws Exception {
        ContentNode variable = node(NodeType.VARIABLE, AttributeKey.VARIABLE_NAME, "SCORE",
                AttributeKey.VARIABLE_TYPE, VariableType.INTEGER, AttributeKey.VARIABLE_DEFAULT_VALUE, "0",
                AttributeKey.VARIABLE_MIN_VALUE, "0", AttributeKey.VARIABLE_MAX_VALUE, "1");
        ContentNode equals = node(NodeType.EQUALITY_OPERATOR, AttributeKey.RESPONSE_NAME, "RESP",
                AttributeKey.VALUE, "B");
        ContentNode set = node(NodeType.SET_ACTION, AttributeKey.VARIABLE_NAME, "SCORE", AttributeKey.VALUE, "1");
        ContentNode condition = node(NodeType.RESPONSE_CONDITION, AttributeKey.TITLE, "Correct",
                AttributeKey.OPERATORS, new ContentNode[] {equals}, AttributeKey.RESPONSE_ACTIONS, new ContentNode[] {set});
        ContentNode item = new ContentNode(NodeType.ITEM, "I1");
        item.setAttribute(AttributeKey.RESPONSE_RULE_SET, node(NodeType.RESPONSE_RULE_SET,
                AttributeKey.VARIABLES, new ContentNode[] {variable},
                AttributeKey.RESPONSE_CONDITIONS, new ContentNode[] {condition}));

        // The item is turned into script text first, and the test then parses that text, so the
        // check covers both the writer and the parser.
        String script = ResponseRuleSetDSLCreator.buildResponseRuleSetDSL(item);
        ScoringContextImpl context = new ScoringContextImpl(
                Collections.<String, List<String>>singletonMap("RESP", Arrays.asList(answer)));
        // Visiting the parse tree runs the rules against the context, which keeps the variable
        // values the actions set.
        new ResponseRuleSet(new StringReader(script)).ResponseRuleSet()
                .jjtAccept(new ResponseRuleSetVisitorAdapter(), context);
        // Joins the score and the correctness flag, for example "[SCORE=1] true".
        return context.computeScore() + " " + context.isCorrect();
    }

    @Test
    public void itemScriptScoresRightAndWrongAnswers() throws Exception {
        assertEquals("[SCORE=1] true", score("B"));
        // A wrong answer matches no condition, so SCORE keeps its default of 0 and the item is not
        // correct.
        assertEquals("[SCORE=0] false", score("C"));
    }

    @Test
    public void repeatedAnswersAreJoinedByPosition() {
        ScoringContextImpl context = new ScoringContextImpl(
                Collections.<String, List<String>>singletonMap("RESP", Arrays.asList("A", "B", "A")));
        // The values are joined with "*" in list order, so a repeated "A" appears twice.
        assertEquals("A*B*A", context.findResponseValue("RESP"));
    }
}

/*
 * Tests operator trees that ResponseOperatorFactory builds from content nodes and evaluates
 * against response models. Multiple-choice models are built from real content nodes with three
 * choices valued A, B and C, and the answer text is set through setDescription. The first test
 * covers equality under trimming and case rules, the correct-response list, and an AND of a
 * NOT-unanswered check with an equality. The second covers greater-than and less-than on a proxy
 * model.
 */
package vue.exam.driver.control.evaluators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.ControllerFactory;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.controllers.ResponseItemView;

public class ResponseOperatorFactoryTest {

    private static ContentNode node(final NodeType type, final String name) {
        return new ContentNode(type, name);
    }

    /**
     * Builds a single-response, unshuffled item named Q1 whose choices C0, C1 and C2 carry the
     * values A, B and C; the controller factory returns null from both its methods.
     */
    private static MultipleChoiceItem choice(final String answer) {
        final ContentNode item = node(NodeType.MULTIPLE_CHOICE_ITEM, "Q1");
        item.setAttribute(AttributeKey.SHUFFLE, Boolean.FALSE);
        item.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE);
        item.setAttribute(AttributeKey.MIN_RESPONSES, 1);
        final ContentNode[] choices = new ContentNode[3];
        for (int i = 0; i < 3; i++) {
            choices[i] = node(NodeType.MULTIPLE_CHOICE_ITEM, "C" + i);
            // Casting 'A' + i to char gives A, B and C for i = 0, 1 and 2.
            choices[i].setAttribute(AttributeKey.VALUE, String.valueOf((char) ('A' + i)));
        }
        item.setAttribute(AttributeKey.RESPONSES, choices);
        final MultipleChoiceItem model = new MultipleChoiceItem(item, new ControllerFactory() {
            @Override
            public ResponseModel createModel(final ContentNode itemNode) {
                return null;
            }

            @Override
            public ResponseItemView createController(final int index, final ContentNode node, final ResponseModel m) {
                return null;
            }
        });
        // A null answer skips setDescription, leaving the model with no answer text set.
        if (answer != null) {
            model.setDescription(answer);
        }
        return model;
    }

    private static ContentNode equality(final String value, final boolean caseSensitive) {
        final ContentNode equality = node(NodeType.EQUALITY_OPERATOR, "eq");
        equality.setAttribute(AttributeKey.RESPONSE_NAME, "q1");
        equality.setAttribute(AttributeKey.VALUE, value);
        equality.setAttribute(AttributeKey.CASE_SENSITIVE, caseSensitive);
        // With whitespace set to trim, the padded value " b " is expected to match the answer B
        // when case is ignored.
        equality.setAttribute(AttributeKey.WHITESPACE, "trim");
        return equality;
    }

    @Test
    public void scoresChoiceByEqualityUnderCaseRuleAndLogicalOperators() {
        final ResponseModel[] answeredB = {choice("B")};
        final EvaluationPoint point = EvaluationPoint.ALWAYS;
        assertTrue(ResponseOperatorFactory.create(equality(" b ", false), answeredB).evaluate(point));
        // The same value b fails once case sensitivity is on, because the answer is upper-case B.
        assertFalse(ResponseOperatorFactory.create(equality("b", true), answeredB).evaluate(point));
        assertEquals(Collections.singletonList("B"),
            ResponseOperatorFactory.create(equality("B", true), answeredB).getCorrectResponses(answeredB[0]));

        final ContentNode unanswered = node(NodeType.UNANSWERED_OPERATOR, "un");
        unanswered.setAttribute(AttributeKey.RESPONSE_NAME, "Q1");
        final ContentNode not = node(NodeType.LOGICAL_OPERATOR, "not");
        not.setAttribute(AttributeKey.BOOLEAN_OPERATION, BooleanOperation.NOT);
        not.setAttribute(AttributeKey.OPERATORS, new ContentNode[] {unanswered});
        final ContentNode and = node(NodeType.LOGICAL_OPERATOR, "and");
        and.setAttribute(AttributeKey.BOOLEAN_OPERATION, BooleanOperation.AND);
        // This is an AND of NOT(unanswered Q1) with equality to A. For answer B the equality is
        // false; for A both parts are true; with no answer the equality is false. Only the A model
        // evaluates true.
        and.setAttribute(AttributeKey.OPERATORS, new ContentNode[] {not, equality("A", true)});
        assertFalse(ResponseOperatorFactory.create(and, answeredB).evaluate(point));
        assertTrue(ResponseOperatorFactory.create(and, new ResponseModel[] {choice("A")}).evaluate(point));
        assertFalse(ResponseOperatorFactory.create(and, new ResponseModel[] {choice(null)}).evaluate(point));
    }

    @Test
    public void comparesNumericAnswersPastAnEmptyOne() {
        final ResponseModel answered = (ResponseModel) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ResponseModel.class},
            (proxy, method, args) -> method.getName().equals("getValues") ? Collections.singletonList("3**7") : "q1");
        final ContentNode greater = node(NodeType.GREATER_THAN_OPERATOR, "gt");
        greater.setAttribute(AttributeKey.RESPONSE_NAME, "q1");
        greater.setAttribute(AttributeKey.VALUE, "5");
        final ContentNode less = node(NodeType.LESS_THAN_OPERATOR, "lt");
        less.setAttribute(AttributeKey.RESPONSE_NAME, "q1");
        less.setAttribute(AttributeKey.VALUE, "3");
        // That value is expected to compare greater than 5 and not less than 3.
        assertTrue(ResponseOperatorFactory.create(greater, new ResponseModel[] {answered}).evaluate(EvaluationPoint.ALWAYS));
        assertFalse(ResponseOperatorFactory.create(less, new ResponseModel[] {answered}).evaluate(EvaluationPoint.ALWAYS));
    }
}

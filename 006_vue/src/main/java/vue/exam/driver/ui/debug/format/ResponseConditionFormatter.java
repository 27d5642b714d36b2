/*
 * Renders a response condition as text: the formatted operator first, then each response action on
 * its own line, indented by one space and wrapped in a prefix and suffix. Operator and action text
 * come from per-instance OperatorFormatter and ActionFormatter objects, and the line separator is
 * read once from a system property when the class loads.
 */
package vue.exam.driver.ui.debug.format;

import java.util.Iterator;

import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseCondition;
import vue.exam.driver.ui.ActionFormatter;
import vue.exam.driver.ui.Formatter;
import vue.exam.driver.ui.OperatorFormatter;

public class ResponseConditionFormatter implements Formatter<ImmutableResponseCondition> {

    private final OperatorFormatter operatorFormatter = new OperatorFormatter();
    private final ActionFormatter actionFormatter = new ActionFormatter();
    private static final String prefix = "";
    private static final String suffix = "";
    /**
     * Read once at class initialization, so every line break this formatter writes uses the same
     * value.
     */
    private static final String lineSeparator = System.getProperty(decode(""));
    private static final String separator = " ";

    @Override
    public StringBuilder format(ImmutableResponseCondition cond) {
        // The loop below repeats only while this shared VariableFormatter flag is zero; with any
        // other value only the first action is appended and the suffix is never added.
        int i = VariableFormatter.flag;

        StringBuilder block = new StringBuilder();

        block.append(prefix).append(operatorFormatter.format(cond.getResponseOperator()));

        // A raw Iterator, hence the cast at each next(); an empty action collection yields just
        // the operator text followed by the suffix.
        Iterator iterator = cond.getResponseActions().iterator();

        ImmutableResponseAction action;
        do {
            // The exhausted check runs before each append, so the suffix lands once, after the
            // last action.
            if (!iterator.hasNext()) {
                block.append(suffix);

                return block;
            }

            action = (ImmutableResponseAction) iterator.next();
            block.append(lineSeparator).append(separator).append(actionFormatter.format(action));
        } while (i == 0);

        return block;
    }

    // Restores an XOR-obfuscated string constant.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 77;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        return new String(cs).intern();
    }
}

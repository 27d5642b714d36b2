/*
 * Renders variables as rows of a text table, recursing into sub-variables so nested entries follow
 * their parent with a dotted path prefix. Single variables and sets both go through formatTree,
 * which sorts the set with a VariableComparator. Each row holds the name, upper-cased type, value
 * string and response identifier. With flag at zero, formatTree writes the header and closing text
 * only at the outermost level. The string pieces are built once in the static initializer and
 * shared by every call.
 */
package vue.exam.driver.ui.debug.format;

import com.dorlera.util.Validator;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.script.api.ImmutableVariable;
import vue.exam.driver.ui.Formatter;

public class VariableFormatter implements Formatter<ImmutableVariable> {

    /**
     * Public mutable switch read by both formatters here; at zero every row is written and
     * sub-variables are expanded, while any other value stops formatTree after its first row.
     */
    public static int flag;

    private static final String header = decode("");
    private static final String[] strings;
    private static final Comparator<ImmutableVariable> comparator;

    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
        // One comparator instance serves every TreeSet built in formatTree.
        comparator = new VariableComparator();
    }

    public static StringBuilder formatAll(Set<ImmutableVariable> vs) {
        Validator.notNull(strings[1], vs);

        // A null path marks the top level, which is what adds the header and, with flag at zero,
        // the closing text.
        return formatTree(vs, null);
    }

    @Override
    public StringBuilder format(ImmutableVariable v) {
        Validator.notNull(strings[0], v);

        // Wrapping the variable in a one-element set sends it through the same header, row and
        // closing logic as formatAll.
        Set<ImmutableVariable> vs = new HashSet<>(1);
        vs.add(v);

        return formatAll(vs);
    }

    protected static StringBuilder formatTree(Set<ImmutableVariable> vs, @Nullable String p) {
        int i = flag;

        Validator.notNull(strings[1], vs);

        StringBuilder tree = new StringBuilder();
        // Copying into a TreeSet orders rows by the comparator and keeps only the first of any
        // variables the comparator ranks as equal.
        Set<ImmutableVariable> ordered = new TreeSet<>(comparator);
        ordered.addAll(vs);
        // An empty set yields an empty builder, with no header or closing text even at the top
        // level.
        if (ordered.isEmpty()) return tree;
        String path = p;
        // A null path means top level: the header is written and the path becomes empty so names
        // print unprefixed.
        if (path == null) {
            tree.append(header);
            path = "";
            if (i != 0)
                path = p;
        }
        Iterator<ImmutableVariable> iterator = ordered.iterator();
        boolean b;
        while (true) {
            if (!iterator.hasNext()) {
                // only the top level closes the table
                b = path.length() == 0;
                break;
            }
            ImmutableVariable v = iterator.next();
            // Each row is a leading piece, four cells each wrapped in the same opening and closing
            // pieces, and a row terminator.
            tree.append(strings[6]);
            tree.append(strings[2]).append(path);
            tree.append(v.getName()).append(strings[3]);
            tree.append(strings[2]).append(v.getType().toUpperCase()).append(strings[3]);
            tree.append(strings[2]).append(v.valueAsString()).append(strings[3]);
            tree.append(strings[2]).append(respIdentOrEmpty(v)).append(strings[3]);
            tree.append(strings[5]);

            Set<ImmutableVariable> subVariables = v.getSubVariables();
            boolean leaf = subVariables.isEmpty();
            if (i != 0) {
                b = !leaf;
                break;
            }
            // The path grows by this name and a dot: child x of variable a under path "q." prints
            // as q.a.x, and the nested call, having a non-empty path, adds no header or closing
            // text.
            if (!leaf)
                tree.append(formatTree(subVariables, path + v.getName() + '.'));
        }
        if (b) tree.append(strings[4]);
        return tree;
    }

    private static String respIdentOrEmpty(ImmutableVariable v) {
        Validator.notNull(strings[0], v);

        String respIdent = v.getRespIdent();
        // A missing identifier becomes an empty cell, since appending a null String to a
        // StringBuilder would write the text null.
        return (respIdent == null) ? "" : respIdent;
    }

    // Restores an XOR-obfuscated string constant.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 84;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        return new String(cs).intern();
    }
}

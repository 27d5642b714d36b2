package vue.exam.driver.ui.debug.format.parser;

/**
 * A token read by the parser of the debug expressions: its kind, its text and where it stands.
 */
public class Token {

    /** Flag checked by the loops of the parser's messages; when set they stop after their first element. */
    public static boolean flag;

    /** The kind of the token, an index into the parser's token images. */
    public int kind;

    public int beginLine;
    public int beginColumn;

    /** The text of the token. */
    public String image;

    /** The token after this one, once read. */
    public Token next;

    @Override
    public String toString() {
        return image;
    }
}

package vue.exam.driver.ui.components.essay;

/**
 * Helpers of the equations of an essay.
 */
final class Utils {

    private Utils() {
    }

    /**
     * Joins the two forms of an equation into the one MathML element that the essay keeps for it
     * and writes into its HTML form: a {@code math} element whose {@code semantics} hold the
     * presentation markup, annotated with the content markup (the MathML way of carrying both).
     *
     * @param presentationMathML the presentation MathML
     * @param contentMathML the content MathML
     * @return the MathML of the equation
     */
    static String createMathML(final String presentationMathML, final String contentMathML) {
        return "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><semantics>" + presentationMathML
            + "<annotation-xml encoding=\"MathML-Content\">" + contentMathML
            + "</annotation-xml></semantics></math>";
    }
}

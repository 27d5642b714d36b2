package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import java.util.Locale;

/**
 * Enumeration of all the MathML elements
 */
public enum MathMLElement {

    /*
     * 	Many of the presentation elements have two attributes affecting their
     * 	rendering, mathcolor and mathbackground. For convenience, these
     * 	attributes are documented under a separate heading below, rather than
     * 	repeating the essentially identical information for each of the elements.
     * 	<p/>
     * 	Font changing: mstyle, merror, mphantom, mfenced
     * 	Spacing and Counters: mspace, mpadded
     * 	Fractions: mfrac
     * 	Scripts: msub, msup, msubsup, munder, mover, munderover, mmultiscripts, mprescripts, none
     * 	Radicals: msqrt, mroot
     * 	Enlivened: maction
     * 	Tables: mtable, mlabeledtr, mtr, mtd, maligngroup
     */
    MATH("math", MathMLElementType.ROOT),

    /*
     * Presentation markup elements:
     * 	mi      	Identifier
     */
    MI("mi", MathMLElementType.PRESENTATION),

    /*
     * 	mn      	Number
     */
    MN("mn", MathMLElementType.PRESENTATION),

    /*
     * 	mo      	Operator, Fence, Separator or Accent
     */
    MO("mo", MathMLElementType.PRESENTATION),

    /*
     * 	mtext   	Text
     */
    MTEXT("mtext", MathMLElementType.PRESENTATION),

    /*
     * 	mspace  	Space
     */
    MSPACE("mspace", MathMLElementType.PRESENTATION),

    /*
     * 	ms      	String literal
     */
    MS("ms", MathMLElementType.PRESENTATION),

    /*
     * 	mglyph    	Arbitrary glyph or symbol
     */
    MGLYPH("mglyph", MathMLElementType.PRESENTATION),

    /*
     * 	mrow    	Horizontal group
     */
    MROW("mrow", MathMLElementType.PRESENTATION),

    /*
     * 	mfrac   	Fraction with numerator and denominator
     */
    MFRAC("mfrac", MathMLElementType.PRESENTATION),

    /*
     * 	msqrt   	Square root
     */
    MSQRT("msqrt", MathMLElementType.PRESENTATION),

    /*
     * 	mroot   	Root with base and index
     */
    MROOT("mroot", MathMLElementType.PRESENTATION),

    /*
     * 	mstyle  	Style change
     */
    MSTYLE("mstyle", MathMLElementType.PRESENTATION),

    /*
     * 	merror  	Enclose a syntax error message from a preprocessor in the output
     */
    MERROR("merror", MathMLElementType.PRESENTATION),

    /*
     * 	mpadded 	Adjust space around content
     */
    MPADDED("mpadded", MathMLElementType.PRESENTATION),

    /*
     * 	mphantom    Make content invisible but preserve size
     */
    MPHANTOM("mphantom", MathMLElementType.PRESENTATION),

    /*
     * 	mfenced 	Surround content with a pair of fences
     */
    MFENCED("mfenced", MathMLElementType.PRESENTATION),

    /*
     * 	menclose    Enclose content with a stretching symbol such as a long division symbol
     */
    MENCLOSE("menclose", MathMLElementType.PRESENTATION),

    /*
     * 	msub    	Subscript
     */
    MSUB("msub", MathMLElementType.PRESENTATION),

    /*
     * 	msup		Superscript
     */
    MSUP("msup", MathMLElementType.PRESENTATION),

    /*
     * 	msubsup 	Subscript-superscript pair
     */
    MSUBSUP("msubsup", MathMLElementType.PRESENTATION),

    /*
     * 	munder    	Underscript
     */
    MUNDER("munder", MathMLElementType.PRESENTATION),

    /*
     * 	mover		Overscript
     */
    MOVER("mover", MathMLElementType.PRESENTATION),

    /*
     * 	munderover 	Underscript-overscript pair
     */
    MUNDEROVER("munderover", MathMLElementType.PRESENTATION),

    /*
     * 	mmultiscripts	Prescripts and tensor indices
     */
    MMULTISCRIPTS("mmultiscripts", MathMLElementType.PRESENTATION),

    /*
     * 	mtable  	Table or matrix
     */
    MTABLE("mtable", MathMLElementType.PRESENTATION),


    /*
     * 	mlabeledtr  Row in a labeled table or equation array
     */
    MLABELEDTR("mlabeledtr", MathMLElementType.PRESENTATION),


    /*
     * 	mtr     	Row in a table or matrix
     */
    MTR("mtr", MathMLElementType.PRESENTATION),


    /*
     * 	mtd     	Entry in a table or matrix
     */
    MTD("mtd", MathMLElementType.PRESENTATION),

    /*
     * 	maligngroup 	Alignment group specifier
     */
    MALIGNGROUP("maligngroup", MathMLElementType.PRESENTATION),

    /*
     * 	maction     	Bind actions to a sub-expression
     */
    MACTION("maction", MathMLElementType.PRESENTATION),

    /*
     * Content markup elements:
     */
    ABS("abs", MathMLElementType.CONTENT),

    AND("and", MathMLElementType.CONTENT),

    /*
     *  Content markup grouping elements:
     * 		annotation-xml
     * 		annotation
     * 		apply
     */
    ANNOTATION_XML("annotation-xml", MathMLElementType.CONTENT),

    /**
     * Constant names must follow the rule in getElement. For example, "annotation-xml" resolves
     * only because the constant above is spelled ANNOTATION_XML.
     */
    ANNOTATION("annotation", MathMLElementType.CONTENT),

    APPLY("apply", MathMLElementType.CONTENT),

    APPROX("approx", MathMLElementType.CONTENT),

    ARCCOS("arccos", MathMLElementType.CONTENT),

    ARCCOSH("arccosh", MathMLElementType.CONTENT),

    ARCCOT("arccot", MathMLElementType.CONTENT),

    ARCCOTH("arccoth", MathMLElementType.CONTENT),

    ARCCSC("arccsc", MathMLElementType.CONTENT),

    ARCCSCH("arccsch", MathMLElementType.CONTENT),

    ARCSEC("arcsec", MathMLElementType.CONTENT),

    ARCSECH("arcsech", MathMLElementType.CONTENT),

    ARCSIN("arcsin", MathMLElementType.CONTENT),

    ARCSINH("arcsinh", MathMLElementType.CONTENT),

    ARCTAN("arctan", MathMLElementType.CONTENT),

    ARCTANH("arctanh", MathMLElementType.CONTENT),

    ARG("arg", MathMLElementType.CONTENT),

    BVAR("bvar", MathMLElementType.CONTENT),

    CARD("card", MathMLElementType.CONTENT),

    CARTESIANPRODUCT("cartesianproduct", MathMLElementType.CONTENT),

    CEILING("ceiling", MathMLElementType.CONTENT),

    CI("ci", MathMLElementType.CONTENT),

    CN("cn", MathMLElementType.CONTENT),

    CODOMAIN("codomain", MathMLElementType.CONTENT),

    COMPLEXES("complexes", MathMLElementType.CONTENT),

    COMPOSE("compose", MathMLElementType.CONTENT),

    CONDITION("condition", MathMLElementType.CONTENT),

    CONJUGATE("conjugate", MathMLElementType.CONTENT),

    COS("cos", MathMLElementType.CONTENT),

    COSH("cosh", MathMLElementType.CONTENT),

    COT("cot", MathMLElementType.CONTENT),

    COTH("coth", MathMLElementType.CONTENT),

    CSC("csc", MathMLElementType.CONTENT),

    CSCH("csch", MathMLElementType.CONTENT),

    CSYMBOL("csymbol", MathMLElementType.CONTENT),

    CURL("curl", MathMLElementType.CONTENT),

    DECLARE("declare", MathMLElementType.CONTENT),

    DEGREE("degree", MathMLElementType.CONTENT),

    DETERMINANT("determinant", MathMLElementType.CONTENT),

    DIFF("diff", MathMLElementType.CONTENT),

    DIVERGENCE("divergence", MathMLElementType.CONTENT),

    DIVIDE("divide", MathMLElementType.CONTENT),

    DOMAIN("domain", MathMLElementType.CONTENT),

    DOMAINOFAPPLICATION("domainofapplication", MathMLElementType.CONTENT),

    EMPTYSET("emptyset", MathMLElementType.CONTENT),

    EQ("eq", MathMLElementType.CONTENT),

    EQUIVALENT("equivalent", MathMLElementType.CONTENT),

    EULERGAMMA("eulergamma", MathMLElementType.CONTENT),

    EXISTS("exists", MathMLElementType.CONTENT),

    EXP("exp", MathMLElementType.CONTENT),

    EXPONENTIALE("exponentiale", MathMLElementType.CONTENT),

    FACTORIAL("factorial", MathMLElementType.CONTENT),

    FACTOROF("factorof", MathMLElementType.CONTENT),

    FALSE("false", MathMLElementType.CONTENT),

    FLOOR("floor", MathMLElementType.CONTENT),

    FN("fn", MathMLElementType.CONTENT),

    FORALL("forall", MathMLElementType.CONTENT),

    GCD("gcd", MathMLElementType.CONTENT),

    GEQ("geq", MathMLElementType.CONTENT),

    GRAD("grad", MathMLElementType.CONTENT),

    GT("gt", MathMLElementType.CONTENT),

    IDENT("ident", MathMLElementType.CONTENT),

    IMAGE("image", MathMLElementType.CONTENT),

    IMAGINARY("imaginary", MathMLElementType.CONTENT),

    IMAGINARYI("imaginaryi", MathMLElementType.CONTENT),

    IMPLIES("implies", MathMLElementType.CONTENT),

    IN("in", MathMLElementType.CONTENT),

    INFINITY("infinity", MathMLElementType.CONTENT),

    INT("int", MathMLElementType.CONTENT),

    INTEGERS("integers", MathMLElementType.CONTENT),

    INTERSECT("intersect", MathMLElementType.CONTENT),

    INTERVAL("interval", MathMLElementType.CONTENT),

    INVERSE("inverse", MathMLElementType.CONTENT),

    LAMBDA("lambda", MathMLElementType.CONTENT),

    LAPLACIAN("laplacian", MathMLElementType.CONTENT),

    LCM("lcm", MathMLElementType.CONTENT),

    LEQ("leq", MathMLElementType.CONTENT),

    LIMIT("limit", MathMLElementType.CONTENT),

    LIST("list", MathMLElementType.CONTENT),

    LN("ln", MathMLElementType.CONTENT),

    LOG("log", MathMLElementType.CONTENT),

    LOGBASE("logbase", MathMLElementType.CONTENT),

    LOWLIMIT("lowlimit", MathMLElementType.CONTENT),

    LT("lt", MathMLElementType.CONTENT),

    /**
     * Typed CONTENT, so MathMLHandler leaves a malignmark directly under math out of the collected
     * MathML. Nested inside a presentation element, it is still copied.
     */
    MALIGNMARK("malignmark", MathMLElementType.CONTENT),

    MATRIX("matrix", MathMLElementType.CONTENT),

    MATRIXROW("matrixrow", MathMLElementType.CONTENT),

    MAX("max", MathMLElementType.CONTENT),

    MEAN("mean", MathMLElementType.CONTENT),

    MEDIAN("median", MathMLElementType.CONTENT),

    MIN("min", MathMLElementType.CONTENT),

    MINUS("minus", MathMLElementType.CONTENT),

    MODE("mode", MathMLElementType.CONTENT),

    MOMENT("moment", MathMLElementType.CONTENT),

    MOMENTABOUT("momentabout", MathMLElementType.CONTENT),

    /**
     * Typed CONTENT, with the same effect as malignmark: it is skipped directly under math and
     * copied only inside a presentation element.
     */
    MPRESCRIPTS("mprescripts", MathMLElementType.CONTENT),

    NATURALNUMBERS("naturalnumbers", MathMLElementType.CONTENT),

    NEQ("neq", MathMLElementType.CONTENT),

    /**
     * Typed CONTENT, with the same effect as malignmark: it is skipped directly under math and
     * copied only inside a presentation element.
     */
    NONE("none", MathMLElementType.CONTENT),

    NOT("not", MathMLElementType.CONTENT),

    NOTANUMBER("notanumber", MathMLElementType.CONTENT),

    NOTIN("notin", MathMLElementType.CONTENT),

    NOTPRSUBSET("notprsubset", MathMLElementType.CONTENT),

    NOTSUBSET("notsubset", MathMLElementType.CONTENT),

    OR("or", MathMLElementType.CONTENT),

    OTHERWISE("otherwise", MathMLElementType.CONTENT),

    OUTERPRODUCT("outerproduct", MathMLElementType.CONTENT),

    PARTIALDIFF("partialdiff", MathMLElementType.CONTENT),

    PI("pi", MathMLElementType.CONTENT),

    PIECE("piece", MathMLElementType.CONTENT),

    PIECEWISE("piecewise", MathMLElementType.CONTENT),

    PLUS("plus", MathMLElementType.CONTENT),

    POWER("power", MathMLElementType.CONTENT),

    PRIMES("primes", MathMLElementType.CONTENT),

    PRODUCT("product", MathMLElementType.CONTENT),

    PRSUBSET("prsubset", MathMLElementType.CONTENT),

    QUOTIENT("quotient", MathMLElementType.CONTENT),

    RATIONALS("rationals", MathMLElementType.CONTENT),

    REAL("real", MathMLElementType.CONTENT),

    REALS("reals", MathMLElementType.CONTENT),

    RELN("reln", MathMLElementType.CONTENT),

    REM("rem", MathMLElementType.CONTENT),

    ROOT("root", MathMLElementType.CONTENT),

    SCALARPRODUCT("scalarproduct", MathMLElementType.CONTENT),

    SDEV("sdev", MathMLElementType.CONTENT),

    SEC("sec", MathMLElementType.CONTENT),

    SECH("sech", MathMLElementType.CONTENT),

    SELECTOR("selector", MathMLElementType.CONTENT),

    SEMANTICS("semantics", MathMLElementType.CONTENT),

    SEP("sep", MathMLElementType.CONTENT),

    SET("set", MathMLElementType.CONTENT),

    SETDIFF("setdiff", MathMLElementType.CONTENT),

    SIN("sin", MathMLElementType.CONTENT),

    SINH("sinh", MathMLElementType.CONTENT),

    SUBSET("subset", MathMLElementType.CONTENT),

    SUM("sum", MathMLElementType.CONTENT),

    TAN("tan", MathMLElementType.CONTENT),

    TANH("tanh", MathMLElementType.CONTENT),

    TENDSTO("tendsto", MathMLElementType.CONTENT),

    TIMES("times", MathMLElementType.CONTENT),

    TRANSPOSE("transpose", MathMLElementType.CONTENT),

    TRUE("true", MathMLElementType.CONTENT),

    UNION("union", MathMLElementType.CONTENT),

    UPLIMIT("uplimit", MathMLElementType.CONTENT),

    VARIANCE("variance", MathMLElementType.CONTENT),

    VECTOR("vector", MathMLElementType.CONTENT),

    VECTORPRODUCT("vectorproduct", MathMLElementType.CONTENT),

    /**
     * Adding a constant also adds its "m:" name to the set MathMLHandler is built with. A name not
     * listed here makes getElement throw IllegalArgumentException.
     */
    XOR("xor", MathMLElementType.CONTENT);

    /**
     * Name as written in the source XML, without namespace prefix. getElement finds a constant
     * only when this name, upper-cased with '-' turned into '_', equals the constant's name.
     */
    private final String elementName;
    /**
     * Drives MathMLHandler's filtering. ROOT starts and ends a collected expression. PRESENTATION
     * directly under the root switches copying on. CONTENT is copied only when nested inside such
     * a presentation element.
     */
    private final MathMLElementType elementType;

    /**
     * Private constructor.
     *
     * @param elementName name of the MathML element
     * @param elementType kind of the MathML element
     */
    private MathMLElement(String elementName, MathMLElementType elementType) {
        this.elementName = elementName;
        this.elementType = elementType;
    }

    public String getElementName() {
        return elementName;
    }

    public MathMLElementType getElementType() {
        return elementType;
    }

    /**
     * Returns an array containing the Strings of all names of the elements
     *
     * @return array containing the Strings of all names of the elements.
     */
    public static String[] getAllElementNames() {
        // values() returns a new array in declaration order, so the names come back in the order
        // the constants are declared above.
        MathMLElement[] elements = MathMLElement.values();
        String[] names = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            // The prefix gives qualified names, e.g. "m:annotation-xml". getElement takes the bare
            // local name, so the prefix must be removed before looking an entry up.
            names[i] = "m:" + elements[i].getElementName();
        }
        // One entry per constant, so the length always equals the number of constants.
        return names;
    }

    /**
     * Return the element whose name is the argument
     *
     * @param element name of the desired element
     * @return the MathMLElement whose name is the argument
     */
    public static MathMLElement getElement(String element) {
        // hyphenated element names map to underscored constants (annotation-xml -> ANNOTATION_XML)
        return MathMLElement.valueOf(element.toUpperCase(Locale.ROOT).replace('-', '_'));
    }
}

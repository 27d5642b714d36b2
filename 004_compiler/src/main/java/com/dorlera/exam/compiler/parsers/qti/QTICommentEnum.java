/*
 * Fixed labels classifying how an attribute value relates to the QTI DTD and to what the compiler
 * itself requires, each carrying display text returned by getComment.
 */
package com.dorlera.exam.compiler.parsers.qti;

public enum QTICommentEnum
{
    AUTH_DEF_NOT_REQUIRED("Author Defined - Not Required"),
    DTD_VALID_COMPILER_INVALID("Valid DTD but compiler treats as invalid"),
    DTD_INVALID("Not supported by DTD"),
    DTD_FIXED("DTD Fixed value"),
    DTD_REQUIRED("DTD Required value"),
    DTD_NOT_REQUIRED("DTD Not Required value"),
    COMPILER_REQUIRED_DTD_NOT_REQUIRED("Compiler requires but DTD does not"),
    DTD_DEFINED_DEFAULT("DTD Defined Default");

    private String comment;

    QTICommentEnum(String comment)
    {
        this.comment = comment;
    }

    public String getComment()
    {
        return comment;
    }
}

/*
 * Kinds that MathMLElement assigns; MathMLHandler buffers by ROOT and PRESENTATION.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

public enum MathMLElementType {
    CONTENT,
    PRESENTATION,
    ROOT
}

/*
 * Contract for building one styled text page component from appended HTML fragments. Callers set
 * the source element and any layout values, append the fragments, and then call
 * makeStyledTextNode. In StyledTextAccumulatorImpl that call also resets all state for the next
 * text.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;

import javax.swing.text.Style;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.ui.util.Anchor;

public interface StyledTextAccumulator {

    /**
     * Empty index array for fragments that hold no nested page components.
     */
    Integer[] NO_PAGE_COMPONENTS = new Integer[0];

    void append(String text, @Nullable String label, Logger logger);

    void append(String text, String label, Logger logger, Style styleDefaults, Integer[] pageComponentIndeces);

    String getTextBuffer();

    void init();

    boolean isPrepared();

    void makeStyledTextNode(QTIParserContext context, Logger logger);

    Anchor setAnchor(Anchor anchor);

    Integer setComponentHeight(Integer componentHeight);

    Integer setComponentWidth(Integer componentWidth);

    Integer setFirstLineIndent(Integer firstLineIndent);

    Integer setMinHeight(Integer minHeight);

    Integer setMinWidth(Integer minWidth);

    void setTextElement(Element element);
}

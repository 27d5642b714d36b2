/*
 * Collects page components in the order they are added, each wrapped with its index and the name
 * of the strategy that created it. Components are accepted only when the previously open element
 * is material, and reset empties the list for reuse.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.xml.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentNode;

/**
 * <code>PageComponentAccumulatorImpl</code> is an implementation of
 * the PageComponentAccumulator.
 *
 */
public final class PageComponentAccumulatorImpl implements PageComponentAccumulator {
    private final List<PageComponentAccumulatorItem> componentList = new ArrayList<>();

    @Override
    public void addComponent(int pageComponentIndex, ContentNode pageComponent, String strategyName) {
        PageComponentAccumulatorItem item = new PageComponentAccumulatorItem(
                pageComponentIndex, pageComponent, strategyName);
        componentList.add(item);
    }

    @Override
    public boolean canAddComponent(Element previousElement) {
        // Compares only the local name, so any namespace prefix on the material element is
        // ignored.
        return previousElement.getLocalName().equals(QTIElement.MATERIAL.toString());
    }

    @Override
    public List<PageComponentAccumulatorItem> getComponentList() {
        // Returns a read-only view, so callers see later additions and resets but cannot change
        // the list themselves.
        return Collections.unmodifiableList(componentList);
    }

    @Override
    public boolean hasComponents() {
        return !componentList.isEmpty();
    }

    @Override
    public void reset() {
        componentList.clear();
    }
}

/*
 * Builds headless components for content nodes: it derives a descriptor from the node's component
 * name, target version and organization, gets the first matching plugin's component through the
 * inherited lookup, initializes it headlessly with the node's configuration attribute, and wraps
 * it with its validation faults and file resources.
 */
package com.dorlera.exam.core.module;

import com.dorlera.exam.module.ValidationFault;
import com.dorlera.exam.module.ui.UIComponent;

import java.util.Collection;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;

public class HeadlessComponentFactory extends AbstractExamComponentFactory<HeadlessPluginInitialization> {
    public HeadlessComponentFactory() {}

    public HeadlessPluginInitialization make(ContentNode pluginNode, int dpi, ViewMode viewMode) {
        // If no plugin matches, the inherited make throws NullPointerException; a matched
        // component that is not a UIComponent fails this cast.
        UIComponent component = (UIComponent)make(ExamComponentDescriptor.fromNode(pluginNode));
        final String config = (String)pluginNode.getAttribute(AttributeKey.EXAM_COMPONENT_CONFIGURATION);
        final List<ValidationFault> faults = component.initHeadless(config);
        final Collection<String> fileResources = component.getFileResources();
        return new HeadlessPluginInitialization(component, faults, fileResources);
    }
}

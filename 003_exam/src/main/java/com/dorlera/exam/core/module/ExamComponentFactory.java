package com.dorlera.exam.core.module;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;

/**
 * Represents a loadable component which can be attached to a node in the content tree.
 */
public interface ExamComponentFactory<I extends PluginInitialization> {
    /**
     * Looks up the requested exam component for match (if available).
     * Note: Only the name, organization and major version are used for matching.
     * @param request The requested component.  This should not be null.
     * @return The matching descriptor (or null if no match was found).
     */
    ExamComponentDescriptor describeImplementation(ExamComponentDescriptor request);

    /**
     * Makes the {@link com.dorlera.exam.module.ExamComponent} representing the
     * given node.
     * @param pluginNode The node for with the desired component.  This should not be null.
     * @param renderDPI The DPI of the system.
     * @param viewMode The view mode.
     * @return The results of the initialization.
     */
    I make(ContentNode pluginNode, int renderDPI, ViewMode viewMode);

    /**
     * In AbstractExamComponentFactory this releases every cached component not yet released. The
     * factory and its cache stay in place afterwards.
     */
    void restoreComplete();

    /**
     * Shuts down the factory.
     */
    void shutdown();
}

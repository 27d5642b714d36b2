package com.dorlera.exam.compiler.treevalidation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

/**
 * Checks that the window manager is not allowed at both the Assessment and the Section level.
 */
public class WindowManagerAllowedInScope extends AttributeScopePredicate<Boolean> {
    public WindowManagerAllowedInScope() {
        super(AttributeKey.WINDOW_MANAGER_ALLOWED,
                NodeType.ASSESSMENT,
                NodeType.SECTION);
    }

    @Override
    protected boolean performCheck(Boolean parentValue, Boolean childValue) {
        // Fails only when both levels allow the window manager.
        return !parentValue || !childValue;
    }
}

/*
 * Runtime-retained annotation for methods and types that names one accessibility check, picked
 * from the four values of the nested Check enum.
 */
package com.dorlera.exam.compiler.treevalidation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AccessibilityCheck {
	Check check();
	
	enum Check {
		ALT_TEXT,
		IMG_ALT_TEXT,
		CHOICE_BUTTON,
		APP_BUTTON
	}
}

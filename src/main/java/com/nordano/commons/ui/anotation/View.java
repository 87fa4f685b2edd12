package com.nordano.commons.ui.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A form field shown by FormEditor: its label and the input control type (empty: Text; Combo,
 * Spinner, RadioBox, DateTime, or the name of a registered IWidgetProvider).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface View {

	String label();

	String type() default "";

	int heightHint() default -1;

	boolean wrap() default false;

	/** The text must always match it (Text only). */
	String regexp() default "";
}

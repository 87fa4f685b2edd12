package com.nordano.commons.ui.anotation;

import com.nordano.commons.ui.provider.IComboDataSource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Items of a choice field: from a provider class, or the texts in list with the values in values.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataSource {

	@SuppressWarnings("rawtypes")
	Class<? extends IComboDataSource> provider() default IComboDataSource.class;

	String[] list() default {};

	String[] values() default {};
}

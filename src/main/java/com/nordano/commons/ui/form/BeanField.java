package com.nordano.commons.ui.form;

import com.nordano.commons.ui.anotation.DataSource;
import com.nordano.commons.ui.anotation.View;
import com.nordano.commons.ui.anotation.data.DataSourceData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A form field with its current value and the data of its annotations.
 */
public class BeanField {

	public Object fieldValue;

	private final Field field;

	private final Map<Class<?>, Object> annotationData = new HashMap<Class<?>, Object>();

	public BeanField(Field field, Object fieldValue) {
		this.field = field;
		this.fieldValue = fieldValue;
		DataSource dataSource = field.getAnnotation(DataSource.class);
		if (dataSource != null) {
			annotationData.put(DataSourceData.class, new DataSourceData(dataSource));
		}
	}

	public View getView() {
		return field.getAnnotation(View.class);
	}

	/** The data of that type (e.g. DataSourceData), or null. */
	public Object getAnnotationData(Class<?> type) {
		return annotationData.get(type);
	}
}

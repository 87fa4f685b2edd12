package com.nordano.commons.framework.function.form;

/**
 * A form: the entity whose @View fields a FormEditor shows, in the given number of columns.
 */
public class Form<T> {

	private final T entity;

	private int columns;

	private FormMode formMode;

	/** How the form is used. */
	public enum FormMode {
		MODIFY
	}

	public Form(T entity, int columns) {
		this.entity = entity;
		this.columns = columns;
	}

	/** Two columns. */
	public Form(T entity) {
		this(entity, 2);
	}

	public T getEntity() {
		return entity;
	}

	public int getColumns() {
		return columns;
	}

	public void setColums(int columns) {
		this.columns = columns;
	}

	public void setFormMode(FormMode formMode) {
		this.formMode = formMode;
	}
}

package com.nordano.commons.ui.provider;

/**
 * Items of a choice control: texts and the values they stand for, by position.
 */
public interface IComboDataSource<T> {

	String[] getText();

	T[] getValue();
}

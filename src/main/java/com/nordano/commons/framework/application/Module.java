package com.nordano.commons.framework.application;

import java.util.List;

/**
 * A module: one tab of the window with its functions.
 */
public class Module {

	private String text;

	private List<Function> function;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<Function> getFunction() {
		return function;
	}

	public void setFunction(List<Function> function) {
		this.function = function;
	}
}

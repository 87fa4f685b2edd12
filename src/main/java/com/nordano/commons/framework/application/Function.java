package com.nordano.commons.framework.application;

/**
 * A function of a module: a tool button with its title and image, guarded by an optional validator.
 */
public abstract class Function {

	private String functionID;

	private String title;

	private String image;

	private IFunctionValidator functionValidator;

	public void setFunctionID(String functionID) {
		this.functionID = functionID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Classpath path of the image. */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public IFunctionValidator getFunctionValidator() {
		return functionValidator;
	}

	public void setFunctionValidator(IFunctionValidator functionValidator) {
		this.functionValidator = functionValidator;
	}
}

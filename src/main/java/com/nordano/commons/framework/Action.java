/*
 * A user action: its text, an optional id and model, and the handler that does the work;
 * subclasses such as CloseAction and FunctionAction preset these fields.
 */
package com.nordano.commons.framework;

import java.io.Serializable;

/**
 * A user action: a text (button, menu) and the handler run by FunctionComposite.performAction.
 */
@SuppressWarnings("serial")
public class Action implements Serializable {

	/**
	 * The kinds of action; only page change is defined.
	 */
	public enum ActionModel {
		PAGE_CHANGE
	}

	private String actionID;

	private String text;

	private ActionModel actionModel;

	/**
	 * May be null, in which case FunctionComposite.performAction returns null without running
	 * anything.
	 */
	private ActionHandlerAdapter actionHandler;

	public Action() {
	}

	public Action(ActionHandlerAdapter actionHandler) {
		this.actionHandler = actionHandler;
	}

	public Action(String text, ActionHandlerAdapter actionHandler) {
		this.text = text;
		this.actionHandler = actionHandler;
	}

	public void setActionID(String actionID) {
		this.actionID = actionID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setActionModel(ActionModel actionModel) {
		this.actionModel = actionModel;
	}

	public ActionHandlerAdapter getActionHandler() {
		return actionHandler;
	}

	public void setActionHandler(ActionHandlerAdapter actionHandler) {
		this.actionHandler = actionHandler;
	}
}

package com.nordano.commons.framework.function.dialog;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.application.Function;
import com.nordano.commons.framework.function.ActionFunction;
import com.nordano.commons.framework.view.FunctionComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * A function shown as a dialog: a header (title, description), a FunctionComposite and one button
 * per action. The open action fills the composite; when the dialog closes, the close action and
 * then the related function's action run on the module's table view.
 */
public class CustomDialogFunction extends Function {

	private String text;

	private String description;

	private Class<? extends FunctionComposite> composite;

	private int width = 400;

	private int height = 300;

	private Action openAction;

	private Action closeAction;

	private final List<Action> actions = new ArrayList<Action>();

	private ActionFunction relateFunction;

	/** Creates the dialog's composite through its (Composite, int) constructor. */
	public FunctionComposite createComposite(Composite parent, int style) {
		try {
			return composite.getConstructor(Composite.class, int.class).newInstance(parent, style);
		} catch (ReflectiveOperationException e) {
			throw new ApplicationException("无法创建界面：" + composite, e);
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setComposite(Class<? extends FunctionComposite> composite) {
		this.composite = composite;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Action getOpenAction() {
		return openAction;
	}

	public void setOpenAction(Action openAction) {
		this.openAction = openAction;
	}

	public Action getCloseAction() {
		return closeAction;
	}

	public void setCloseAction(Action closeAction) {
		this.closeAction = closeAction;
	}

	public void addAction(Action action) {
		actions.add(action);
	}

	public List<Action> getActions() {
		return actions;
	}

	public ActionFunction getRelateFunction() {
		return relateFunction;
	}

	public void setRelateFunction(ActionFunction relateFunction) {
		this.relateFunction = relateFunction;
	}
}

/*
 * A status-bar label 150 pixels wide showing a fixed prefix and the Application user's name. The
 * name is read once, when the control is created.
 */
package com.nordano.commons.framework.view.status;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.IUser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows the application's user.
 */
public class UserStatusPage extends StatusPage {

	public UserStatusPage() {
		setWidth(150);
	}

	public Control createControl(Composite parent) {
		Label label = new Label(parent, SWT.BORDER);
		IUser user = Application.getUser();
		// With no user the prefix is shown with an empty name.
		label.setText("用户：" + (user == null ? "" : user.getUserName()));
		return label;
	}
}

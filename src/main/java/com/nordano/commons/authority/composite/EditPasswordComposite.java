/*
 * Builds a two-button strip: one button opens the password-change dialog for the logged-in user,
 * and the other logs out. The logout button's handler is fixed when createContents runs. A
 * SelectionAdapter stored in adapter beforehand replaces the built-in logout confirmation. The
 * one-argument constructor leaves the strip empty, so a caller can call setAdapter and then
 * createContents. The two-argument constructor builds the contents at once, while adapter is still
 * null, so that form always gets the default logout.
 */
package com.nordano.commons.authority.composite;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.IUser;
import com.nordano.commons.authority.dialog.AlterPSWDialog;
import com.nordano.commons.thread.ThreadManager;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.ui.widgets.Shell;
import com.swtdesigner.SWTResourceManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class EditPasswordComposite extends EnhanceComposite {

	private static final Log S_LOG = LogFactory.getLog(EditPasswordComposite.class);
	/**
	 * Custom logout handler. It is read only once, inside createContents, so setting it afterwards
	 * does not change the button already built.
	 */
	private SelectionAdapter adapter= null;
	/**
	 * Create the composite without its contents.
	 * @param parent
	 */
	public EditPasswordComposite(Composite parent) {
		// Builds no widgets. createContents must be called afterwards, and after setAdapter if a
		// custom logout handler is wanted.
		super(parent, SWT.NONE);
	}
	
	public EditPasswordComposite(Composite parent, int style) {
		super(parent, style);
		createContents();
	}

	public void createContents() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		setLayout(gridLayout);

		// 密码修改
		final Button editPasswordButton = new Button(this, SWT.NONE);
		GridData gd_editPasswordButton = new GridData(SWT.CENTER, SWT.FILL, false,
				false);
		gd_editPasswordButton.widthHint = 49;
		gd_editPasswordButton.heightHint = 30;
		editPasswordButton.setLayoutData(gd_editPasswordButton);
		editPasswordButton.setImage(SWTResourceManager.getImage(
				EditPasswordComposite.class,
				"/com/nordano/afc/ui/control/images/editpassword.gif"));
		editPasswordButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog gets a new Shell and the current user's ID as text, so it opens for
				// whoever Application reports as logged in.
				AlterPSWDialog apDialog = new AlterPSWDialog(new Shell(),
						SWT.NONE);
				IUser currentUser = Application.getUser();
				apDialog.setUserIdText(String
						.valueOf(currentUser.getUserID()));
				apDialog.open();
			}
		});
		editPasswordButton.setToolTipText("密码修改");
		// 退出注销
		final Button logoutButton = new Button(this, SWT.NONE);
		GridData gd_logoutButton = new GridData(SWT.CENTER, SWT.FILL, false,
				false);
		gd_logoutButton.widthHint = 49;
		gd_logoutButton.heightHint = 30;
		logoutButton.setLayoutData(gd_logoutButton);
		logoutButton.setImage(SWTResourceManager.getImage(
				EditPasswordComposite.class,
				"/com/nordano/afc/ui/control/images/exit.png"));
		if(adapter!=null){
			logoutButton.addSelectionListener(adapter);
		}else{
			logoutButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					logout();
				}
			});
		}
		logoutButton.setToolTipText("用户注销");
	}

	/**
	 * Asks for confirmation first. Only on YES does it log the user and application names, call
	 * ThreadManager's stopAll and then dispose the enclosing shell. Answering NO leaves everything
	 * running.
	 */
	public void logout() {
		// 退出注销登录
		int ok = MessageForm.Query("用户注销提示", "确定要注销吗？", SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
		if (ok == SWT.YES) {
			S_LOG.info("用户ID：" + Application.getUser().getUserName() + " 注销"
					+ Application.getConfigProvider().getApplicationName());
			ThreadManager.getInstance().stopAll();
			getShell().dispose();
		}
	}

	public SelectionAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SelectionAdapter adapter) {
		this.adapter = adapter;
	}
	
}

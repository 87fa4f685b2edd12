/*
 * Shows a modal SWT dialog that resets one user's password to the configured default password. The
 * constructor builds every widget, and setUserIdText can prefill the id before open() is called.
 * open() centres the shell, reads the default password, then runs the event loop until the shell
 * is disposed. The OK handler looks up the user, stores the MD5 of the default, records an old/new
 * password trace, logs the action, sets result and closes the shell. open() returns that user, or
 * null if the dialog was closed any other way.
 */
package com.nordano.commons.authority.dialog;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.AuthorityRuntime;
import com.nordano.commons.authority.IBusinessLogProvider;
import com.nordano.commons.authority.control.UserIdText;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserpwdTrace;
import com.nordano.commons.codec.md5.MD5Util;
import com.nordano.commons.ui.FormUtil;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.DialogHeaderComposite;
import com.nordano.commons.ui.widgets.Button;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.ui.widgets.Label;
import com.nordano.commons.ui.widgets.Text;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ResetPSWDialog extends Dialog {

	 /**
	  * The log provider is read once, when the dialog is constructed, and both handlers share it.
	  */
	 private final IBusinessLogProvider businessLog=AuthorityRuntime.getBusinessLogProvider();
	private Text userIdText;
	/**
	 * This stays null unless a reset succeeds; open() returns it.
	 */
	protected Object result;
	protected Shell shell;

	private final class SaveSelectionAdapter extends SelectionAdapter {
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
		 * .events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			try {
				String userIdStr=userIdText.getText();
				// An empty id only shows a prompt and puts focus back on the field; no service
				// call is made.
				if(userIdStr==null||userIdStr.equals("")){
					MessageForm.Message("提示信息", "请输入用户编号。", SWT.ICON_INFORMATION);
					userIdText.setFocus();
					return;
				}
				TapUser tapUser= AuthorityModule.getUserService().getUserByUserId(userIdStr, true);
				// If no user is returned, a warning is shown and the dialog stays open so another
				// id can be tried.
				if(tapUser==null){
					MessageForm.Message("警告信息","用户编号:["+userIdStr+"]不存在或未启用。",SWT.ICON_WARNING);
					return;
				}
				// The old stored value is read before it is overwritten, so the trace can record
				// both the old and new values.
				String oldPsw=tapUser.getUserPassWord();
				// defaultPsw is assigned only in open(). If it is null, the user is left unchanged
				// and an error is logged instead.
				if(defaultPsw!=null){
					// The stored password is the MD5 digest of the default, so the trace's new
					// value is that digest too.
					tapUser.setUserPassWord(MD5Util.MD5(defaultPsw));
					AuthorityModule.getUserService().updateTapUser(tapUser);
					
					//增加用户密码修改历史
					TapUserpwdTrace tapUserPsw=new TapUserpwdTrace();
					tapUserPsw.setUserId(tapUser.getUserId());
					
					tapUserPsw.setOldUserPassWord(oldPsw);
					tapUserPsw.setNewUserPassWord(tapUser.getUserPassWord());
					AuthorityModule.getUserService().saveTapUserPswInfo(tapUserPsw);
					
					businessLog.doBizLog("重置用户ID:["+tapUser.getUserId()+"]用户名称:["+tapUser.getUserName()+"]密码操作成功。");
					// result is set before close, because closing disposes the shell and ends the
					// loop in open(), which then returns result.
					result = tapUser;
					shell.close();
				}else{
					MessageForm.Message("警告信息","重置密码失败。",SWT.ICON_WARNING);
					businessLog.doBizErrorLog("读取本地配置文件异常,重置密码失败。");
				}
			} catch (Exception ex) {
				businessLog.doBizErrorLog("重置密码操作出错。", ex);
				MessageForm.Message("错误信息","重置密码失败。",SWT.ICON_ERROR);
			}
		}
	}


	/**
	 * Widgets are created here rather than in open(), so setUserIdText works on a new instance
	 * before it is shown.
	 */
	public ResetPSWDialog(Shell parent, int style) {
		super(parent, style);
		createContents();
	
	}

	public ResetPSWDialog(Shell parent) {
		this(parent, SWT.NONE);
	}

	private String defaultPsw=null;
	public Object open() {
		// Centring uses the 368x241 size set in createContents.
		shell.setLocation(FormUtil.getCenterLocation(shell.getSize().x, shell.getSize().y));
		shell.open();
		
		// This is read before the event loop starts, so it is already set when the OK handler
		// runs.
		defaultPsw=AuthorityRuntime.getDefaultUserPassword();
		shell.layout();
		Display display = getParent().getDisplay();
		// This blocks the caller until the shell is disposed, by OK success, Cancel or the window
		// close.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	protected void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		shell.setLayout(gridLayout);
		shell.setSize(368, 241);
		shell.setText("权限管理");
		shell.setImage (SWTResourceManager.getImage(Shell.class, "/com/nordano/afc/images/logo.png"));
		
		DialogHeaderComposite nordanoLogoComposite = new DialogHeaderComposite(shell,SWT.NONE);
		nordanoLogoComposite.setDescription("描述:对应用户编号的用户密码重置");
		nordanoLogoComposite.setTitle("用户密码重置");
		final GridData gd_nordanoLogoComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_nordanoLogoComposite.heightHint = 70;
		nordanoLogoComposite.setLayoutData(gd_nordanoLogoComposite);
		
		EnhanceComposite enhanceComposite = new EnhanceComposite(shell, SWT.BORDER);
		final GridData gd_enhanceComposite = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_enhanceComposite.heightHint = 78;
		gd_enhanceComposite.widthHint = 226;
		enhanceComposite.setLayoutData(gd_enhanceComposite);
		
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginHeight = 0;
		gridLayout_1.marginWidth = 40;
		gridLayout_1.numColumns = 2;
		enhanceComposite.setLayout(gridLayout_1);
		// The two empty labels fill the first row of the two-column grid, which pushes the id row
		// down.
		new Label(enhanceComposite,SWT.NONE);
		new Label(enhanceComposite,SWT.NONE);
		
		Label label = new Label(enhanceComposite,SWT.NONE);
		label.setText("用户编号:");
		userIdText = new UserIdText(enhanceComposite,SWT.BORDER);
		final GridData gd_userIdText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		userIdText.setLayoutData(gd_userIdText);
		
		final Label label_3 = new Label(shell,SWT.SEPARATOR|SWT.HORIZONTAL);
		label_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		label_3.setText("Label");

		final EnhanceComposite enhanceComposite_1 = new EnhanceComposite(shell,SWT.NONE);
		final GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.verticalSpacing = 0;
		gridLayout_2.marginWidth = 20;
		gridLayout_2.marginHeight = 15;
		gridLayout_2.horizontalSpacing = 20;
		gridLayout_2.numColumns = 2;
		enhanceComposite_1.setLayout(gridLayout_2);
		final GridData gd_enhanceComposite_1 = new GridData(SWT.TRAIL, SWT.CENTER, false, false);
		enhanceComposite_1.setLayoutData(gd_enhanceComposite_1);

		Button button = new Button(enhanceComposite_1,SWT.NONE);
		button.setLayoutData(new GridData(70, 30));
		// As the default button, OK is triggered by pressing Enter in the id field.
		shell.setDefaultButton(button);
		button.setText("确定(&O)");
		button.addSelectionListener(new SaveSelectionAdapter());

		Button button_1 = new Button(enhanceComposite_1,SWT.NONE);
		final GridData gd_button_1 = new GridData(70, 30);
		button_1.setLayoutData(gd_button_1);
		button_1.setText("取消(&C)");
		button_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closing without setting result makes open() return null.
				shell.close();
			}
		});
	}


	
	/**
	 * The id is set both as display text and as the control's object value, before any lookup
	 * runs.
	 */
	public void setUserIdText(String userId){
		userIdText.setText(userId);
		userIdText.setObjectValue(userId);
	}
}

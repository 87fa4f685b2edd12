/*
 * Modal dialog that changes a user's password after checking the old one. The constructor builds
 * all widgets, and open centers the shell and runs the event loop until it is disposed. It then
 * returns result, which holds the updated TapUser only after a successful save and stays null on
 * cancel or close. Validation, the MD5 comparison, the update, the password trace record and the
 * business log all run in SaveSelectionAdapter, while KeyPress limits what can be typed into the
 * three password fields.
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
import com.nordano.commons.ui.widgets.Text;
import com.swtdesigner.SWTResourceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 修改密码窗口
 * 
 */
public class AlterPSWDialog extends Dialog {
	/**
	 * Returned by open; set only by the save handler, as its final step.
	 */
	protected Object result;
	/**
	 * Fetched from the runtime once, when the dialog is constructed, and used for both success and
	 * error logs.
	 */
	private final IBusinessLogProvider businessLog = AuthorityRuntime
			.getBusinessLogProvider();

	protected Shell shell;
	private Text rePswText;
	private Text newPswText;
	private Text oldPswText;

	/**
	 * When false, the default, setUserIdText locks the user number field after filling it.
	 */
	private boolean isTextEnable = false;

	public AlterPSWDialog(Shell parent, int style) {
		super(parent, style);
		// Widgets exist from construction on, so setUserIdText may be called before open.
		createContents();
	}

	public AlterPSWDialog(Shell parent) {
		this(parent, SWT.NONE);
	}

	public Object open() {
		shell.setLocation(FormUtil.getCenterLocation(shell.getSize().x, shell
				.getSize().y));
		shell.open();
		shell.layout();
		Display display = this.getParent().getDisplay();
		// Blocks the caller until the shell is disposed by OK, Cancel or the close box,
		// dispatching events meanwhile.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

	protected void createContents() {
		shell = new Shell(this.getParent(), SWT.TITLE | SWT.CLOSE | SWT.BORDER
				| SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		shell.setLayout(gridLayout);
		shell.setSize(387, 296);
		shell.setImage(SWTResourceManager.getImage(Shell.class,
				"/com/nordano/afc/images/logo.png"));
		shell.setText("修改密码");

		DialogHeaderComposite nordanoLogoComposite = new DialogHeaderComposite(shell, SWT.NONE);
		nordanoLogoComposite.setDescription("描述：修改用户密码");
		nordanoLogoComposite.setTitle("密码修改");
		GridData gd_nordanoLogoComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_nordanoLogoComposite.heightHint = 70;
		gd_nordanoLogoComposite.widthHint = 445;
		nordanoLogoComposite.setLayoutData(gd_nordanoLogoComposite);

		EnhanceComposite enhanceComposite = new EnhanceComposite(shell, SWT.NONE);
		GridData gd_enhanceComposite = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd_enhanceComposite.heightHint = 137;
		enhanceComposite.setLayoutData(gd_enhanceComposite);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginHeight = 20;
		gridLayout_1.marginWidth = 50;
		gridLayout_1.numColumns = 2;
		enhanceComposite.setLayout(gridLayout_1);
		Label label = new Label(enhanceComposite, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("用户编号：");
		userIdText = new UserIdText(enhanceComposite, SWT.BORDER);
		GridData gd_userIdText = new GridData(SWT.FILL, SWT.FILL, true, false);
		userIdText.setLayoutData(gd_userIdText);

		Label label_1 = new Label(enhanceComposite, SWT.NONE);
		label_1.setLayoutData(new GridData());
		label_1.setText("原密码：");
		
		oldPswText = new Text(enhanceComposite, SWT.PASSWORD | SWT.BORDER);
		// Each password field holds at most 18 characters and gets its own KeyPress filter.
		oldPswText.setTextLimit(18);
		
		GridData gd_oldPswText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		oldPswText.setLayoutData(gd_oldPswText);
		oldPswText.addKeyListener(new KeyPress());
		Label label_2 = new Label(enhanceComposite, SWT.NONE);
		label_2.setLayoutData(new GridData());
		label_2.setText("新密码：");
		newPswText = new Text(enhanceComposite, SWT.PASSWORD | SWT.BORDER);
		newPswText.setTextLimit(18);
		GridData gd_newPswText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		newPswText.setLayoutData(gd_newPswText);
		newPswText.addKeyListener(new KeyPress());
		Label label_3 = new Label(enhanceComposite, SWT.NONE);
		label_3.setLayoutData(new GridData());
		label_3.setText("确认新密码：");
		rePswText = new Text(enhanceComposite, SWT.PASSWORD | SWT.BORDER);
		rePswText.setTextLimit(18);
		GridData gd_rePswText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		rePswText.setLayoutData(gd_rePswText);
		rePswText.addKeyListener(new KeyPress());

		Label label_4 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		EnhanceComposite enhanceComposite_1 = new EnhanceComposite(shell, SWT.NONE);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.marginHeight = 0;
		gridLayout_2.marginTop = 15;
		gridLayout_2.marginWidth = 20;
		gridLayout_2.horizontalSpacing = 20;
		gridLayout_2.numColumns = 2;
		enhanceComposite_1.setLayout(gridLayout_2);
		GridData gd_enhanceComposite_1 = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		gd_enhanceComposite_1.heightHint = 60;
		enhanceComposite_1.setLayoutData(gd_enhanceComposite_1);

		Button button = new Button(enhanceComposite_1, SWT.NONE);
		button.setLayoutData(new GridData(70, 30));
		// As the default button, OK fires on Enter in any field; KeyPress lets CR pass for that.
		shell.setDefaultButton(button);
		button.setText("确定(&O)");
		button.addSelectionListener(new SaveSelectionAdapter());

		Button button_1 = new Button(enhanceComposite_1, SWT.NONE);
		button_1.setLayoutData(new GridData(70, 30));
		button_1.setText("取消(&C)");
		button_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closing here skips the save handler, so result stays null.
				shell.close();
			}
		});

	}

	/**
	 * Assigned in createContents; it holds a UserIdText, so that field's own length and character
	 * checks apply.
	 */
	private Text userIdText;

	public void setUserIdText(String userId) {
		userIdText.setObjectValue(userId);
		// The lock is applied only while enabling is off, so setTextEnable must be called before
		// this method, and a later call does not unlock a field already locked.
		if (!isTextEnable) {
			userIdText.setEnabled(isTextEnable);
			userIdText.setEditable(isTextEnable);
		}
	}

	public boolean isTextEnable() {
		return isTextEnable;
	}

	public void setTextEnable(boolean isTextEnable) {
		this.isTextEnable = isTextEnable;
	}

	private final class SaveSelectionAdapter extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			try {
				
				
				String userIdStr = userIdText.getText();
				// The user number is checked for emptiness without trimming, while the password
				// fields below are trimmed first.
				if (userIdStr == null || userIdStr.equals("")) {
					MessageForm.Message("提示信息", "请输入用户编号。",
							SWT.ICON_INFORMATION);
					userIdText.setFocus();
					return;
				}
				
				// Trimming before hashing means leading or trailing spaces never reach the hash.
				String oldPswStr = oldPswText.getText().trim();
				if (oldPswStr == null || oldPswStr.length() == 0) {
					MessageForm.Message("提示信息", "请输入原密码。",
							SWT.ICON_INFORMATION);
					oldPswText.setFocus();
					return;
				}
				
				String newPswStr = newPswText.getText().trim();
    			if (newPswStr == null || newPswStr.length() == 0) {
    				MessageForm.Message("提示信息", "请输入新密码。",
    						SWT.ICON_INFORMATION);
    				newPswText.setFocus();
    				return;
    			}
				String rePswStr = rePswText.getText().trim();
				if (rePswStr == null || rePswStr.length() == 0) {
					MessageForm.Message("提示信息", "请确认新密码。",
							SWT.ICON_INFORMATION);
					rePswText.setFocus();
					return;
				}

				if (!newPswStr.equals(rePswStr)) {
					
					MessageForm
							.Message("警告信息", "两次新密码输入不一致。", SWT.ICON_WARNING);
					// On a mismatch only the confirmation is cleared; the new password is kept.
					rePswText.setText("");
					rePswText.setFocus();
					return;
				}
				
				// A null user is reported as a number that does not exist or is not enabled, and
				// nothing is saved.
				TapUser tapUser = AuthorityModule.getUserService()
						.getUserByUserId(userIdStr, true);
				if (tapUser == null) {
					MessageForm.Message("警告信息", new StringBuilder("用户编号:[")
							.append(userIdStr).append("]不存在或未启用。")
							.toString(), SWT.ICON_WARNING);
					return;
				}
				
				String realPsw = tapUser.getUserPassWord();
				
				String md5OldPswStr = MD5Util.MD5(oldPswStr);
				
				// The stored password must be in the same MD5Util form, since the hash of the
				// typed old password is compared to it as a plain string.
				if (!md5OldPswStr.equals(realPsw)) {
					MessageForm.Message("警告信息", "原密码与用户不匹配，请重新输入。", SWT.ICON_WARNING);
					oldPswText.setText("");
					oldPswText.setFocus();
					return;
				}

				// Order matters: the user is updated first, then the trace with old and new hashes
				// is saved, then the business log is written, and result is set last, so the
				// caller gets a user only when each step returned.
				tapUser.setUserPassWord(MD5Util.MD5(newPswStr));

				AuthorityModule.getUserService().updateTapUser(tapUser);
				
				//保存修改密码日志
				TapUserpwdTrace tapUserPsw =new TapUserpwdTrace();
				tapUserPsw.setUserId(tapUser.getUserId());
				tapUserPsw.setOldUserPassWord(md5OldPswStr);
				// The new hash is read back from the user object, so it matches what was passed to
				// updateTapUser.
				tapUserPsw.setNewUserPassWord(tapUser.getUserPassWord());

				AuthorityModule.getUserService().saveTapUserPswInfo(tapUserPsw);
				
				businessLog.doBizLog(new StringBuilder("修改用户ID：[")
						.append(tapUser.getUserId()).append("],用户名称：[")
						.append(tapUser.getUserName()).append("] 密码成功。")
						.toString());
				result = tapUser;
				shell.close();
			} catch (Exception ex) {
				businessLog.doBizErrorLog("密码修改出错。", ex);
				MessageForm.Message("错误信息", "密码修改失败。", SWT.ICON_ERROR);
			}
		}
	};

	private final class KeyPress extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			// Navigation and editing keys return early and are never filtered.
			switch (e.keyCode) {
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
			case SWT.BS:
			case SWT.TAB:
			case SWT.ESC:
			case SWT.DEL:
			case SWT.LF:
			case SWT.CR:
				return;
			}
			if (e.getSource() instanceof Text) {
				Text text = (Text) e.getSource();

				String patternString = "^\\w+$";
				Pattern pattern = Pattern.compile(patternString);
				// The typed character is appended to the end of the whole text wherever the caret
				// is, and the result must be one or more word characters: with "ab1", '_' is
				// accepted and '-' is refused.
				String pswText = text.getText() + e.character;
				Matcher matcher = pattern.matcher(pswText);
				boolean isValidate = matcher.matches();
				if (!isValidate) {
					e.doit = false;
				}

			}
		}
	};

}

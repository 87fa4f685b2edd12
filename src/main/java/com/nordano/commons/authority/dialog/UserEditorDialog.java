/*
 * A modal SWT dialog that creates, modifies or shows a user, with basic fields in a form editor
 * and roles in a role tree. The constructor builds the widgets. Callers then call setEditorMode
 * and, to modify or view, setTapUser, and finally open, which runs the event loop until the shell
 * is disposed and returns the saved user. The confirm listener reads the form entity and checks it
 * against the shared editorMode. It then saves through the user service with the checked role ids
 * and closes the shell.
 */
package com.nordano.commons.authority.dialog;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.AuthorityRuntime;
import com.nordano.commons.authority.BackgroundUser;
import com.nordano.commons.authority.IBusinessLogProvider;
import com.nordano.commons.authority.ITapUserForm;
import com.nordano.commons.authority.control.RoleTableTree;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserToRole;
import com.nordano.commons.codec.md5.MD5Util;
import com.nordano.commons.framework.function.form.Form;
import com.nordano.commons.framework.view.form.FormEditor;
import com.nordano.commons.ui.FormUtil;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.DialogHeaderComposite;
import com.nordano.commons.ui.widgets.Button;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.util.lang.DateTimeUtil;
import com.swtdesigner.SWTResourceManager;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 通用<b>用户、权限</b>模块<br>
 * 对新建和修改用户界面的功能实现和处理的窗口
 * @see Dialog
 */
public class UserEditorDialog extends Dialog {
	/**
	 * 日志
	 */
	private final Log logger = LogFactory.getLog(UserEditorDialog.class);
	/**
	 * 窗口返回结果
	 */
	private Object result;
	/**
	 * 窗口
	 */
	private Shell shell;
	
	/**
	 * 窗口操作模式（0：新建，1：修改，2：查看）
	 */
	private int editorMode = 0;
	
	/**
	 * 修改用户时的用户实例 
	 */
	private TapUser tapUser;
	
	/**
	 * 对话框头信息类
	 */
	private DialogHeaderComposite nordanoLogoComposite;
	/**
	 * 默认密码
	 */
	private String defaultPsw=null;
	/**
	 * 表格树
	 */
	private RoleTableTree tableTree;
	
	/**
	 * 基础信息编辑器
	 */
	private FormEditor<ITapUserForm> editor;
	/**
	 * 提交按钮
	 */
	private Button submitButton;
	/**
	 * 取消按钮
	 */
	private Button cancelButton;
	
	/**
	 * 业务日志提供类
	 */
	private final IBusinessLogProvider businessLog = AuthorityRuntime.getBusinessLogProvider();
	
	
	/**
	 * 构造函数，由父窗口和样式控制参数构造函数
	 * @param parent 父窗口
	 * @param style 样式
	 */
	public UserEditorDialog(Shell parent, int style) {
		// createContents uses getParent(), so the superclass must store the parent first.
		super(parent, style);
		createContents();

		
	}
	
	/**
	 * 构造函数，由父窗口构造
	 * @param parent 父窗口
	 */
	public UserEditorDialog(Shell parent) {
		this(parent, SWT.NONE);
	}
	
	/**
	 * 打开窗口并等待其关闭
	 * @return 窗口返回结果
	 */
	public Object open() {
		// The width and height hints of 600 and 537 give the preferred size, and the shell is then
		// centred with that size.
		shell.setSize(shell.computeSize(600, 537));
		shell.setLocation(FormUtil.getCenterLocation(shell.getSize().x, shell.getSize().y));
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// shell.close() disposes the shell, which ends this loop; result stays null unless a save
		// succeeded.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
	
	/**
	 * 初始化创建一套对话框窗口
	 */
	protected void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		shell.setLayout(gridLayout);
		shell.setImage(SWTResourceManager.getImage(Shell.class, "/com/nordano/afc/images/logo.png"));
		
		nordanoLogoComposite = new DialogHeaderComposite(shell, SWT.NONE);
		// These header texts are placeholders that setEditorMode replaces.
		nordanoLogoComposite.setDescription("\n进行用户信息的新建，其中蓝色标签的为必填项");
		nordanoLogoComposite.setTitle("用户新建");
		GridData gd_nordanoLogoComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_nordanoLogoComposite.heightHint = 70;
		nordanoLogoComposite.setLayoutData(gd_nordanoLogoComposite);
		
		EnhanceComposite enhanceComposite = new EnhanceComposite(shell, SWT.NONE);
		GridData gd_roleComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
		enhanceComposite.setLayoutData(gd_roleComposite);
		GridLayout gridLayout_4 = new GridLayout();
		gridLayout_4.marginWidth = 5;
		enhanceComposite.setLayout(gridLayout_4);
		//基础信息编辑器
		editor = new FormEditor<ITapUserForm>(enhanceComposite, SWT.BORDER);
		GridData gd_compositeMain = new GridData(SWT.FILL, SWT.FILL, true, false);
		editor.setLayoutData(gd_compositeMain);
		editor.layout();
		
		//表格树
		tableTree = new RoleTableTree(enhanceComposite, SWT.BORDER);
		GridData gd_tableTree = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableTree.setLayoutData(gd_tableTree);
		
		Label label_6 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		EnhanceComposite buttonComposite = new EnhanceComposite(shell, SWT.NONE);
		GridData gd_buttonComposite = new GridData(SWT.TRAIL, SWT.CENTER, false, false);
		gd_buttonComposite.heightHint = 60;
		buttonComposite.setLayoutData(gd_buttonComposite);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.marginHeight = 0;
		gridLayout_3.marginRight = 20;
		gridLayout_3.marginTop = 15;
		gridLayout_3.verticalSpacing = 0;
		gridLayout_3.marginWidth = 0;
		gridLayout_3.horizontalSpacing = 20;
		gridLayout_3.numColumns = 2;
		buttonComposite.setLayout(gridLayout_3);
		
		submitButton = new Button(buttonComposite, SWT.NONE);
		submitButton.setLayoutData(new GridData(70, 30));
		// Making this the default button lets Enter trigger the save listener.
		shell.setDefaultButton(submitButton);
		submitButton.setText("确定(&O)");
		submitButton.addSelectionListener(new SaveSelectionAdapter());
		
		cancelButton = new Button(buttonComposite, SWT.NONE);
		cancelButton.setLayoutData(new GridData(70, 30));
		cancelButton.setText("取 消(&C)");
		// Cancel closes without touching result, so open returns null.
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
	}

	/**
	 * 点击确定按钮的监听适配器
	 * @see SelectionAdapter
	 */
	private class SaveSelectionAdapter extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			//查看模式下直接关闭
			if(editorMode == 2) {
				shell.close();
			}
			//窗口已关闭则不再处理
			if(shell.isDisposed()) {
				return;
			}
			try {
				// getEntity gives the form's current values, and toTapUser turns them into the
				// user that is checked and saved.
				ITapUserForm tapUserForm = editor.getForm().getEntity();
				logger.debug("tapUserForm-->" + ReflectionToStringBuilder.toString(tapUserForm));
				
				TapUser tUser = tapUserForm.toTapUser();
				logger.debug("\nsubmitButton----->tUser=" + ReflectionToStringBuilder.toString(tUser)+"\ntapUser"+ReflectionToStringBuilder.toString(tapUser));
				//用户新建时的校验
				if(editorMode == 0) {
					// New users are checked in this order: both fields blank, id blank, reserved
					// id, name blank, id already stored; for example id "  " with name "Tom"
					// reaches the second branch.
					if((tUser.getUserId() == null || tUser.getUserId().trim().equals("")) && (tUser.getUserName() == null || tUser.getUserName().trim().equals(""))) {
						MessageForm.Message("提示信息", "请输入用户编号和名称。", SWT.ICON_INFORMATION);
						return;
					} else if(tUser.getUserId() == null || tUser.getUserId().trim().equals("")) {
						MessageForm.Message("提示信息", "请输入用户编号。", SWT.ICON_INFORMATION);
						return;
					}
					
					//判断输入的人员编号是不是特殊系统编号
					if(tUser.getUserId().trim().equals(BackgroundUser.COMPUTER.getUserId())) { 
						MessageForm.Message("提示信息", "用户编号\"0\"为\"" + BackgroundUser.COMPUTER.getUserName() + "\"专用编号，请输入其它编号。", SWT.ICON_INFORMATION);
						return;
					}
					if(tUser.getUserName() == null || tUser.getUserName().trim().equals("")) {
						MessageForm.Message("提示信息", "请输入用户名称。", SWT.ICON_INFORMATION);
						return;
					}
					TapUser temp = AuthorityModule.getUserService().getUserByUserId(tUser.getUserId(),false);
					if (temp != null) {
						MessageForm.Message("提示信息", "用户编号已存在，请重新输入。", SWT.ICON_INFORMATION);
						return;
					}
					// defaultPsw is only filled by setEditorMode(0), and its MD5 hash becomes the
					// stored password.
					if(defaultPsw != null) {
						tUser.setUserPassWord(MD5Util.MD5(defaultPsw));
					}
				} else {
					// Outside new mode only the name is required, because view mode has already
					// returned.
					if(tUser.getUserName() == null || tUser.getUserName().trim().equals("")) {
						MessageForm.Message("提示信息", "请输入用户名称。", SWT.ICON_INFORMATION);
						return;
					}
				}
				// A card number is a duplicate when another user with a different id holds the
				// same card; for example, if user "1001" has card "C1", saving "1002" with "C1" is
				// rejected, but re-saving "1001" is not.
				boolean flag = false;
				List<TapUser> tapUserList = AuthorityModule.getUserService().getAllTapUser();
				for(TapUser user: tapUserList)
				{
					if(user.getUserIdCard() != null && user.getUserId() != null && user.getUserIdCard().equals(tUser.getUserIdCard()) && user.getUserId().compareTo(tUser.getUserId()) != 0)
					{
						flag = true;
						break;
					}
				}
				if(flag)
				{
					MessageForm.Message("提示信息", "员工卡号已存在，请重新输入。\n（员工卡号输入为空时默认与用户编号相同）", SWT.ICON_INFORMATION);
					return;
				}
				// today is the current date parsed back at midnight, and the validity must be
				// strictly after it, so a validity equal to that midnight is rejected.
				Date validata = tUser.getValidityPeriod();
				Date today= DateTimeUtil.parseStringToDate(DateTimeUtil.getCurrentDateString(), "yyyy-MM-dd");
				if (validata != null && !validata.after(today)){
					MessageForm.Message("提示信息", "有效期应大于当前时间。", SWT.ICON_INFORMATION);
					return;						
				}
				Date effectDateTime = tUser.getEffectDateTime();
				// The effect time may equal the validity date; only a strictly later effect time
				// is rejected.
				if (effectDateTime != null && validata != null && effectDateTime.after(validata)){
					MessageForm.Message("提示信息", "生效时间应在有效期之前。", SWT.ICON_INFORMATION);
					return;
				}
				
				//为用户分配的权限
				List<Long> roleIdList = tableTree.getSelectedRoleIds();
				//没有分配任何角色信息则予以提示，选择“是”返回继续设置权限
				if(roleIdList.isEmpty()) {
					// Choosing Yes returns with the dialog still open so roles can be checked; No
					// goes on saving with an empty role list.
					int response = MessageForm.Query("确认信息","没有添加用户权限,是否进行权限设置？\n选择“是”，添加权限；选择“否”，继续保存。",SWT.YES |  SWT.NO);
					if(response == SWT.YES) {
						return;
					}
				}
				
				// The name and card number are stored trimmed.
				tUser.setUserName(tUser.getUserName().trim());
				tUser.setUserIdCard(tUser.getUserIdCard().trim());
				if(editorMode == 0) {
					// A new user and its role links are saved together, then a business log entry
					// and a success message follow.
					AuthorityModule.getUserService().saveUserAndRole(tUser, roleIdList);
					businessLog.doBizLog("新建用户信息" + tUser.getUserName() + "保存成功。");
					MessageForm.Message("提示信息", "新建用户成功。", SWT.ICON_INFORMATION);
				} else {
					// The password is taken from the copy made in setTapUser, so saving a
					// modification leaves the stored password as it was.
					tUser.setUserPassWord(tapUser.getUserPassWord());
					AuthorityModule.getUserService().updateUserAndRoleRelation(tUser, roleIdList);
					businessLog.doBizLog("修改用户信息,用户ID：[" + tUser.getUserId() + "] 用户名称：[" + tUser.getUserName() + "] 保存成功。");
					MessageForm.Message("提示信息", "修改用户成功。", SWT.ICON_INFORMATION);
				}
				// open returns this result once the shell is disposed.
				result = tUser;
				shell.close();
			} catch (Exception ex) {
				// Any failure during checks or saving is written to the business error log and
				// reported, and the dialog stays open.
				businessLog.doBizErrorLog("编辑用户信息出错。", ex);
				MessageForm.Message("错误信息", "编辑用户信息失败。", SWT.ICON_ERROR);
			}	
		}
	}

	/**
	 * 获取窗口操作模式
	 * @return 窗口操作模式对应的数字
	 */
	public int getEditorMode() {
		return editorMode;
	}

	/**
	 * 根据操作模式的数字，设置标题、描述及按钮的显示性
	 * @param editorMode 窗口操作模式对应的数字
	 */
	public void setEditorMode(int editorMode) {
		// Mode 0 is new, 1 is modify, and any other value is handled as view.
		this.editorMode = editorMode;
		if (editorMode == 0) {
			// The default password is read only here, so the hash step at save time applies only
			// after this call.
			defaultPsw = AuthorityRuntime.getDefaultUserPassword();
			nordanoLogoComposite.setDescription("描述：进行用户信息的新建(其中带*为必填项)");
			nordanoLogoComposite.setTitle("用户新建");
			// New mode builds its own one-column form from the "TapUserForm" definition; modify
			// and view rely on setTapUser for the form.
			Form<ITapUserForm> tapUserForm = new Form<ITapUserForm>(AuthorityRuntime.getTapUserForm("TapUserForm"));
			tapUserForm.setColums(1);
			editor.setForm(tapUserForm);
		} else if (editorMode == 1) {
			nordanoLogoComposite.setDescription("描述：进行用户信息的修改(其中带*为必填项)");
			nordanoLogoComposite.setTitle("用户修改");
		} else {
			String desc = "";
			// The hint is appended only when AuthorityRuntime.isDoubleClickTable4View() returns
			// false.
			if (!AuthorityRuntime.isDoubleClickTable4View()){
				desc = "（注意：进行修改操作请点击“修改角色”按钮）" ;
			}
			nordanoLogoComposite.setDescription("描述：查看用户信息" + desc);
			nordanoLogoComposite.setTitle("用户查看");
			// View mode hides the confirm button, and the cancel button becomes a close button.
			submitButton.setVisible(false);
			cancelButton.setText("关 闭(&C)");
		}
		// Calling this before open gives the window the same title as the header.
		shell.setText(nordanoLogoComposite.getTitle());//窗口标题与头信息标题保持一致
	}
	
	/**
	 *返回修改的用户 
	 *@return 修改的用户
	 */
	public TapUser getTapUser() {
		return tapUser;
	}
	
	/**
	 * 设置修改的用户
	 * @param tapUser 修改的用户
	 */
	public void setTapUser(TapUser tapUser) {
		try {
			// The stored copy supplies the password at save time; if cloning fails, the given
			// instance is kept instead and the error is logged.
			this.tapUser = tapUser.clone();
		} catch (CloneNotSupportedException e) {
			this.tapUser = tapUser;
			logger.error("TapUser clone error...", e);
		}
		// The form is filled from the given user and opened in MODIFY mode with one column,
		// whatever editorMode is.
		ITapUserForm tapUserForm = AuthorityRuntime.getTapUserForm("TapModifyUserForm");
		tapUserForm.fromTpaUser(tapUser);
		Form<ITapUserForm> form = new Form<ITapUserForm>(tapUserForm);
		form.setFormMode(Form.FormMode.MODIFY);
		form.setColums(1);
		editor.setForm(form);
		
		//设置表格树选中状态
		List<TapUserToRole> tempList = AuthorityModule.getUserService().getTapUserToRoleByUserId(tapUser.getUserId());
		tableTree.setTreeItemsChecked(tempList);
	}
}

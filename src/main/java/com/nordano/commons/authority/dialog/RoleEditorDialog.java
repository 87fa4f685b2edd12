/*
 * Provides a modal SWT dialog for creating, editing or viewing a role, with its name and expiry
 * fields, a deployment-type combo, deployment-point checkboxes and a checked function tree. The
 * constructor builds every widget and loads the combo. Choosing a combo entry rebuilds the
 * function tree and the point buttons for that type. Callers then set the editor mode and the
 * role, and call open, which blocks until the shell is disposed. The submit listener checks the
 * form, the chosen points and functions, and name uniqueness, saves through the user service,
 * stores the saved role as the result and closes the shell.
 */
package com.nordano.commons.authority.dialog;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.AuthorityRuntime;
import com.nordano.commons.authority.IBusinessLogProvider;
import com.nordano.commons.authority.ITapRoleForm;
import com.nordano.commons.authority.control.DeploymentPointComposite;
import com.nordano.commons.authority.control.FunctionTree;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapRoleToDeploy;
import com.nordano.commons.authority.entity.TapRoleToFunc;
import com.nordano.commons.authority.utils.XMLTreeUtils;
import com.nordano.commons.authority.xml.deloyment.DeploymentEntity;
import com.nordano.commons.authority.xml.deloyment.DeploymentPointEntity;
import com.nordano.commons.framework.function.form.Form;
import com.nordano.commons.framework.view.form.FormEditor;
import com.nordano.commons.ui.FormUtil;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.DialogHeaderComposite;
import com.nordano.commons.ui.widgets.Button;
import com.nordano.commons.ui.widgets.Combo;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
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

public class RoleEditorDialog extends Dialog {
	private final Log logger = LogFactory.getLog(RoleEditorDialog.class);
	private final IBusinessLogProvider businessLog = AuthorityRuntime.getBusinessLogProvider();
	private Combo deploymentTypeCombo;
	/**
	 * Stays null unless a save succeeds, so open returns null when the dialog is cancelled, closed
	 * or only viewed.
	 */
	protected Object result;
	protected Shell shell;
	private FunctionTree functionTree;
	/**
	 * Copy of the role being edited, set by setTapRole; its id drives duplicate checking and the
	 * update path in alter mode.
	 */
	private TapRole tapRole;
	private short versionType;
	private int editorMode = 0; // 0:新增 1:修改 2:查看
	private DialogHeaderComposite nordanoLogoComposite;
	private XMLTreeUtils xmlTreeUtils = XMLTreeUtils.getInstace();
	private DeploymentPointComposite deploymentPointScrolledComposite;
	/**
	 * Holds the role form; it is empty until setTapRole installs one, and the submit listener
	 * reads the entity from it.
	 */
	private FormEditor<ITapRoleForm> editor;
	private Button submitButton;
	private Button cancelButton;

	/**
	 * Rebuilds the function tree and the deployment-point buttons whenever the combo selection
	 * changes, including the programmatic notifications from initTypeCombo and setTapRole.
	 */
	private final class ComboSelectionAdapter extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			// A selection index of -1 means nothing is chosen, for example after removeAll, so
			// nothing is rebuilt.
			if (deploymentTypeCombo.getSelectionIndex()>-1) {
				Object value = deploymentTypeCombo.getObjectValue();
				if (value == null) {
					return;
				}
				String dType = value.toString();
				functionTree.getSubTreeByDeploymentType(AuthorityModule.FUNTION_CONFIG_PATH, dType);
				deploymentPointScrolledComposite.initButton(dType);
				// Rebuilding clears the checks, so in alter mode the stored role's functions and
				// points are checked again; this needs tapRole already set.
				if (editorMode == AuthorityModule.EDITOR_MODE.ALTER.getModeType()) {
					setControlCheckStatus(tapRole);
				}
			}

		}
	}

	/**
	 * Runs the whole save path: validation, then duplicate check, then insert or update, then
	 * closing; any exception leaves the dialog open with an error message.
	 */
	private final class SaveSelectionListener extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			if (editorMode == AuthorityModule.EDITOR_MODE.VIEW.getModeType()) {
				shell.close();
			}
			// Closing the shell above disposes it, so in view mode this return ends the handler
			// before anything is read or saved.
			if (shell.isDisposed()) {
				return;
			}
			try {
				TapRole tapRole = editor.getForm().getEntity().toTapRole();
				// Every saved role gets line and station zero, whatever the form entity held.
				tapRole.setLineId((short)0);
				tapRole.setStationId(0);
				logger.debug("tapRole="+ReflectionToStringBuilder.toString(tapRole));
				List<Integer> functinosList = getFunctionTree().getFunctions();
				List<DeploymentPointEntity> deploymentList = deploymentPointScrolledComposite.getCheckedButtons();
				// Checks run in a fixed order and only the first failure is shown; each failure
				// leaves the dialog open for correction.
				if (tapRole.getRoleName()== null || tapRole.getRoleName().trim().equals("")) {
					MessageForm.Message("提示信息", "角色名称不能为空。", SWT.ICON_INFORMATION);
				}
				else if(!tapRole.getExpirationDateTime().after(new Date())) {
					MessageForm.Message("提示信息", "角色过期时间应大于当前时间。", SWT.ICON_INFORMATION);
				}
				else if (deploymentList == null || functinosList == null) {
					MessageForm.Message("提示信息", "角色权限未分配。", SWT.ICON_INFORMATION);
				} else {
					List<Long> role2DeployIdList = new ArrayList<Long>();
					// Deployment points are held as strings; each is parsed to a Long, and a
					// non-numeric one throws and is caught below as a save failure.
					for (DeploymentPointEntity deploymentPointEntity : deploymentList) {
						role2DeployIdList.add(Long.parseLong(deploymentPointEntity.getDeploymentPoint()));
					}
					// 获得角色所属参数级别
					Object value = deploymentTypeCombo.getObjectValue();
					// The combo value is the deployment type, parsed as a short; the duplicate
					// check below compares names only within this type.
					if (value != null) {
						tapRole.setRoleType(Short.valueOf(value.toString()));
					}
					boolean flag = isHasSameRoleName(tapRole);
					if (flag) {
						MessageForm.Message("警告信息", "角色名称重复。", SWT.ICON_WARNING);
					} else {
						// Surrounding whitespace is removed before saving, so " Admin " is stored
						// as "Admin".
						tapRole.setRoleName(tapRole.getRoleName().trim());
						if (editorMode == AuthorityModule.EDITOR_MODE.ADD.getModeType()) {
							// The new id is one more than the current maximum, for example a
							// maximum of 41 gives 42; the string round trip only widens the int to
							// a long.
							int number = AuthorityModule.getUserService().getRoleMaxRoleId();
							long roleId= Long.parseLong("" + (number + 1));
							tapRole.setRoleId(roleId);
							AuthorityModule.getUserService().saveRoleInformation(tapRole, role2DeployIdList, functinosList);
							MessageForm.Message("提示信息", "新建角色成功。", SWT.ICON_INFORMATION);
							businessLog.doBizLog("新建角色信息" + tapRole.getRoleName() + "保存成功。");
							RoleEditorDialog.this.result = tapRole;
						} else {
							// In alter mode the id comes from the role passed to setTapRole,
							// because the form entity is a fresh object.
							tapRole.setRoleId(RoleEditorDialog.this.tapRole.getRoleId());
							AuthorityModule.getUserService().updateRoleAndFunction(tapRole, role2DeployIdList, functinosList);
							MessageForm.Message("提示信息", "修改角色成功。", SWT.ICON_INFORMATION);
							businessLog.doBizLog("修改角色信息" + tapRole.getRoleName() + "保存成功。");
							RoleEditorDialog.this.result = tapRole;
						}
						// Reached only after a successful insert or update; the validation and
						// duplicate branches keep the dialog open.
						shell.close();
					}
				}
			} catch (Exception ex) {
				businessLog.doBizErrorLog("角色保存时失败。", ex);
				MessageForm.Message("错误信息", "角色保存失败。", SWT.ICON_ERROR);
			}
		}

	}

	/**
	 * 判断在修改或者增加时申报类别下角色名称不允许重复
	 */
	private boolean isHasSameRoleName(TapRole tempRole) {
		// Scans every stored role for one with the same name and role type; a null list from the
		// service counts as no duplicate.
		boolean flag = false;
		List<TapRole> tempList = AuthorityModule.getUserService().getAllTapRole();
		if (tempList == null)
			return false;
		for (TapRole role : tempList) {
			String name =role.getRoleName();
			Short type = role.getRoleType();
			if (editorMode == AuthorityModule.EDITOR_MODE.ADD.getModeType()) {

				// In add mode any stored role with an equal name and type is a duplicate.
				if (name.equals(tempRole.getRoleName()) && type.equals(tempRole.getRoleType())) {
					flag = true;
					break;
				}
			} else if (editorMode == AuthorityModule.EDITOR_MODE.ALTER.getModeType()) {
				// In alter mode the role's own stored row is skipped by id, so saving it unchanged
				// is allowed, while another role with the same name and type is rejected. In any
				// other mode the method returns false.
				if (name.equals(tempRole.getRoleName()) && type.equals(tempRole.getRoleType()) && !tapRole.getRoleId().equals(role.getRoleId())) {// 要判断修改
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	
	/**
	 * @wbp.parser.constructor
	 */
	public RoleEditorDialog(Shell parent, int style) {
		// Widgets are built right away, so setEditorMode and setTapRole can be called before open.
		super(parent, style);
		createContents();
	}

	public RoleEditorDialog(Shell parent) {
		this(parent, SWT.NONE);
	}

	/**
	 * Centers the shell, then runs the event loop until the shell is disposed by save, cancel or
	 * the window close, and returns result.
	 */
	public Object open() {
		shell.setLocation(FormUtil.getCenterLocation(shell.getSize().x, shell.getSize().y));
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		shell.setLayout(gridLayout);
		// Fixed 550 by 620 size; open reads it to compute the centered location.
		shell.setSize(550, 620);
		shell.setImage(SWTResourceManager.getImage(Shell.class, "/com/nordano/afc/images/logo.png"));
		shell.setText("角色新建");

		nordanoLogoComposite = new DialogHeaderComposite(shell, SWT.NONE);
		nordanoLogoComposite.setTitle("角色新建");
		nordanoLogoComposite.setDescription("描述：根据所选参数级别进行角色的新建");
		GridData gd_nordanoLogoComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_nordanoLogoComposite.heightHint = 70;
		nordanoLogoComposite.setLayoutData(gd_nordanoLogoComposite);

		EnhanceComposite roleComposite = new EnhanceComposite(shell, SWT.BORDER);
		GridData gd_roleComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
		roleComposite.setLayoutData(gd_roleComposite);
		GridLayout roleCompositeLayout = new GridLayout();
		roleCompositeLayout.marginWidth = 5;
		roleComposite.setLayout(roleCompositeLayout);

		// The editor starts empty and gets its form when setTapRole is called.
		editor = new FormEditor<ITapRoleForm>(roleComposite, SWT.NONE);

		GridData gd_compositeMain = new GridData(SWT.FILL, SWT.FILL, true, false);
		editor.setLayoutData(gd_compositeMain);
		editor.layout();

		EnhanceComposite comboComposite = new EnhanceComposite(roleComposite, SWT.NONE);

		comboComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		GridLayout comboLayout = new GridLayout();
		comboLayout.numColumns = 2;
		comboComposite.setLayout(comboLayout);

		Label typeLabel = new Label(comboComposite, SWT.NONE);
		typeLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		typeLabel.setText(" 可登录类型:     ");

		deploymentTypeCombo = new Combo(comboComposite, SWT.READ_ONLY);
		GridData gd_stationCombo = new GridData(SWT.FILL, SWT.CENTER, true, true);
		deploymentTypeCombo.setLayoutData(gd_stationCombo);
		deploymentTypeCombo.addSelectionListener(new ComboSelectionAdapter());

		EnhanceComposite selectionComposite = new EnhanceComposite(roleComposite, SWT.NONE);
		selectionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout selectionLayout = new GridLayout();
		selectionLayout.makeColumnsEqualWidth = true;
		selectionLayout.marginHeight = 0;
		selectionLayout.marginWidth = 0;
		selectionLayout.numColumns = 2;
		selectionComposite.setLayout(selectionLayout);

		// The point list and the function tree share the two equal-width columns of
		// selectionComposite, side by side.
		deploymentPointScrolledComposite = new DeploymentPointComposite(selectionComposite, SWT.BORDER | SWT.V_SCROLL);
		deploymentPointScrolledComposite.setBackground(SWTResourceManager.getColor(255, 255, 255));
		GridData gd_deploymentPointComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
		deploymentPointScrolledComposite.setLayoutData(gd_deploymentPointComposite);
		functionTree = new FunctionTree(selectionComposite, SWT.BORDER | SWT.CHECK);
		functionTree.setBackground(SWTResourceManager.getColor(255, 255, 255));
		GridData gd_functionTree = new GridData(SWT.FILL, SWT.FILL, true, true);
		functionTree.setLayoutData(gd_functionTree);

		Label separatorLabel = new Label(shell, SWT.HORIZONTAL | SWT.SEPARATOR);
		separatorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		EnhanceComposite buttonComposite = new EnhanceComposite(shell, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.marginHeight = 0;
		buttonLayout.marginRight = 20;
		buttonLayout.marginWidth = 0;
		buttonLayout.marginTop = 15;
		buttonLayout.horizontalSpacing = 20;
		buttonLayout.numColumns = 2;
		buttonComposite.setLayout(buttonLayout);
		GridData gd_buttonComposite = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_buttonComposite.heightHint = 60;
		buttonComposite.setLayoutData(gd_buttonComposite);

		submitButton = new Button(buttonComposite, SWT.NONE);
		submitButton.setLayoutData(new GridData(70, 30));
		// Pressing Enter in the shell triggers the submit listener.
		shell.setDefaultButton(submitButton);
		submitButton.setText("确定(&O)");
		submitButton.addSelectionListener(new SaveSelectionListener());

		cancelButton = new Button(buttonComposite, SWT.NONE);
		cancelButton.setLayoutData(new GridData(70, 30));
		cancelButton.setText("取消(&C)");
		cancelButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		// Must come last, because loading the combo fires the selection listener, which uses the
		// function tree and point composite created above.
		initTypeCombo();
	}

	/**
	 * 加载系统包含参数服务点
	 */
	private void initTypeCombo() {
		// Fills the combo from the deployment list, using names as labels and types as values. It
		// selects the first entry and fires the selection listener so the tree and buttons match
		// it. An empty list leaves the combo without a selection.
		deploymentTypeCombo.removeAll();

		List<DeploymentEntity> dList = xmlTreeUtils.getDeploymentList();
		int size = dList.size();
		if (size == 0)
			return;
		String[] items = new String[size];
		Object[] values = new Object[size];
		int index = 0;
		// items and values are parallel arrays, so the label at index i shows the type at index i.
		for (DeploymentEntity deploymentEntity : dList) {
			items[index] = deploymentEntity.getName();
			values[index] = deploymentEntity.getType();
			index++;
		}

		deploymentTypeCombo.setItems(items);
		deploymentTypeCombo.setValues(values);
		deploymentTypeCombo.select(0);
		deploymentTypeCombo.notifyListeners(SWT.Selection, null);
	}

	/**
	 * 加载角色权限树
	 * 
	 * @param deploymentType
	 */
	public void loadXMLTreeByVersionType(String deploymentType) {
		// Public entry point for the same tree rebuild the combo listener does, for a given
		// deployment type string.
		functionTree.getSubTreeByDeploymentType(AuthorityModule.FUNTION_CONFIG_PATH, deploymentType);
	}

	public FunctionTree getFunctionTree() {
		return functionTree;
	}

	public void setFunctionTree(FunctionTree functionTree) {
		this.functionTree = functionTree;
	}

	public int getEditorMode() {
		return editorMode;
	}

	/**
	 * Mode 0 and 1 set the add and alter texts; any other value is treated as view, which hides
	 * submit and relabels cancel as close. The shell title always follows the header title.
	 */
	public void setEditorMode(int editorMode) {
		this.editorMode = editorMode;
		if (editorMode == 0) {
			nordanoLogoComposite.setTitle("角色新建");
			nordanoLogoComposite.setDescription("描述：根据所选参数级别进行角色的新建");
		} else if (editorMode == 1) {
			nordanoLogoComposite.setTitle("角色修改");
			nordanoLogoComposite.setDescription("描述：根据参数级别进行角色的修改");
		} else {
			nordanoLogoComposite.setTitle("角色查看");
			String desc = "";
			// The hint about the alter button is shown only when double-clicking a table does not
			// open view mode.
			if(!AuthorityRuntime.isDoubleClickTable4View()){
				desc = "（注意：进行修改操作请点击“修改角色”按钮）";
			}
			nordanoLogoComposite.setDescription("描述：查看角色的信息" + desc);
			submitButton.setVisible(false);
			cancelButton.setText("关 闭(&C)");
		}
		shell.setText(nordanoLogoComposite.getTitle());
	}

	public short getVersionType() {
		return versionType;
	}

	public void setVersionType(short versionType) {
		this.versionType = versionType;
	}

	public TapRole getTapRole() {
		return tapRole;
	}

	/**
	 * 根据角色id加载功能点
	 * 
	 * @param tapRole
	 */
	public void setTapRole(TapRole tapRole) {
		// Works on a clone, so the caller's object is not changed; if cloning is not supported the
		// same instance is kept.
		try {
			this.tapRole = tapRole.clone();
		} catch (CloneNotSupportedException e) {
			this.tapRole = tapRole;
			logger.error("TapRole clone error...", e);
		}
		
		ITapRoleForm roleForm = AuthorityRuntime.getTapRoleForm();
		// Without a form provider the dialog shows an error and returns, leaving the combo, tree
		// and buttons unchanged.
		if (roleForm == null) {

			businessLog.doBizErrorLog("角色信息编辑出错。");
			MessageForm.Message("错误信息", "角色信息编辑失败。", SWT.ICON_ERROR);
			return;
		}
		roleForm.fromTapRole(tapRole);
		
		Form<ITapRoleForm> inputForm = new Form<ITapRoleForm>(roleForm, 1);
		
		editor.setForm(inputForm);
		
		// The role's stored deployment ids are turned into strings to find which deployment type
		// they belong to.
		List<TapRoleToDeploy> deployList = AuthorityModule.getUserService().getTapRoleToDeployByRoleId(tapRole.getRoleId());
		List<String>tempDeploymentPointList = new ArrayList<String>();
		for (TapRoleToDeploy tapRoleToDeploy : deployList) {
			String deployId =Long.toString(tapRoleToDeploy.getDeployId());
			tempDeploymentPointList.add(deployId);
		}
		String deploymentTypeValue = xmlTreeUtils.getDeploymentTypeByDeploymentPoint(tempDeploymentPointList);
		// A found type is selected in the combo and the listener is fired, so the tree and buttons
		// are rebuilt for that type before the checks are set.
		if(deploymentTypeValue != null){
			deploymentTypeCombo.setObjectValue(deploymentTypeValue);
			deploymentTypeCombo.notifyListeners(SWT.Selection, null);
		}
		// Runs even when no type was found, so the checks land on whatever tree is currently
		// built.
		setControlCheckStatus(tapRole);
	
	}
	

	/**
	 * 根据tapRole加载功能树和服务点checkbutton
	 * 
	 * @param tapRole
	 */
	private void setControlCheckStatus(TapRole tapRole) {
		// Checks each function code and each deployment id stored for the role's id; codes or ids
		// that are not in the current tree or button set depend on how FunctionTree and
		// DeploymentPointComposite handle them.
		List<TapRoleToFunc> funcList = AuthorityModule.getUserService().getTapRoleToFuncByRoleId(tapRole.getRoleId());
		for (TapRoleToFunc temp : funcList) {
			Integer funCode = temp.getFuncCode();
			functionTree.setChecked(funCode);
		}
		List<TapRoleToDeploy> deployList = AuthorityModule.getUserService().getTapRoleToDeployByRoleId(tapRole.getRoleId());
		for (TapRoleToDeploy tapRoleToDeploy : deployList) {
			String deployId =Long.toString(tapRoleToDeploy.getDeployId());
			 deploymentPointScrolledComposite.setChecked(deployId);
		}
	}

	/**
	 * Opens a standalone dialog on a new shell in the default add mode with no role set.
	 */
	public static void main(String[] args) {
		RoleEditorDialog diaolog = new RoleEditorDialog(new Shell(), SWT.NONE);
		diaolog.open();
	}
}

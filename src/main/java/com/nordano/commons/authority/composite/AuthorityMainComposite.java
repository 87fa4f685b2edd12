/*
 * Builds the main screen of the authority module: a cool bar of tool buttons above a stacked area
 * that shows one of three panels, for users, roles or subsystems. Each built-in button is created
 * only when AuthorityModule.isContainsInConfig accepts its label, and the three radio buttons swap
 * the top control of the StackLayout. The user and role buttons act on the first selected row of
 * the matching panel's table, open editor or password dialogs, call the user service, and then
 * reload the panel while keeping its current page. Configured global actions either become extra
 * buttons backed by a reflectively created IActionHandler or, when they carry no handler, give
 * their function ID to a built-in button whose label contains their name.
 */
package com.nordano.commons.authority.composite;

import com.nordano.commons.application.Application;
import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.AuthorityRuntime;
import com.nordano.commons.authority.IActionHandler;
import com.nordano.commons.authority.IBusinessLogProvider;
import com.nordano.commons.authority.config.AuthorityAction;
import com.nordano.commons.authority.dialog.AlterPSWDialog;
import com.nordano.commons.authority.dialog.ResetPSWDialog;
import com.nordano.commons.authority.dialog.RoleEditorDialog;
import com.nordano.commons.authority.dialog.UserEditorDialog;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserToRole;
import com.nordano.commons.authority.utils.XMLTreeUtils;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.IPageChangedListener;
import com.nordano.commons.ui.control.PageNavigator;
import com.nordano.commons.ui.widgets.CoolBar;
import com.nordano.commons.ui.widgets.CoolItem;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.ui.widgets.TableView;
import com.nordano.commons.ui.widgets.ToolBar;
import com.nordano.commons.ui.widgets.ToolItem;
import com.swtdesigner.SWTResourceManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * Holds the state the button listeners share: the three panels, the StackLayout that picks one of
 * them, tool item fields that stay null when their label is not configured, and layOutMode, which
 * is 0 while the user panel is chosen and 1 after the role or subsystem button is clicked.
 */
public class AuthorityMainComposite extends EnhanceComposite {

    /**查看子系统*/
    private static final String subSysItemText ="查看子系统";
    /** 修改角色 */
    private static final String updateRoleItemText = "修改角色";
    /** 删除角色 */
    private static final String delRoleItemText = "删除角色";
    /** 新建角色 */
    private static final String newRoleItemText = "新建角色";
    /** 查询角色 */
    private static final String queryRoleItemText = "查询角色";
    /** 修改密码 */
    private static final String alterPswItemText = "修改密码";
    /** 重置密码 */
    private static final String resetPswItemText = "重置密码";
    /** 修改用户   */
    private static final String updateUserItemText = "修改用户";
    /** 删除用户 */
    private static final String delUserItemText = "删除用户";
    /** 新建用户 */
    private static final String newUserItemText = "新建用户";
    /** 查询用户 */
    private final String searchUserItemText = "查询用户";
    /** 工具栏工具选项 */
    private ToolItem newUserToolItem,delUserToolItem,updateUserToolItem,
                        newRoleToolItem,delRoleToolItem,updateRoleToolItem,
                        searchUserToolItem,resetrPswToolItem,alterPswToolItem,
                        queryroleToolItem,subSysToolItem;
    /** 查询用户界面 */
    private final  UserManagementComposite searchUsercomposite;
    /** 查询角色界面 */
    private final  RoleManagementComposite searchRoleComposite;
    /**查询子系统界面**/
    private final SubSystemComposite ssComposite;
    /** 主界面 */
    private final EnhanceComposite mainComposite;
    /** 界面布局 */
    private final StackLayout  stackLayout;
    /** 界面标识 */
    private int layOutMode;
    /** 业务日志 */
    private final IBusinessLogProvider businessLog = AuthorityRuntime
            .getBusinessLogProvider();

    /**
     * Builds the cool bar first, so the tool item fields exist, then the stacked panels, and calls
     * checkFunction last because it reads both the tool items and the two management panels. The
     * toolbar listeners use stackLayout and mainComposite, which are only assigned later here;
     * this works because those listeners run on a later click, not during construction.
     */
    public AuthorityMainComposite(Composite parent, int style) {
        super(parent,  style);
        CoolBar coolBar = new CoolBar(this, SWT.NONE);
        coolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // Starts in user mode, and this value is not changed below even when the chain further
        // down puts another panel on top first.
        this.layOutMode=0;
        createBasicToolBar(coolBar);
        createUserDefinedToolBar(coolBar);
        coolBar.packSize(true);
        mainComposite=new EnhanceComposite(this,SWT.NONE);
        // The panel area grabs all remaining space, while the cool bar above does not grab extra
        // space.
        mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        stackLayout=new StackLayout();
        mainComposite.setLayout(stackLayout);
        searchUsercomposite=new UserManagementComposite(mainComposite, SWT.NONE);
        searchRoleComposite=new RoleManagementComposite(mainComposite, SWT.NONE);
        ssComposite=new SubSystemComposite(mainComposite, SWT.NONE);
        // Default top control; the chain below may replace it depending on which query buttons are
        // configured.
        stackLayout.topControl=searchUsercomposite;
        // Picks the first configured panel in the order users, roles, subsystems. For example,
        // with only 查询角色 and 查看子系统 configured, the second branch wins and the role panel is shown;
        // with none of the three configured, the user panel set above stays on top.
        if(AuthorityModule.isContainsInConfig(searchUserItemText)){
        	  stackLayout.topControl=searchUsercomposite;
		} else 	if(!AuthorityModule.isContainsInConfig(searchUserItemText)&&AuthorityModule.isContainsInConfig(queryRoleItemText)){
			stackLayout.topControl=searchRoleComposite;
		} else if(!AuthorityModule.isContainsInConfig(searchUserItemText)&&!AuthorityModule.isContainsInConfig(queryRoleItemText)&&AuthorityModule.isContainsInConfig(subSysItemText)){
			stackLayout.topControl=ssComposite;
		}
        
        // Must run after createBasicToolBar, because it matches configured actions against the
        // tool items created there.
        checkFunction();
    }


	/**
	 * Adds one more tool bar for the configured global actions. An action becomes a push button
	 * only when it has a name and a non-empty handler class and the logged-in user holds its
	 * function ID. Actions with a null handler are left to checkFunction instead, and an action
	 * whose handler is an empty string is taken up by neither method.
	 */
	private void createUserDefinedToolBar(CoolBar coolBar) {
        CoolItem communicationItem = new CoolItem(coolBar, SWT.NONE);
        ToolBar communicationToolBar = new ToolBar(coolBar, SWT.NONE);
        communicationItem.setControl(communicationToolBar);
        List<AuthorityAction> globleActions = AuthorityRuntime
        .getAuthorityConfig().getGlobleActions();
        // A null or empty list leaves this extra tool bar in place but empty.
        if (globleActions == null||globleActions.isEmpty()) {
            return;
        }
        for (final AuthorityAction authorityAction : globleActions) {

            if (authorityAction.getName() == null
                    || authorityAction.getHandler() == null
                    || authorityAction.getHandler().equals("")) {
                continue;
            }

            // The button is not created at all when the current user lacks the action's function.
            if (!Application.getUser().hasFunction(
            	authorityAction.getFunctionID())) {
            	continue;
            }

            // The button is created before the handler is loaded, so if loading fails below it
            // still gets its text and function ID but has no selection listener.
            final ToolItem customBtn = new ToolItem(communicationToolBar,SWT.PUSH);
            customBtn.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
                    authorityAction.getImage()));
            try {
				// Loads the handler by fully qualified class name through its no-argument
				// constructor. A missing class, a failing constructor or a class that is not an
				// IActionHandler all end in the catch, which only logs the error.
				Object obj = Class.forName(authorityAction.getHandler())
                        .newInstance();
                final IActionHandler handler = (IActionHandler) obj;

                // The handler instance is created once here and reused for every click on this
                // button.
                customBtn.addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        coolBar.checkSelection(customBtn);
                        handler.execute();
                    }
                });
            } catch (Exception e1) {
                businessLog.doBizErrorLog(authorityAction.getName() + "的处理类："
                        + authorityAction.getHandler() + " 不存在。", e1);
            }
            customBtn.setText(authorityAction.getName());
            customBtn.setFunctionID(authorityAction.getFunctionID());
        }
    }
    /**
     * 创建用户、角色及子系统工具栏
     *
     * @param coolBar
     */
    private void createBasicToolBar(final CoolBar coolBar) {

        // Three tool bars are always created, for users, roles and subsystems; each button in them
        // is added only when its label passes isContainsInConfig, and otherwise its field stays
        // null.
        CoolItem userItem = new CoolItem(coolBar, SWT.NONE);
        final ToolBar userToolBar = new ToolBar(coolBar, SWT.NONE);
        userItem.setControl(userToolBar);
        if(AuthorityModule.isContainsInConfig(searchUserItemText)){
	        // Radio style; it starts selected to match the user panel that the constructor puts on
	        // top by default.
	        this.searchUserToolItem = new ToolItem(userToolBar, SWT.RADIO);
	        searchUserToolItem.setWidth(28);
	        searchUserToolItem.setText(searchUserItemText);
	        searchUserToolItem.setSelection(true);
	        searchUserToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
	        "/com/nordano/commons/authority/images/searchparameter.gif"));
	        searchUserToolItem.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent e) {
	                coolBar.checkSelection(searchUserToolItem);
	                // layout() is needed for the StackLayout to show the new top control; setting
	                // layOutMode to 0 makes the password buttons prefill from the user table
	                // again.
	                stackLayout.topControl=searchUsercomposite;
	                mainComposite.layout();
	                layOutMode=0;
	            }
	        });
        }
        
        if(AuthorityModule.isContainsInConfig(newUserItemText)){
        	this.newUserToolItem = new ToolItem(userToolBar, SWT.PUSH);
        	newUserToolItem.setWidth(28);
        	newUserToolItem.setText(newUserItemText);
        	newUserToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/addparameter.gif"));
        	newUserToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			try {
        				// Opens the user editor in ADD mode; a non-null result from open() is
        				// taken to mean a user was saved, and only then is the list reloaded.
        				UserEditorDialog ueDialog = new UserEditorDialog(
        						getShell(), SWT.NONE);
        				ueDialog.setEditorMode(AuthorityModule.EDITOR_MODE.ADD.getModeType());
        				Object obj = ueDialog.open();
        				if (obj != null) {
        					// Reload sequence also used by the user delete and both role handlers:
        					// remember the current page, re-run the query by firing the search
        					// button's selection listeners, then, if the navigator reports a
        					// non-zero page size and page count, ask the page-change listener to
        					// load the remembered page again. For example, on page 3 of 5 the
        					// query is re-run and page 3 is requested again; with zero total pages
        					// that request is skipped and only refresh runs.
        					PageNavigator pageNav=searchUsercomposite.getPageNavigator();
        					int currentPage=pageNav.getCurrentPage();
        					searchUsercomposite.getSearchButton().notifyListeners(SWT.Selection, null);
        					if(pageNav.getPageSize()!=0&&pageNav.getTotalPage()!=0){
        						IPageChangedListener pageChangeListener = searchUsercomposite.getPageChangeListener();
        						pageChangeListener.pageChanged(currentPage, currentPage);
        					}
        					searchUsercomposite.getPageNavigator().refresh();
        				}
        			} catch (Exception ex) {
        				// Any exception from the dialog or the reload is logged and shown to the
        				// operator as a failed creation.
        				businessLog.doBizErrorLog("新建用户时出错。", ex);
        				MessageForm.Message("错误信息", "新建用户失败。",
        						SWT.ICON_ERROR);
        			}
        		}
        	});   
        }
        if(AuthorityModule.isContainsInConfig(delUserItemText)){
        	this.delUserToolItem = new ToolItem(userToolBar, SWT.PUSH);
        	delUserToolItem.setWidth(28);
        	delUserToolItem.setText(delUserItemText);
        	delUserToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/delparameter.gif"));
        	delUserToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			TableView tableView=searchUsercomposite.getTableView();
        			// Only the first selected row is used; with no selection the operator is asked
        			// to choose a user instead.
        			if (tableView.getSelection().length > 0) {
        				int result = MessageForm.Query(
        						"确认信息", "确定要删除用户？",
        						SWT.ICON_QUESTION
        						| SWT.YES
        						| SWT.NO);
        				if (result == SWT.YES) {
        					try {
        						TableItem item = tableView.getSelection()[0];
        						TapUser tempUser = (TapUser) item.getData();
        						// The logged-in account cannot delete itself; the row's user ID is
        						// compared with Application.getUser().getUserID() using equals.
        						if(tempUser.getUserId().equals(Application.getUser().getUserID())){
        							MessageForm.Message("警告信息", "正在登录的用户不可删除。", SWT.ICON_WARNING);
        							return;
        						}

        						// The service call runs before the reload, so the re-run query no
        						// longer returns the removed user. The success log and message are
        						// only reached if both the removal and the reload complete without
        						// an exception.
        						AuthorityModule.getUserService().removeTapUserByUserId(
        								tempUser.getUserId());
        						PageNavigator pageNav=searchUsercomposite.getPageNavigator();
        						int currentPage=pageNav.getCurrentPage();
        						searchUsercomposite.getSearchButton().notifyListeners(SWT.Selection, null);
        						if(pageNav.getPageSize()!=0&&pageNav.getTotalPage()!=0){
        							IPageChangedListener pageChangeListener = searchUsercomposite.getPageChangeListener();
        							pageChangeListener.pageChanged(currentPage, currentPage);
        						}
        						searchUsercomposite.getPageNavigator().refresh();
                                businessLog.doBizLog("删除用户,用户ID："+tempUser.getUserId()+"用户名称："+tempUser.getUserName()+"操作成功。");
        						MessageForm.Message("提示信息",
        								"删除用户成功。",
        								SWT.ICON_INFORMATION);
        					} catch (Exception ex) {
        						businessLog.doBizErrorLog("删除用户操作出错。", ex);
        						MessageForm.Message("错误信息",
        								"删除用户失败。",
        								SWT.ICON_ERROR);
        					}
        				}
        			} else {
        				MessageForm.Message("提示信息", "请选择要删除的用户。",
        						SWT.ICON_INFORMATION);
        			}
        		}
        	});   
        }
        
        if(AuthorityModule.isContainsInConfig(updateUserItemText)){
        	this.updateUserToolItem = new ToolItem(userToolBar, SWT.PUSH);
        	updateUserToolItem.setWidth(28);
        	updateUserToolItem.setText(updateUserItemText);
        	updateUserToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/aleparameter.gif"));
        	updateUserToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			try {
        				TableView tableView=searchUsercomposite.getTableView();
        				// Edits the first selected user in ALTER mode. The TapUser returned by the
        				// dialog is written back into the same table row rather than re-running
        				// the query, so the current page and row order stay as they are.
        				if (tableView.getSelection().length > 0) {
        					TableItem item = tableView.getSelection()[0];
        					TapUser tempUser = (TapUser) item.getData();
        					UserEditorDialog ueDialog = new UserEditorDialog(
        							getShell(), SWT.NONE);
        					ueDialog.setEditorMode(AuthorityModule.EDITOR_MODE.ALTER.getModeType());
        					ueDialog.setTapUser(tempUser);
        					Object obj = ueDialog.open();
        					if (obj != null) {
        						searchUsercomposite.refreahItem((TapUser)obj, item);
        					}
        				}else {
        					MessageForm.Message("提示信息", "请选择要修改的用户。",
        							SWT.ICON_INFORMATION);
        				}
        			} catch (Exception ex) {
        				businessLog.doBizErrorLog("修改用户信息时出错。", ex);
        				MessageForm.Message("错误信息", "修改用户信息失败。",
        						SWT.ICON_ERROR);
        			}
        		}
        	});   
        }
        if(AuthorityModule.isContainsInConfig(resetPswItemText)){
        	this.resetrPswToolItem = new ToolItem(userToolBar, SWT.PUSH);
        	resetrPswToolItem.setWidth(28);
        	resetrPswToolItem.setText(resetPswItemText);
        	resetrPswToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/pswReset.gif"));
        	resetrPswToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			// The reset dialog is always opened. The user ID is prefilled only when
        			// layOutMode is 0 and a user row is selected; from the role or subsystem panel
        			// the dialog opens without a prefilled ID.
        			ResetPSWDialog rpDialog = new ResetPSWDialog(getShell(),
        					SWT.NONE);
        			if(layOutMode==0){
        				TableView tableView=searchUsercomposite.getTableView();
        				if (tableView.getSelection().length > 0) {
        					TableItem item = tableView.getSelection()[0];
        					TapUser obj = (TapUser) item.getData();
        					rpDialog.setUserIdText(obj.getUserId().toString());
        				}
        			}

        			Object result = rpDialog.open();
        			// A non-null result is taken as a successful reset; a null result shows
        			// nothing.
        			if (result != null) {
        				MessageForm.Message("提示信息",
        						"密码重置成功。", SWT.ICON_INFORMATION);
        			}
        		}
        	});
        }
        if(AuthorityModule.isContainsInConfig(alterPswItemText)){
        	this.alterPswToolItem = new ToolItem(userToolBar, SWT.PUSH);
        	alterPswToolItem.setWidth(28);
        	alterPswToolItem.setText(alterPswItemText);
        	alterPswToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/alertPsw.gif"));
        	alterPswToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			AlterPSWDialog apDialog = new AlterPSWDialog(getShell(),
        					SWT.NONE);
        			// Same prefill rule as the reset button, but setTextEnable(true) is also
        			// called when a selected row supplies the user ID.
        			if(layOutMode==0){
        				TableView tableView=searchUsercomposite.getTableView();
        				if (tableView.getSelection().length > 0) {
        					TableItem item = tableView.getSelection()[0];
        					TapUser obj = (TapUser) item.getData();
        					apDialog.setTextEnable(true);
        					apDialog.setUserIdText(obj.getUserId().toString());
        				}
        			}
        			Object result = apDialog.open();
        			if (result != null) {
        				MessageForm.Message("提示信息",
        						"密码修改成功。", SWT.ICON_INFORMATION);
        			}
        		}
        	});
        }
        // Second tool bar, for the role buttons; it is created even when none of its buttons is
        // configured.
        CoolItem roleItem = new CoolItem(coolBar, SWT.NONE);  
        final ToolBar roleToolBar = new ToolBar(coolBar, SWT.NONE);
        roleItem.setControl(roleToolBar);
        if(AuthorityModule.isContainsInConfig(queryRoleItemText)){
        	this.queryroleToolItem = new ToolItem(roleToolBar, SWT.RADIO);
        	queryroleToolItem.setWidth(28);
        	queryroleToolItem.setText(queryRoleItemText);
        	queryroleToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/roleManage.gif"));
        	queryroleToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			coolBar.checkSelection(queryroleToolItem);
        			// Shows the role panel and sets layOutMode to 1, so the password buttons no
        			// longer read the user table.
        			stackLayout.topControl=searchRoleComposite;
        			mainComposite.layout();
        			layOutMode=1;
        		}
        	});
        }
        
        if(AuthorityModule.isContainsInConfig(newRoleItemText)){
        	this.newRoleToolItem = new ToolItem(roleToolBar, SWT.PUSH);
        	newRoleToolItem.setWidth(28);
        	newRoleToolItem.setText(newRoleItemText);
        	newRoleToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/addparameter.gif"));
        	newRoleToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			try {
        				RoleEditorDialog ueDialog = new RoleEditorDialog(
        						getShell(), SWT.NONE);
        				// Loads the editor's tree with the first deployment type when a list is
        				// returned. A null list skips this step, while an empty list makes get(0)
        				// throw, which the catch below reports as a failed role creation.
        				List<String> list=XMLTreeUtils.getInstace().getDeploymentTypeList();
        				if(list!=null){
        					ueDialog.loadXMLTreeByVersionType(list.get(0));
        				}
        				// A fresh TapRole is handed to the dialog, and a non-null result from
        				// open() triggers the reload.
        				ueDialog.setTapRole(new TapRole());
        				Object obj = ueDialog.open();
        				if (obj != null) {
        					// Same reload sequence as for a new user, but driven by the role
        					// panel's query button and navigator.
        					PageNavigator pageNav=searchRoleComposite.getPageNavigator();
        					int currentPage=pageNav.getCurrentPage();
        					searchRoleComposite.getQueryButton().notifyListeners(SWT.Selection, null);
        					if(pageNav.getPageSize()!=0&&pageNav.getTotalPage()!=0){
        						IPageChangedListener pageChangeListener = searchRoleComposite.getPageChangeListener();
        						pageChangeListener.pageChanged(currentPage, currentPage);
        					}
        					searchRoleComposite.getPageNavigator().refresh();
        				}
        			} catch (Exception ex) {
        				businessLog.doBizErrorLog("新建角色出错。", ex);
        				MessageForm.Message("错误信息", "新建角色失败。",
        						SWT.ICON_ERROR);
        			}
        		}
        	});   
        }
        if(AuthorityModule.isContainsInConfig(delRoleItemText)){
        	this.delRoleToolItem = new ToolItem(roleToolBar, SWT.PUSH);
        	delRoleToolItem.setWidth(28);
        	delRoleToolItem.setText(delRoleItemText);
        	delRoleToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/delparameter.gif"));
        	delRoleToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			TableView tableView=searchRoleComposite.getTableView();
        			if (tableView.getSelection().length > 0) {
        				int result = MessageForm.Query(
        						"角色管理", "确定要删除角色？",
        						SWT.ICON_QUESTION
        						| SWT.YES
        						| SWT.NO);
        				if (result == SWT.YES) {
        					try {
        						TableItem item = tableView.getSelection()[0];
        						TapRole tempRole = (TapRole) item.getData();
        						// A role that any user still holds through a TapUserToRole link is
        						// not deleted; the operator is warned and nothing is removed.
        						List<TapUserToRole> tempList=	AuthorityModule.getUserService().getTapUserToRoleByRoleId(tempRole.getRoleId());
        						if(!tempList.isEmpty()){
        							MessageForm.Message("警告信息",
        									"该角色已赋予用户使用，不能进行删除。", SWT.ICON_WARNING);
        							return;
        						}

        						AuthorityModule.getUserService().removeTapRoleByRoleId(
        								tempRole.getRoleId());
        						PageNavigator pageNav=searchRoleComposite.getPageNavigator();
        						int currentPage=pageNav.getCurrentPage();
        						// Same reload sequence as the user delete, except that the
        						// page-change listener is fetched before the query is re-run.
        						IPageChangedListener pageChangeListener = searchRoleComposite.getPageChangeListener();
        						searchRoleComposite.getQueryButton().notifyListeners(SWT.Selection, null);
        						if(pageNav.getPageSize()!=0&&pageNav.getTotalPage()!=0){
        							pageChangeListener.pageChanged(currentPage, currentPage);
        						}
        						searchRoleComposite.getPageNavigator().refresh();
        						// The success message and the business log entry both come after
        						// the removal and the reload, so an exception in either step shows
        						// the failure message instead.
        						MessageForm.Message("提示信息",
        								"删除角色成功。", SWT.ICON_INFORMATION);
                                businessLog.doBizLog("删除角色"+tempRole.getRoleName()+"成功。");
        					} catch (Exception ex) {
        						businessLog.doBizErrorLog("角色删除时出错。", ex);
        						MessageForm.Message("错误信息",
        								"角色删除失败。", SWT.ICON_ERROR);
        					}
        				}
        			} else {
        				MessageForm.Message("提示信息",
        						"请选择要删除的角色。", SWT.ICON_INFORMATION);
        			}
        		}
        	});   
        }
        
        if(AuthorityModule.isContainsInConfig(updateRoleItemText)){
        	this.updateRoleToolItem = new ToolItem(roleToolBar, SWT.PUSH);
        	updateRoleToolItem.setWidth(28);
        	updateRoleToolItem.setText(updateRoleItemText);
        	updateRoleToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/aleparameter.gif"));
        	updateRoleToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			try {
        				TableView tableView=searchRoleComposite.getTableView();
        				// Edits the first selected role in ALTER mode. The tree is loaded with the
        				// deployment type that AuthorityModule derives from this role before the
        				// role is handed to the dialog, and a returned TapRole replaces that row's
        				// content in place.
        				if (tableView.getSelection().length > 0) {
        					TableItem item = tableView.getSelection()[0];
        					TapRole tempRole = (TapRole) item.getData();
        					RoleEditorDialog ueDialog = new RoleEditorDialog(
        							getShell(), SWT.NONE);
        					ueDialog.setEditorMode(AuthorityModule.EDITOR_MODE.ALTER
        							.getModeType());
        					ueDialog.loadXMLTreeByVersionType(AuthorityModule.getDeploymentTypeByRole(tempRole));
        					ueDialog.setTapRole(tempRole);
        					Object obj = ueDialog.open();
        					if (obj != null) {
        						searchRoleComposite.refreshItem((TapRole)obj, item);
        					}
        				}else {
        					MessageForm.Message("提示信息", "请选择要修改的角色。",
        							SWT.ICON_INFORMATION);
        				}
        			} catch (Exception ex) {
        				businessLog.doBizErrorLog("角色修改时出错。", ex);
        				MessageForm.Message("错误信息", "角色修改失败。",
        						SWT.ICON_ERROR);
        			}
        		}
        	});  
        }
        // Third tool bar, which holds only the subsystem view button.
        CoolItem subSysItem = new CoolItem(coolBar, SWT.NONE);  
        final ToolBar subSysToolBar = new ToolBar(coolBar, SWT.NONE);
        subSysItem.setControl(subSysToolBar);
        if(AuthorityModule.isContainsInConfig(subSysItemText)){
        	this.subSysToolItem = new ToolItem(subSysToolBar, SWT.RADIO);
        	subSysToolItem.setWidth(28);
        	subSysToolItem.setText(subSysItemText);
        	subSysToolItem.setImage(SWTResourceManager.getImage(AuthorityMainComposite.class,
        	"/com/nordano/commons/authority/images/viewSubSys.gif"));
        	subSysToolItem.addSelectionListener(new SelectionAdapter() {
        		public void widgetSelected(SelectionEvent e) {
        			coolBar.checkSelection(subSysToolItem);
        			// Shows the subsystem panel; layOutMode is set to 1 as for roles, so from here
        			// the password buttons also skip the user table.
        			stackLayout.topControl=ssComposite;
        			mainComposite.layout();
        			layOutMode=1;
        		}
        	});
        }
    }
    /**
     * 为无处理类的配置动作对应的工具栏按钮设置功能ID
     */
    private void checkFunction(){
        // Reads the same global action list as createUserDefinedToolBar; a null or empty list
        // leaves every built-in button without a configured function ID.
        List<AuthorityAction> globleActions = AuthorityRuntime
        .getAuthorityConfig().getGlobleActions();
        if (globleActions == null||globleActions.isEmpty()) {
            return;
        }
        for (final AuthorityAction authorityAction : globleActions) {
            // Only actions that have a name and a null handler are matched here; actions with a
            // non-empty handler became their own buttons in createUserDefinedToolBar.
            if (authorityAction.getHandler() != null || authorityAction.getName() == null) {
                continue;
            }
            String actionName=authorityAction.getName();
            // Matches by substring. For each action, the first non-null tool item in the order
            // tested below whose label contains the action name gets its function ID, and the
            // later items are not checked for that action. For example, an action named 删除用户 skips
            // 新建用户 and lands on the delete-user button, while an action named just 用户 lands on the
            // new-user button. A label matched by several actions keeps the last action's ID.
            if(newUserToolItem!=null&&newUserToolItem.getText().contains(actionName)){
                newUserToolItem.setFunctionID(authorityAction.getFunctionID());
            }else  if(delUserToolItem!=null&&delUserToolItem.getText().contains(actionName)){
            	delUserToolItem.setFunctionID(authorityAction.getFunctionID());
			}else  if(updateUserToolItem!=null&&updateUserToolItem.getText().contains(actionName)){
				updateUserToolItem.setFunctionID(authorityAction.getFunctionID());
			}else  if(searchUserToolItem!=null&&searchUserToolItem.getText().contains(actionName)){
				searchUserToolItem.setFunctionID(authorityAction.getFunctionID());
			    // The user search button also passes the ID to its panel as an int; a function ID
			    // that is not a decimal integer makes Integer.parseInt throw NumberFormatException
			    // out of the constructor.
			    searchUsercomposite.setFunctionID(Integer.parseInt(authorityAction.getFunctionID()));
			}else  if(resetrPswToolItem!=null&&resetrPswToolItem.getText().contains(actionName)){
				resetrPswToolItem.setFunctionID(authorityAction.getFunctionID());
			}else  if(alterPswToolItem!=null&&alterPswToolItem.getText().contains(actionName)){
				alterPswToolItem.setFunctionID(authorityAction.getFunctionID());
			}else  if(newRoleToolItem!=null&&newRoleToolItem.getText().contains(actionName)){
				newRoleToolItem.setFunctionID(authorityAction.getFunctionID());
			}else  if(delRoleToolItem!=null&&delRoleToolItem.getText().contains(actionName)){
				delRoleToolItem.setFunctionID(authorityAction.getFunctionID());
			}else  if(updateRoleToolItem!=null&&updateRoleToolItem.getText().contains(actionName)){
				updateRoleToolItem.setFunctionID(authorityAction.getFunctionID());
			}else  if(queryroleToolItem!=null&&queryroleToolItem.getText().contains(actionName)){
				queryroleToolItem.setFunctionID(authorityAction.getFunctionID());
				// Same integer conversion and the same NumberFormatException case as for the user
				// search panel.
				searchRoleComposite.setFunctionID(Integer.parseInt(authorityAction.getFunctionID()));
			}else  if(subSysToolItem!=null&&subSysToolItem.getText().contains(actionName)){
				subSysToolItem.setFunctionID(authorityAction.getFunctionID());
			}
        }
    }
}

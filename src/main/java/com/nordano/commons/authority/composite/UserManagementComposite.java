/*
 * Builds an SWT panel where users are searched, listed in a paged table, edited on double-click,
 * and have their passwords changed or reset from a right-click menu. The constructor lays out an
 * optional deployment-point tree beside a search form, the query and reset buttons, the results
 * table and a page navigator. The query listener fills tapUserList from the user service, filtered
 * by the selected deployment points, and fillTable draws the first page. The page listener later
 * redraws rows from that same list, so tapUserList is the state that querying and paging share.
 * newRow and refreahItem render one user per row and store the TapUser as the row's data, which
 * the double-click and menu handlers read back.
 */
package com.nordano.commons.authority.composite;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.AuthorityRuntime;
import com.nordano.commons.authority.IBusinessLogProvider;
import com.nordano.commons.authority.IDeploymentProvider;
import com.nordano.commons.authority.ITapUserForm;
import com.nordano.commons.authority.dialog.AlterPSWDialog;
import com.nordano.commons.authority.dialog.ResetPSWDialog;
import com.nordano.commons.authority.dialog.UserEditorDialog;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.utils.XMLTreeUtils;
import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.framework.function.form.Form;
import com.nordano.commons.framework.view.form.FormEditor;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.IPageChangedListener;
import com.nordano.commons.ui.control.PageNavigator;
import com.nordano.commons.ui.widgets.Button;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.ui.widgets.TableView;
import com.nordano.commons.ui.widgets.Tree;
import com.nordano.commons.util.lang.DateTimeUtil;
import com.swtdesigner.SWTResourceManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

public class UserManagementComposite extends EnhanceComposite {
	/**
	 * Rows per page come from the runtime setting "UserTableRow", where 0 falls back to 20. For
	 * example, 0 gives 20 and 15 gives 15. The value is computed once, when the class loads.
	 */
	private static final int DEFAULT_USER_TABLE_SIZE = AuthorityRuntime.getUserTableRow("UserTableRow") == 0 ? 20 : AuthorityRuntime
			.getUserTableRow("UserTableRow");

	private final Log logger = LogFactory.getLog(UserManagementComposite.class);

	private TableView tableView; // 查询结果表格

	private IDeploymentProvider deploymentTree; // 部署点选择树

	private PageNavigator pageNavigator; // 分页器

	/**
	 * Holds every user from the last query, not just the visible page. It is cleared at the start
	 * of each query, and the page listener slices it by page number.
	 */
	private List<TapUser> tapUserList = new ArrayList<TapUser>();

	private Menu tableMemu; // 查询结果表上鼠标右键产生的菜单

	private IPageChangedListener pageChangeListener;

	private FormEditor<ITapUserForm> formEditor;

	private Button searchButton;
	
	private final IBusinessLogProvider businessLog = AuthorityRuntime.getBusinessLogProvider();

	public UserManagementComposite(Composite parent, int style) {
		super(parent, style);

		// Created here but registered only at the end of the constructor, because
		// addPageChangedListener does nothing while pageNavigator is still null.
		this.pageChangeListener = new PageChangeListener();

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		this.setLayout(gridLayout);

		Constructor<?> deploymentTreeProviderConstructor = AuthorityRuntime.getDeploymentTreeProviderConstructor();
		// The tree is built only when a provider constructor is configured and the runtime marks
		// the tree visible. Otherwise deploymentTree stays null, and both the reset and query
		// handlers test for that.
		if (deploymentTreeProviderConstructor != null && AuthorityRuntime.isTreeVisiable()) {
			try {
				// The provider class must have a constructor taking (Composite, int). It is also
				// cast to Tree below, so it must extend that widget.
				deploymentTree = (IDeploymentProvider) deploymentTreeProviderConstructor.newInstance(this, SWT.BORDER | SWT.CHECK);
			} catch (Exception e) {
				// Any reflection or constructor failure aborts construction of the whole panel.
				throw new ApplicationException("进行部署点构造时失败。", e);
			}
			GridData layoutData =  new GridData(SWT.LEFT, SWT.FILL, false, true);
			// The tree keeps a fixed width and grabs only vertical space, so the right-hand column
			// takes the remaining width.
			layoutData.widthHint = 183;
			((Tree)deploymentTree).setLayoutData(layoutData);
			deploymentTree.initDeploymentTree();
		} else {
			// Without a tree, deployment information is still initialised through the runtime's
			// utility.
			AuthorityRuntime.getDeploymentTreeUtil().initDeploymentInfo();
		}

		EnhanceComposite enhanceComposite = new EnhanceComposite(this, SWT.NONE);
		enhanceComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		enhanceComposite.setLayout(new GridLayout());

		EnhanceComposite searchComposite = new EnhanceComposite(enhanceComposite, SWT.BORDER);
		GridData gd_searchComposite = new GridData(SWT.FILL, SWT.FILL, true, false);
		searchComposite.setLayoutData(gd_searchComposite);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.horizontalSpacing = 20;
		gridLayout_1.numColumns = 2;
		searchComposite.setLayout(gridLayout_1);

		// The search form supplied by the runtime is shown in a four-column grid with no margins.
		formEditor = new FormEditor<ITapUserForm>(searchComposite, SWT.NONE);
		GridData gd_compositeMain = new GridData(SWT.FILL, SWT.FILL, true, false);
		formEditor.setLayoutData(gd_compositeMain);
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 4;
		gridLayout2.verticalSpacing = 0;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;
		gridLayout2.horizontalSpacing = 20;
		formEditor.setLayout(gridLayout2);

		formEditor.setForm(new Form<ITapUserForm>(AuthorityRuntime.getTapUserSearchForm()));
		formEditor.layout();

		// 添加空域Label
		new Label(searchComposite, SWT.NONE);

		// The form editor and the empty label fill the first row of the two-column search grid, so
		// this button panel starts the second row, right-aligned in its cell.
		EnhanceComposite searchButtonComposite = new EnhanceComposite(searchComposite, SWT.NONE);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.verticalSpacing = 0;
		gridLayout_3.marginHeight = 0;
		gridLayout_3.marginWidth = 0;
		gridLayout_3.horizontalSpacing = 20;
		gridLayout_3.numColumns = 2;
		searchButtonComposite.setLayout(gridLayout_3);
		GridData gd_searchButtonComposite = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		searchButtonComposite.setLayoutData(gd_searchButtonComposite);

		searchButton = new Button(searchButtonComposite, SWT.NONE);
		searchButton.setLayoutData(new GridData(70, 30));
		searchButton.setText("查询(&Q)");
		searchButton.addSelectionListener(new QuerySelectionListener());

		Button resetbutton = new Button(searchButtonComposite, SWT.NONE);
		resetbutton.setLayoutData(new GridData(70, 30));
		resetbutton.setText("重置(&R)");
		resetbutton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears the form, unchecks any tree points, empties the table and resets the
				// navigator.
				formEditor.reset();
				if (deploymentTree != null) {
					deploymentTree.deChecked();
				}
				tableView.removeAll();
				pageNavigator.reset();
			}
		});

		tableView = new TableView(enhanceComposite, SWT.FULL_SELECTION | SWT.BORDER);
		// Seven columns. Their order matches the indexes 0 to 6 written by newRow and refreahItem,
		// and the fifth header appends the deployment type names.
		String[] columns = { "用户编号", "用户名称", "员工卡号", "有效期至", "可登录" + AuthorityModule.getDeploymentTypeNamesWithSeparator(), "具有角色", "启用标志" };
		tableView.setColumn(columns);
		// One weight per column, in the same order as the headers above.
		tableView.setWeight(new int[] { 80, 100, 100, 100, 200, 340, 70 });

		GridData gd_tableView = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_tableView.heightHint = 191;
		tableView.setLayoutData(gd_tableView);
		tableView.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Acts only on the right button (3), only when a row is already selected, and only
				// when the runtime enables the table menu. The first selected row is used.
				if (tableView.getSelectionCount() > 0) {
					final TableItem item = tableView.getSelection()[0];
					if (e.button == 3) {
						if(AuthorityRuntime.isTableMenuVisiable()){
							popUp_Menu(item);
						}
					}
				}
			}
		});
		tableView.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {

				try {
					if (tableView.getSelectionCount() > 0) {
						final TableItem item = tableView.getSelection()[0];

						// Double-click opens the editor on the first selected row's user, in view
						// or alter mode as the runtime decides. A non-null result is treated as
						// the updated user and redraws that row in place.
						final TapUser tempUser = (TapUser) item.getData();
						UserEditorDialog ueDialog = new UserEditorDialog(getShell(), SWT.NONE);
						ueDialog.setEditorMode(AuthorityRuntime.isDoubleClickTable4View() ? AuthorityModule.EDITOR_MODE.VIEW.getModeType()
								: AuthorityModule.EDITOR_MODE.ALTER.getModeType());
						ueDialog.setTapUser(tempUser);
						Object obj = ueDialog.open();
						if (obj != null) {
							refreahItem((TapUser) obj, item);
						}
					}
				} catch (Exception e2) {
					// The log text depends on the editor mode, while the message shown to the user
					// is the same in both modes.
					businessLog.doBizErrorLog(AuthorityRuntime.isDoubleClickTable4View() ? "查看用户信息失败。" : "修改用户信息失败。", e2);
					MessageForm.Message("错误信息", "查看用户信息失败。", SWT.ICON_ERROR);
				}

			}

		});

		// The menu is attached once here, and its items are rebuilt on every right-click by
		// popUp_Menu.
		tableMemu = new Menu(tableView);
		tableView.setMenu(tableMemu);

		// Created after the table, so the navigator sits beneath it in the one-column grid.
		pageNavigator = new PageNavigator(enhanceComposite, SWT.NONE);
		GridData gd_pageNavigator = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		pageNavigator.setLayoutData(gd_pageNavigator);

		/* 注册分页改变事件 */
		addPageChangedListener(pageChangeListener);
	}

	/**
	 * 在查询结果表上鼠标右键菜单
	 */
	protected void popUp_Menu(final TableItem item) {
		// The row's user is captured here for both listeners, and the old items are disposed
		// first, so after each call the menu holds exactly these two items.
		final TapUser obj = (TapUser) item.getData();
		for (MenuItem temp : tableMemu.getItems()) {
			temp.dispose();
		}
		com.nordano.commons.ui.widgets.MenuItem menuAlterPsw = new com.nordano.commons.ui.widgets.MenuItem(tableMemu, SWT.NONE);
		String alterPswfunctionName = "修改密码";
		menuAlterPsw.setText(alterPswfunctionName + "(&A)");
		// The function ID is looked up by the item's display name. When the lookup returns null,
		// the item gets no function ID.
		String alterPswFunctionId = AuthorityRuntime.getFunctionIdByName(alterPswfunctionName);
		if (alterPswFunctionId != null) {
			menuAlterPsw.setFunctionID(alterPswFunctionId);
		}
		menuAlterPsw.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				AlterPSWDialog apDialog = new AlterPSWDialog(getShell(), SWT.NONE);
				apDialog.setTextEnable(true);
				// The dialog receives the user id as text. A non-null result shows a success
				// message, and a null result shows nothing.
				apDialog.setUserIdText(obj.getUserId().toString());
				Object result = apDialog.open();
				if (result != null) {
					MessageForm.Message("提示信息", "修改密码成功。", SWT.ICON_INFORMATION);
				}
			}
		});

		com.nordano.commons.ui.widgets.MenuItem menuResetPsw = new com.nordano.commons.ui.widgets.MenuItem(tableMemu, SWT.NONE);
		String resetPswfunctionName = "重置密码";
		menuResetPsw.setText(resetPswfunctionName + "(&R)");
		String resetPswFunctionId = AuthorityRuntime.getFunctionIdByName(resetPswfunctionName);
		if (resetPswFunctionId != null) {
			menuResetPsw.setFunctionID(resetPswFunctionId);
		}
		menuResetPsw.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ResetPSWDialog rpDialog = new ResetPSWDialog(getShell(), SWT.NONE);
				// Same pattern as the item above: the id goes in as text, and only a non-null
				// result shows a message.
				rpDialog.setUserIdText(obj.getUserId().toString());
				Object result = rpDialog.open();
				if (result != null) {
					MessageForm.Message("提示信息", "重置密码成功。", SWT.ICON_INFORMATION);
				}
			}
		});
	}

	public void addPageChangedListener(IPageChangedListener pageChangedListener) {
		// Does nothing if the navigator has not been created yet.
		if (pageNavigator != null) {
			pageNavigator.setPageChangedListener(pageChangedListener);
		}
	}

	/**
	 * Redraws one page from tapUserList. With page size 20 and newPage 3, indexes 40 to 59 are
	 * drawn. Indexes at or beyond the list size are skipped, so a last page holding 45 users shows
	 * only 40 to 44.
	 */
	private class PageChangeListener implements IPageChangedListener {
		public void pageChanged(int oldPage, int newPage) {
			try {
				tableView.removeAll();
				pageNavigator.setCurrentPage(newPage);
				int begin = (newPage - 1) * pageNavigator.getPageSize();
				int end = newPage * pageNavigator.getPageSize();
				for (int i = begin; i < end; i++) {
					if (i < tapUserList.size()) {
						newRow(tapUserList.get(i));
					}
				}

				pageNavigator.refresh();
			} catch (Exception ex) {
				MessageForm.Message(ex);
			}

		}
	}

	/**
	 * Runs a user search and stores the result in tapUserList before drawing the first page.
	 */
	private final class QuerySelectionListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			try {
				tableView.removeAll();
				tapUserList.clear();

				Form<ITapUserForm> tapUserSearchForm = formEditor.getForm();
				Map<String, List<String>> deploymentPointMap = null;
				// Chooses the deployment points. Without a tree and with default-all enabled,
				// every point comes from XMLTreeUtils. With a tree, the points come from the tree.
				// Otherwise the map stays null.
				if (deploymentTree == null && AuthorityRuntime.isDefaultSelectedAllDeployments()) {
					deploymentPointMap = XMLTreeUtils.getInstace().getDeploymentPoints();
				} else if (deploymentTree != null) {
					deploymentPointMap = deploymentTree.getDeploymentPoints();
				}
				// An empty form with no deployment map shows a warning. The table and list have
				// already been cleared by then.
				if (tapUserSearchForm.getEntity().isNull() && deploymentPointMap == null) {
					MessageForm.Message("警告信息", "查询条件不能为空。", SWT.ICON_WARNING);
					return;
				}

				// 解析已选部署点
				List<String> selectedDeployList = new ArrayList<String>();
				// Flattens every deployment type's point list into one list. Duplicates are kept.
				if (deploymentPointMap != null) {
					for (String deployType : deploymentPointMap.keySet()) {
						selectedDeployList.addAll(deploymentPointMap.get(deployType));
					}
				}

				TapUser tapUser = tapUserSearchForm.getEntity().toTapUser();
				List<TapUser> userList = AuthorityModule.getUserService().getTapUserListByRole(tapUser);
				if (userList != null) {
					// An empty point list, whether the map is null or every list in it is empty,
					// keeps all service results unfiltered. Otherwise only users the module places
					// in a selected point are kept.
					if (!selectedDeployList.isEmpty()) {
						for (TapUser user : userList) {
							if (AuthorityModule.isUserInSelectedDeployments(selectedDeployList, user)) {
								tapUserList.add(user);
							}
						}
					} else {
						tapUserList.addAll(userList);
					}
				}

				// With no results, the navigator is reset and an information message is shown
				// instead of drawing.
				if (tapUserList.isEmpty()) {
					pageNavigator.reset();
					MessageForm.Message("提示信息", "查询结果为空。", SWT.ICON_INFORMATION);
					return;
				}

				// The same list object is passed, so fillTable's first page and the page
				// listener's later pages agree.
				fillTable(tapUserList);
			} catch (Exception e1) {
				logger.error("用户查询失败。", e1);
				MessageForm.Message("错误信息", "用户查询失败。", SWT.ICON_ERROR);
			}
		}
	}

	/**
	 * Draws the first page of userList and sets up the navigator. Later pages are drawn from
	 * tapUserList by the page listener, not from this argument.
	 */
	public void fillTable(List<TapUser> userList) {
		tableView.removeAll();
		try {
			if (userList.size() > 0) {
				pageNavigator.setTotalRecord(userList.size());
				pageNavigator.setPageSize(DEFAULT_USER_TABLE_SIZE);
				// The page size is read back from the navigator, and that value bounds the rows
				// drawn below.
				int pageSize = pageNavigator.getPageSize();
				pageNavigator.setCurrentPage(1);
				pageNavigator.setPageSize(pageSize);
				pageNavigator.setTotalRecord(userList.size());
				pageNavigator.refresh();

				// Draws the smaller of pageSize and the list size. For example, 45 users with size
				// 20 draws rows 0 to 19, and 12 users draws all 12.
				if (pageSize < userList.size()) {
					for (int i = 0; i < pageSize; i++) {
						newRow(userList.get(i));
					}
				} else {
					for (int i = 0; i < userList.size(); i++) {
						newRow(userList.get(i));
					}
				}

			} else {
				pageNavigator.reset();
			}
		} catch (Exception e) {
			// A newRow failure lands here: rows drawn before it stay in the table, and the error
			// is shown and logged.
			MessageForm.Message("错误信息", "用户查询失败。", SWT.ICON_ERROR);
			logger.error("查询出错", e);
		}
	}

	public void newRow(TapUser user) {
		List<TapRole> roleList = null; // 当前用户所拥有的角色列表
		try {
			// Makes one role lookup per row. A failure is wrapped and rethrown to the caller's
			// handler.
			roleList = AuthorityModule.getUserService().getTapUserRoleByUserId(user.getUserId());
		} catch (Exception e) {
			throw new ApplicationException(e);
		}
		TableItem item = new TableItem(tableView, SWT.NONE);
		item.setText(0, user.getUserId().toString());
		item.setText(1, user.getUserName());
		item.setText(2, user.getUserIdCard() == null ? "无" : user.getUserIdCard());
		String dateStr = "";
		if (user.getValidityPeriod() != null) {
			dateStr = DateTimeUtil.formatDateToString(user.getValidityPeriod(), "yyyy-MM-dd");
		}
		item.setText(3, dateStr);
		StringBuffer deployNames = new StringBuffer();
		StringBuffer roleNames = new StringBuffer();
		for (TapRole role : roleList) {
			String deploymentName = AuthorityModule.getDeploymentNamesByRole(role);
			// Deployment names are appended without a separator and skipped when already contained
			// in the text. For example, the names X, X, Y give "XY", and a name that is a
			// substring of earlier text is also skipped.
			if (!deployNames.toString().contains(deploymentName)) {
				deployNames.append(deploymentName);
			}
			// Every role name is followed by ";", so roles r1 and r2 give "r1;r2;".
			roleNames.append(role.getRoleName());
			roleNames.append(";");
		}
		item.setText(4, deployNames.toString());
		item.setText(5, roleNames.toString());
		short ifValid = user.getIfValid();
		// ifValid 0 writes the first label. The row is still grayed when the validity date has
		// passed or the effect time is still in the future. Any other value writes the second
		// label and grays the row.
		if (ifValid == 0) {
			item.setText(6, "是");
			if (user.getValidityPeriod() != null && user.getValidityPeriod().before(new Date())) {
				item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
			}
			if (user.getEffectDateTime() != null && user.getEffectDateTime().after(new Date())) {
				item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
			}
		} else {
			item.setText(6, "否");
			item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		}
		// Set last. The double-click and menu handlers read the user back from this data.
		item.setData(user);
	}

	/**
	 * Rewrites an existing row with the same columns as newRow, after the row's user has been
	 * edited.
	 */
	public void refreahItem(final TapUser user, TableItem item) {
		List<TapRole> roleList = null; // 当前用户所拥有的角色列表
		try {
			roleList = AuthorityModule.getUserService().getTapUserRoleByUserId(user.getUserId());
		} catch (Exception e) {
			throw new ApplicationException(e);
		}
		item.setText(0, user.getUserId().toString());
		item.setText(1, user.getUserName());
		item.setText(2, user.getUserIdCard() == null ? "无" : user.getUserIdCard());
		String dateStr = "";
		if (user.getValidityPeriod() != null) {
			dateStr = DateTimeUtil.formatDateToString(user.getValidityPeriod(), "yyyy-MM-dd");
		}
		item.setText(3, dateStr);
		StringBuffer deployNames = new StringBuffer();
		StringBuffer roleNames = new StringBuffer();
		for (TapRole role : roleList) {
			String deploymentName = AuthorityModule.getDeploymentNamesByRole(role);
			if (!deployNames.toString().contains(deploymentName)) {
				deployNames.append(deploymentName);
			}
			roleNames.append(role.getRoleName());
			roleNames.append(";");
		}
		item.setText(4, deployNames.toString());
		item.setText(5, roleNames.toString());
		short ifValid = user.getIfValid();
		if (ifValid == 0) {
			item.setText(6, "是");
			if (user.getValidityPeriod() != null) {
				// Unlike newRow, a validity date in the future restores the default foreground,
				// since the row may have been grayed before the edit. When there is no validity
				// date, the current color is kept.
				if (user.getValidityPeriod().after(new Date())) {
					item.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
				} else {
					item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
				}
			}
			// Checked after the validity date, so a future effect time grays the row even when the
			// validity date has just restored the default color.
			if (user.getEffectDateTime() != null && user.getEffectDateTime().after(new Date())) {
				item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
			}
		} else {
			item.setText(6, "否");
			item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		}
		item.setData(user);
	}

	/**
	 * @return the tableView
	 */
	public TableView getTableView() {
		return tableView;
	}

	/**
	 * @param tableView
	 *            the tableView to set
	 */
	public void setTableView(TableView tableView) {
		// Only the field changes. The mouse listeners and menu were attached to the table created
		// in the constructor.
		this.tableView = tableView;
	}

	/**
	 * @return the tapUserList
	 */
	public List<TapUser> getTapUserList() {
		return tapUserList;
	}

	/**
	 * @param tapUserList
	 *            the tapUserList to set
	 */
	public void setTapUserList(List<TapUser> tapUserList) {
		// The query and page listeners use whatever list this field holds when they run.
		this.tapUserList = tapUserList;
	}

	/**
	 * @return the pageNavigator
	 */
	public PageNavigator getPageNavigator() {
		return pageNavigator;
	}

	/**
	 * @param pageNavigator
	 *            the pageNavigator to set
	 */
	public void setPageNavigator(PageNavigator pageNavigator) {
		// Only the field changes. The page listener stays registered on the navigator that
		// received it in the constructor.
		this.pageNavigator = pageNavigator;
	}

	/**
	 * @return the pageChangeListener
	 */
	public IPageChangedListener getPageChangeListener() {
		return pageChangeListener;
	}

	/**
	 * @param pageChangeListener
	 *            the pageChangeListener to set
	 */
	public void setPageChangeListener(IPageChangedListener pageChangeListener) {
		// Stores the listener only. Registering it with the navigator takes a call to
		// addPageChangedListener.
		this.pageChangeListener = pageChangeListener;
	}

	public void setFunctionID(Integer functionID) {
		// The number is passed to the search button as text. A null functionID throws
		// NullPointerException here.
		searchButton.setFunctionID(functionID.toString());
	}

	public Button getSearchButton() {
		return searchButton;
	}

}

/*
 * Presents a role search screen: an optional deployment-point tree on the left, and on the right a
 * query form, Query and Reset buttons, a role table and a page navigator. A query takes the form's
 * role criteria and the selected deployment points, fetches matching roles from the user service,
 * keeps those in the chosen deployments and stores them in roleTempList. The table holds at most
 * one page. fillTable shows the first page, and the page-change listener redraws the table from
 * roleTempList for any other page. Double-clicking a row opens the role editor and rewrites that
 * row with the edited role.
 */
package com.nordano.commons.authority.composite;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.AuthorityRuntime;
import com.nordano.commons.authority.IBusinessLogProvider;
import com.nordano.commons.authority.IDeploymentProvider;
import com.nordano.commons.authority.ITapRoleForm;
import com.nordano.commons.authority.dialog.RoleEditorDialog;
import com.nordano.commons.authority.entity.TapRole;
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
import com.swtdesigner.SWTResourceManager;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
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
import org.eclipse.swt.widgets.TableItem;

public class RoleManagementComposite extends EnhanceComposite {
	/**
	 * Rows per table page, read once at class load from the "RoleTableRow" setting. A configured
	 * value of 0 falls back to 20.
	 */
	private static final int DEFAULT_ROLE_TABLE_SIZE = AuthorityRuntime.getUserTableRow("RoleTableRow")==0?20:AuthorityRuntime.getUserTableRow("RoleTableRow");
	private final Log logger = LogFactory.getLog(RoleManagementComposite.class);
	private Button queryButton;
	private TableView tableView;
	private PageNavigator pageNavigator;
	/**
	 * Full result of the last query after deployment filtering. Page changes slice it, and Reset
	 * and each new query clear it.
	 */
	private List<TapRole> roleTempList = new ArrayList<TapRole>();

	private IPageChangedListener pageChangeListener = new PageChangeListener();
	
	/**
	 * Redraws the table for a 1-based page number. With page size 20 and page 3, begin is 40 and
	 * end is 60. If only 45 roles are held, the size check adds just indices 40 to 44, so the last
	 * page may be short.
	 */
	private class PageChangeListener implements IPageChangedListener {
		public void pageChanged(int oldPage, int newPage) {
			tableView.removeAll();
			pageNavigator.setCurrentPage(newPage);
			int begin = (newPage - 1) * pageNavigator.getPageSize();
			int end = newPage * pageNavigator.getPageSize();

			for (int i = begin; i < end; i++) {
				if (i < roleTempList.size()){
					newRow(roleTempList.get(i));
				}
			}
			pageNavigator.refresh();
		}
	}
	
	/**
	 * 增加分页变化监听器
	 * @param pageChangedListener
	 */
	public void addPageChangedListener(IPageChangedListener pageChangedListener){
		// Does nothing until pageNavigator exists, which is why the constructor registers the
		// listener only after creating the navigator.
		if(pageNavigator != null){
			pageNavigator.setPageChangedListener(pageChangedListener);		
		}
	}


	/**
	 * Null when no provider constructor is configured or the tree is set invisible; the query and
	 * reset handlers check for that.
	 */
	private IDeploymentProvider deploymentTree;

	private FormEditor<ITapRoleForm> formEditor;

	private final IBusinessLogProvider businessLog = AuthorityRuntime.getBusinessLogProvider();

	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 */
	public RoleManagementComposite(Composite parent,
			int style) {
		super(parent, style);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		
		Constructor<?> deploymentTreeProviderConstructor = AuthorityRuntime.getDeploymentTreeProviderConstructor();
		// The provider is built by reflection, with this composite as parent and a checkbox tree
		// style. It is then cast to Tree for layout, so the configured class must be a Tree as
		// well as an IDeploymentProvider. Without a tree, deployment info is initialised through
		// the tree utility instead.
		if(deploymentTreeProviderConstructor != null && AuthorityRuntime.isTreeVisiable()){
			try {
				deploymentTree =(IDeploymentProvider)deploymentTreeProviderConstructor.newInstance(this, SWT.CHECK|SWT.BORDER);
			} catch (Exception e) {
				throw new ApplicationException("进行部署点构造时失败。", e);
			}
			GridData layoutData = new GridData(SWT.LEFT, SWT.FILL, false, true);
			layoutData.widthHint = 183;
			((Tree)deploymentTree).setLayoutData(layoutData);
			deploymentTree.initDeploymentTree();
		}else{
			AuthorityRuntime.getDeploymentTreeUtil().initDeploymentInfo();
		}


		EnhanceComposite enhanceComposite = new EnhanceComposite(this, SWT.NONE);
		enhanceComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout_1 = new GridLayout();
		enhanceComposite.setLayout(gridLayout_1);
		
		// 输入查询条件
		EnhanceComposite queryConditionComposite = new EnhanceComposite(enhanceComposite, SWT.BORDER);
		queryConditionComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.horizontalSpacing = 20;
		gridLayout_2.numColumns = 2;
		queryConditionComposite.setLayout(gridLayout_2);
		// The search form is a FormEditor bound to the configured ITapRoleForm. Its entity is read
		// on each query and cleared by Reset.
		formEditor = new FormEditor<ITapRoleForm>(queryConditionComposite, SWT.NONE);
		GridData gd_compositeMain = new GridData(SWT.FILL, SWT.FILL, true, false);
		formEditor.setLayoutData(gd_compositeMain);
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 4;
		gridLayout2.verticalSpacing = 0;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;
		gridLayout2.horizontalSpacing = 20;
		formEditor.setLayout(gridLayout2);
		
		ITapRoleForm tapRoleSearchForm = AuthorityRuntime.getTapRoleSearchForm();
		formEditor.setForm(new Form<ITapRoleForm>(tapRoleSearchForm));
		formEditor.layout();
		
		new Label(queryConditionComposite, SWT.NONE);
		
		EnhanceComposite buttonComposite = new EnhanceComposite(queryConditionComposite, SWT.NONE);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.verticalSpacing = 0;
		gridLayout_3.marginHeight = 0;
		gridLayout_3.horizontalSpacing = 20;
		gridLayout_3.marginWidth = 0;
		gridLayout_3.numColumns = 2;
		buttonComposite.setLayout(gridLayout_3);
		GridData gd_buttonComposite = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		buttonComposite.setLayoutData(gd_buttonComposite);
		
		queryButton = new Button(buttonComposite, SWT.NONE);
		queryButton.setLayoutData(new GridData(70, 30));
		queryButton.setText("查询(&Q)");
		// add listener
		queryButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				try {
					// Previous results are cleared first, so a warning or empty result below
					// leaves an empty table.
					roleTempList.clear();
					tableView.removeAll();
					Form<ITapRoleForm> tapRoleSearchForm = formEditor.getForm();
					Map<String, List<String>> deploymentPointMap = null;
					// Deployment points come from the tree when one is shown. Without a tree, all
					// deployment points are used only if that default is configured; otherwise the
					// map stays null.
					if(deploymentTree== null && AuthorityRuntime.isDefaultSelectedAllDeployments()){
						deploymentPointMap = XMLTreeUtils.getInstace().getDeploymentPoints();
					}else if(deploymentTree != null){
						deploymentPointMap = deploymentTree.getDeploymentPoints();
					}
					// The search is refused only when the form is empty and no deployment map
					// exists. A map with no selected points still passes.
					if(tapRoleSearchForm.getEntity().isNull() && deploymentPointMap==null){						
						MessageForm.Message("警告信息", "查询条件不能为空。", SWT.ICON_WARNING);
						return;
					}
					
					List<String> selectedDeployList = new ArrayList<String>();
					// Flattens the per-type map into one list of deployment points. For example,
					// two types with lists of 2 and 3 points give 5 entries.
					if(deploymentPointMap!= null){
						for (String deployType : deploymentPointMap.keySet()) {
							selectedDeployList.addAll(deploymentPointMap.get(deployType));
						}
					}
					
					TapRole tapRole = tapRoleSearchForm.getEntity().toTapRole();
					List<TapRole> roleList = AuthorityModule.getUserService().getTapRoleListByRole(tapRole);
					
					logger.debug("tapRole=" + ReflectionToStringBuilder.toString(tapRole) + " selectedDeployList=" + selectedDeployList + " roleList=" + roleList);
					if (roleList != null) {
						// An empty selection list means no deployment filter, so every role
						// returned by the service is kept.
						if(!selectedDeployList.isEmpty()){
							for (TapRole tapRole2 : roleList) {
								boolean flag = AuthorityModule.isRoleInSelectedDeployments(selectedDeployList, tapRole2);
								if (flag) {
									roleTempList.add(tapRole2);
								}
							}
						}else{
							roleTempList.addAll(roleList);
						}
					}
					// Resetting the navigator here keeps it from showing the previous query's page
					// counts.
					if(roleTempList.isEmpty()){
						pageNavigator.reset();
						MessageForm.Message("提示信息", "查询结果为空。", SWT.ICON_INFORMATION);
						return;					
					}
					fillTable(roleTempList);
					
				} catch (Exception e1) {
					logger.error("权限查询失败。", e1);
					MessageForm.Message("权限设置", e1);
				}
			}
		});

		
		Button resetButton = new Button(buttonComposite, SWT.NONE);
		resetButton.setLayoutData(new GridData(70, 30));
		resetButton.setText("重置(&R)");
		resetButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Clears form, results, tree checks, table and paging together, so none keeps
				// state from the last query.
				formEditor.reset();
				roleTempList.clear();
				if (deploymentTree != null) {
					deploymentTree.deChecked();
				}
				tableView.removeAll();
				pageNavigator.reset();
			}
		});

		tableView = new TableView(enhanceComposite, SWT.FULL_SELECTION|SWT.BORDER|SWT.MULTI);

		// Six columns, matched by the six weights below and by the six text indices set in newRow
		// and refreshItem. The fourth header includes the deployment type names.
		tableView.setColumn(new String[] {"角色编号", "角色名称", "角色英文名称", "可登录"+AuthorityModule.getDeploymentTypeNamesWithSeparator(), "过期时间","角色描述"});

		tableView.setWeight(new int[] { 80, 100, 100, 120, 150, 250});

		tableView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        tableView.addMouseListener(new MouseAdapter() {  
        	public void mouseDoubleClick(MouseEvent e) {  
        		try {
					// Only the first selected row is edited, even though the table allows multiple
					// selection. Its data is the TapRole stored by newRow.
					if (tableView.getSelection().length > 0) {
						TableItem item = tableView.getSelection()[0];
						TapRole tempRole = (TapRole) item.getData();
						RoleEditorDialog reDialog = new RoleEditorDialog(getShell(),
								SWT.NONE);
						// Opens in view mode when double-click is configured for viewing,
						// otherwise in alter mode. The dialog's tree is loaded for the role's
						// deployment type before the role is set.
						reDialog.setEditorMode(AuthorityRuntime.isDoubleClickTable4View()?AuthorityModule.EDITOR_MODE.VIEW.getModeType():AuthorityModule.EDITOR_MODE.ALTER.getModeType());
						reDialog.loadXMLTreeByVersionType(AuthorityModule.getDeploymentTypeByRole(tempRole));
						reDialog.setTapRole(tempRole);
						Object obj = reDialog.open();
						// A non-null result is the edited role. Only this row and its data are
						// rewritten; roleTempList is not changed here.
						if (obj != null) {
							refreshItem((TapRole) obj, item);
						}
					}	
				} catch (Exception e1) {
					// Errors are written to the business log and shown as an error message.
					businessLog.doBizErrorLog("修改角色信息出错。", e1);
					MessageForm.Message("权限管理", e1.toString(), SWT.ICON_ERROR);
				}
        	}
 
        });
        // Created after the table so that the page listener, registered right after, can use both.
        pageNavigator = new PageNavigator(enhanceComposite, SWT.NONE);
		GridData gd_pageNavigator = new GridData(SWT.LEFT, SWT.FILL, true, false);
		pageNavigator.setLayoutData(gd_pageNavigator);
        addPageChangedListener(pageChangeListener);
	}
	
	/**
	 * Shows the first page of roleList and sets the navigator to page 1 with the configured page
	 * size. With 45 roles and page size 20, rows 0 to 19 are added; with 12 roles, all 12 are.
	 * Later page changes read roleTempList, not the list passed here, so the two should be the
	 * same list. An empty list only resets the navigator.
	 */
	public void fillTable(List<TapRole> roleList) {
		tableView.removeAll();		
		if (roleList.size() > 0) {
			pageNavigator.setTotalRecord(roleList.size());

			pageNavigator.setPageSize(DEFAULT_ROLE_TABLE_SIZE);
			int pageSize = pageNavigator.getPageSize();
			pageNavigator.setCurrentPage(1);
			pageNavigator.setPageSize(pageSize);
			pageNavigator.setTotalRecord(roleList.size());
			pageNavigator.refresh();

			if (pageSize < roleList.size()) {
				for (int i = 0; i < pageSize; i++) {
					newRow(roleList.get(i));
				}
			} else {
				for (int i = 0; i < roleList.size(); i++) {
					newRow(roleList.get(i));
				}
			}
		} else {
			pageNavigator.reset();
		}
	}
	
	/**
	 * Appends one row, and the role ID and expiration time must be non-null. A null English name,
	 * or a null or empty description, shows as "无". Roles whose expiration time is not after now
	 * are drawn grey. The role is kept as item data for the double-click editor.
	 */
	public void newRow(TapRole temp) {
		// Create the new row
		TableItem item = new TableItem(tableView, SWT.NONE);
		item.setText(0, temp.getRoleId().toString());
		item.setText(1, temp.getRoleName());
		item.setText(2, temp.getRoleEnName()!=null?temp.getRoleEnName():"无");
		item.setText(3, AuthorityModule.getDeploymentNamesByRole(temp));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		item.setText(4, format.format(temp.getExpirationDateTime()));
		item.setText(5, temp.getRoleDesc()!=null&&temp.getRoleDesc().length()!=0?temp.getRoleDesc():"无");
		if (temp.getExpirationDateTime().after(new Date())) {
			item.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		} else {
			item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		}
		item.setData(temp);
	}
	
	public TableView getTableView() {
		return tableView;
	}

	public void setTableView(TableView tableView) {
		this.tableView = tableView;
	}

	/**
	 * Renders a role into an existing row with the same rules as newRow. The two must be changed
	 * together to keep the columns consistent.
	 */
	public void refreshItem(TapRole temp, TableItem item) {
		item.setText(0, temp.getRoleId().toString());
		item.setText(1, temp.getRoleName());
		item.setText(2, temp.getRoleEnName()!=null?temp.getRoleEnName():"无");
		item.setText(3, AuthorityModule.getDeploymentNamesByRole(temp));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		item.setText(4, format.format(temp.getExpirationDateTime()));
		item.setText(5, temp.getRoleDesc()!=null&&temp.getRoleDesc().length()!=0?temp.getRoleDesc():"无");
		if (temp.getExpirationDateTime().after(new Date())) {
			item.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		} else {
			item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		}
		item.setData(temp);
	}

	public PageNavigator getPageNavigator() {
		return pageNavigator;
	}
	public void setPageNavigator(PageNavigator pageNavigator) {
		this.pageNavigator = pageNavigator;
	}

	public IPageChangedListener getPageChangeListener() {
		return pageChangeListener;
	}

	/**
	 * Only replaces the field. The navigator keeps the listener registered in the constructor
	 * unless addPageChangedListener is called with the new one.
	 */
	public void setPageChangeListener(IPageChangedListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * Requires queryButton, which the constructor builds. A null functionID throws
	 * NullPointerException.
	 */
	public void setFunctionID(Integer functionID){
		queryButton.setFunctionID(functionID.toString());
	}

	public Button getQueryButton(){
		return queryButton;
	}
}

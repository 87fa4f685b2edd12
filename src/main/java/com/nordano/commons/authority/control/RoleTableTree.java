/*
 * Shows each deployment point as a top-level row of a checkable multi-column tree, with its
 * unexpired roles as child rows, and maps between checked rows and role ids. The constructor adds
 * the columns and then fills the tree once through setTreeItem. Role rows carry their TapRole as
 * item data, and the read and check methods treat rows with data as roles and rows without data as
 * groups to descend into.
 */
package com.nordano.commons.authority.control;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapUserToRole;
import com.nordano.commons.authority.utils.XMLTreeUtils;
import com.nordano.commons.authority.xml.deloyment.DeploymentPointEntity;
import com.nordano.commons.ui.widgets.Tree;
import com.nordano.commons.util.lang.DateTimeUtil;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 显示所有角色表格树
 */
public class RoleTableTree extends Tree {
	public RoleTableTree(Composite parent, int style) {
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.CHECK);
		setHeaderVisible(true);
		setLinesVisible(true);
		addSelectionListener(new TreeSelectListener(this));
		TreeColumn stationCol = new TreeColumn(this, SWT.LEFT);
		TreeColumn roleCol = new TreeColumn(this, SWT.LEFT);
		TreeColumn roleDescCol = new TreeColumn(this, SWT.LEFT);
		stationCol.setText("可登录"
				+ AuthorityModule.getDeploymentTypeNamesWithSeparator());
		stationCol.setWidth(150);
		roleCol.setText("角色");
		roleCol.setWidth(200);
		roleDescCol.setText("角色描述");
		roleDescCol.setWidth(195);
		// Columns must exist before filling, since role rows write to column indexes 1 and 2;
		// column 0 stays empty on role rows.
		setTreeItem();
	}

	/**
	 * 给树赋值
	 */
	private void setTreeItem() {
		List<DeploymentPointEntity> deploymentpointList = XMLTreeUtils
				.getInstace().getAllDeploymentPointList();
		for (DeploymentPointEntity deploymentPointEntity : deploymentpointList) {
			// The point string is parsed as a long, so a non-numeric one throws
			// NumberFormatException and ends the fill.
			List<TapRole> roleList = AuthorityModule.getUserService()
					.getTapRoleListByDeployId(
							Long.parseLong(deploymentPointEntity
									.getDeploymentPoint()));
			TreeItem item = new TreeItem(this, SWT.NONE);
			item.setText(deploymentPointEntity.getName());

			for (TapRole tapRole : roleList) {
				// 是否已过期
				if (tapRole.getExpirationDateTime().before(
						DateTimeUtil.getCurrentDate())) {
					// A role expiring before the current date gets no row at all, so it can be
					// neither shown nor checked.
					continue;
				}
				TreeItem subItem = new TreeItem(item, SWT.NONE);
				subItem.setText(1, tapRole.getRoleName());
				subItem
						.setText(2, tapRole.getRoleDesc() != null ? tapRole
								.getRoleDesc()
								: "无");

				// 角色是否已过有效期
				if (!tapRole.getExpirationDateTime().after(new Date())) {
					// Only a role that passed the filter above but whose expiration is still not
					// after this instant, such as one expiring exactly now, is grayed.
					subItem.setForeground(SWTResourceManager
							.getColor(SWT.COLOR_GRAY));
				}

				subItem.setData(tapRole);
			}
		}
	}

	/**
	 * 获取被选中的角色ID
	 * 
	 * @return 角色ID集合, 如果全部未被选中，则空列表[]
	 */
	public List<Long> getSelectedRoleIds() {
		List<Long> roleIdList = new ArrayList<Long>();
		for (TreeItem item : getItems()) {
			getSelectedRoleIdsFromSubItem(roleIdList, item);
		}
		// A role listed under several points can be checked more than once; the set drops repeats,
		// so role 7 checked under two points yields [7], and the order is not kept.
		HashSet<Long> set = new HashSet<Long>(roleIdList);
		roleIdList.clear();
		roleIdList.addAll(set);
		return roleIdList;
	}
	
	/**
	 * Only checked children count: one with data adds its role id, one without data is searched
	 * recursively, and unchecked group rows are skipped along with their children.
	 */
	private void getSelectedRoleIdsFromSubItem(List<Long> roleIdList, TreeItem item) {
		for(TreeItem subItem : item.getItems()) {
			if(subItem.getChecked()) {
				if(subItem.getData() != null) {
					TapRole role = (TapRole) subItem.getData();
					roleIdList.add(role.getRoleId());
				} else {
					getSelectedRoleIdsFromSubItem(roleIdList, subItem);
				}
			}
		}
	}

	/**
	 * 设置树上选中的项目
	 * @param userToRoleList 选中的角色列表
	 */
	public void setTreeItemsChecked(List<TapUserToRole> userToRoleList) {
		for(TreeItem item : this.getItems()) {
			setSubItemsChecked(userToRoleList, item);
		}
	}

	private void setSubItemsChecked(List<TapUserToRole> userToRoleList, TreeItem item) {
			for (TreeItem subItem : item.getItems()) {
				if(subItem.getData() != null) {
					Long roleId = ((TapRole) subItem.getData()).getRoleId();
					for(TapUserToRole tapUserToRole : userToRoleList) {
						// Ids match by Long compareTo; the first match checks the row and stops
						// the scan, and rows with no match are left as they are rather than
						// unchecked.
						if(tapUserToRole.getRoleId().compareTo(roleId) == 0) {
							subItem.setChecked(true);
							this.setItemSelected(subItem);
							break;
						}
					}
				} else {
					setSubItemsChecked(userToRoleList, subItem);
				}
			}
	}
}

/*
 * Flat checkable list of roles: createStationItem adds one top-level row per role, with the role
 * as its data, and getCheckElement reads back the roles of the checked rows.
 */
package com.nordano.commons.authority.control;

import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.ui.widgets.Tree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 角色树
 * 
 */
public class RoleTree extends Tree {

	public RoleTree(Composite parent, int style) {
		super(parent, style | SWT.CHECK);
	}

	public void createStationItem(List<TapRole> roleList) {
		for (TapRole role : roleList) {
			TreeItem roleItem=new TreeItem(this,SWT.NONE);
			roleItem.setText(role.getRoleName());
			roleItem.setData(role);
		}

	}

	public List<TapRole> getCheckElement() {
		List<TapRole> tempRoleList=new ArrayList<TapRole>();
		TreeItem[] items=this.getItems();
		// Returns null only when getItems yields null; with no rows, or none checked, it returns
		// an empty list, otherwise the checked roles in row order.
		if(items==null){
			return null;
		}
		for (TreeItem treeItem : items) {
			if (treeItem.getChecked()) {
				tempRoleList.add((TapRole)treeItem.getData());
			}
		}
		return tempRoleList;
	}
}

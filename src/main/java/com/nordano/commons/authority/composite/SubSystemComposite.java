/*
 * Shows two function trees side by side in a sash. The left one lists parent systems from the
 * function config. Selecting one replaces the right tree's items with that system's sub-functions
 * from the same config. The right tree is created after the listener is attached, which works
 * because the listener reads subFunctionTree only when a selection happens.
 */
package com.nordano.commons.authority.composite;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.control.FunctionTree;
import com.nordano.commons.ui.widgets.EnhanceComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class SubSystemComposite extends EnhanceComposite {
	private FunctionTree subFunctionTree;

	public SubSystemComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		
		SashForm sashForm = new SashForm(this, SWT.NONE);
		GridData gd_sashForm = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setLayoutData(gd_sashForm);
		final FunctionTree functionTree = new FunctionTree(sashForm, SWT.BORDER);
		functionTree.setViewSubMode(true);
		functionTree.loadConfigXML(AuthorityModule.FUNTION_CONFIG_PATH);
		
		functionTree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//选中父系统，设置父系统下面的功能
				if (functionTree.getSelection().length > 0) {
					TreeItem item = functionTree.getSelection()[0];
					// Existing items are disposed first, so each selection shows only the newly
					// chosen system's functions.
					TreeItem[] items = subFunctionTree.getItems();
					for (TreeItem temp : items) {
						temp.dispose();
					}
					subFunctionTree.getSubTreeByTreeItem(AuthorityModule.FUNTION_CONFIG_PATH, item);
				}
			}
		});
		
		subFunctionTree = new FunctionTree(sashForm, SWT.BORDER);
		
		// Weights of 30 and 120 give the left tree one fifth of the width.
		sashForm.setWeights(new int[] {30, 120});

	}
	

}

/*
 * Assembles the main window's platform model: a help action, four status pages in a fixed order,
 * and the modules collected through addModule. Modules go into a lazily created list, so addModule
 * must be called before getPlatForm; if none was added, setModules receives null.
 */
package com.nordano.afc.taskserver.demo;

import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.application.Module;
import com.nordano.commons.framework.application.UIPlatForm;
import com.nordano.commons.framework.config.IPlatFormBuilder;
import com.nordano.commons.framework.view.status.DateStatusPage;
import com.nordano.commons.framework.view.status.LabelStatusPage;
import com.nordano.commons.framework.view.status.ProgressStatusPage;
import com.nordano.commons.framework.view.status.UserStatusPage;

import java.util.ArrayList;
import java.util.List;

public class TaskServerPlatFormBuilder implements IPlatFormBuilder {

	private List<Module> modules;
	public UIPlatForm getPlatForm() {
		UIPlatForm platForm = new UIPlatForm();
		Action action = new Action();
		action.setText("帮助");
		platForm.addAction(action);

		LabelStatusPage labelStatusPage = new LabelStatusPage();
		labelStatusPage.setWidth(-1);
		platForm.addStatusPage(labelStatusPage);
		platForm.addStatusPage(new UserStatusPage());
		platForm.addStatusPage(new ProgressStatusPage());
		platForm.addStatusPage(new DateStatusPage());
		platForm.setModules(getModule());
		return platForm;
	}

	private List<Module> getModule() {
		return modules;
	}

	public void addModule(Module module) {
		// The list is created on the first add, so a builder with no modules holds null rather
		// than an empty list.
		if (null == modules) {
			modules = new ArrayList<Module>();
		}
		modules.add(module);
	}
}

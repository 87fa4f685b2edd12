/*
 * Starts the desktop task-scheduling demo: it initializes the application, registers the trigger
 * period widget provider, builds the platform with the task schedule module and opens the main
 * window.
 */
package com.nordano.afc.taskserver.demo;

import com.nordano.commons.application.Application;
import com.nordano.commons.framework.view.TabFrameworkWindow;
import com.nordano.commons.taskserver.ui.TaskScheduleModule;
import com.nordano.commons.taskserver.ui.TriggerPeriodProvider;
import com.nordano.commons.ui.form.WidgetsFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class UIMainApp {

	public static void main(String[] args) {
		
		Application.initialize(new String[]{});
		// The provider is registered before the module's forms are built, so the widget factory
		// can create trigger period fields.
		WidgetsFactory.getInstance().addWidgetProvider(
				new TriggerPeriodProvider());
		TabFrameworkWindow mainFrame = new TabFrameworkWindow(Display
				.getDefault(), SWT.SHELL_TRIM);
		TaskServerPlatFormBuilder platformBuilder = new TaskServerPlatFormBuilder();
		TaskScheduleModule  module =  new TaskScheduleModule();
		platformBuilder.addModule(module.getModule());
		mainFrame.setPlatForm(platformBuilder.getPlatForm());
		mainFrame.setText("计划任务Demo");
		mainFrame.open();
	}

}

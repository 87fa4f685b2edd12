/*
 * Drives the task-schedule module's window end to end against the database. Each test reseeds
 * tasks 801 to 803, a one-shot trigger "单次" and a cycle trigger "循环" with one execute record. It
 * then opens the window through inWindow and runs its steps inside the window's event loop.
 * Afterwards it checks table rows, the texts of the answered message boxes and the stored
 * triggers. Dialog steps are posted with later() before the tool button that opens the dialog is
 * clicked, so they run inside that dialog's own loop. A failure in any step is kept in failure and
 * rethrown once the window has closed.
 */
package com.nordano.commons.taskserver.ui;

import static com.nordano.commons.ui.SwtTestHelper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.afc.taskserver.demo.TaskServerPlatFormBuilder;
import com.nordano.afc.taskserver.demo.job.SayHelloJobAction1;
import com.nordano.commons.application.Application;
import com.nordano.commons.framework.view.TabFrameworkWindow;
import com.nordano.commons.scheduler.IntervalUnit;
import com.nordano.commons.service.ICommonDAO;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerExec;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerStatus;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerType;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.entity.TaskExecuteList;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.ui.control.PageNavigator;
import com.nordano.commons.ui.form.ObjectTableViewer;
import com.nordano.commons.ui.form.WidgetsFactory;
import com.nordano.commons.ui.widgets.RadioBox;

import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The functions of TaskScheduleModule in the window UIMainApp opens. Needs MariaDB
 * (bash .ci/services/10-mariadb.sh) and a display (xvfb-run). Message dialogs are answered from the
 * event loop; dialog functions are driven by steps posted before their tool button is pressed.
 */
class TaskScheduleModuleTest {

	/**
	 * Set once for all tests in init, after Application.initialize has run.
	 */
	private static ICommonDAO dao;

	private final Display display = Display.getDefault();

	/**
	 * The first throwable from any step; run() keeps it and ignores later ones, and inWindow
	 * rethrows it after open returns.
	 */
	private Throwable failure;

	/**
	 * The main shell, looked up by title once the event loop runs; later() spares it when it
	 * disposes dialogs after a failure.
	 */
	private Shell main;

	@BeforeAll
	static void init() throws Exception {
		Application.initialize(new String[] {});
		dao = (ICommonDAO) Application.getClassBean(ICommonDAO.class);
	}

	@BeforeEach
	void seed() throws Exception {
		// Triggers and execute records are wiped, but tasks are written with saveOrUpdateObj under
		// fixed ids, so reruns reuse rows 801 to 803 instead of adding more.
		dao.executeHQLUpdate("delete from TaskTrigger", new Object[] {});
		dao.executeHQLUpdate("delete from TaskExecuteList", new Object[] {});
		for (int id = 801; id <= 803; id++) {
			Task task = new Task("界面任务" + id, SayHelloJobAction1.class.getName());
			task.setTaskId(id);
			dao.saveOrUpdateObj(task);
		}
		dao.saveObj(trigger(801, "单次", TriggerType.ONCE, TriggerStatus.AVALIABLE));
		TaskTrigger cycle = trigger(802, "循环", TriggerType.CYCLE, TriggerStatus.UNAVALIABLE);
		// The execute record is built only after cycle is saved and takes cycle's record id, which
		// ties the record to trigger 802.
		dao.saveObj(cycle);
		dao.saveObj(new TaskExecuteList(cycle.getRecordId(), new Date(), TriggerExec.SUCCESS.getExec()));
	}

	/**
	 * Every trigger starts now and repeats every 5 minutes; only the task, name, type and status
	 * vary.
	 */
	private static TaskTrigger trigger(int taskId, String name, TriggerType type, TriggerStatus status) {
		return new TaskTrigger(taskId, name, type.getType(), new Date(), IntervalUnit.MINUTE.name(), 5,
				status.getStatus());
	}

	@Test
	void refreshAndPaging() throws Throwable {
		// The 20 added triggers plus the 2 seeded ones make 22. The first page shows 20 rows and
		// reads "第 1/2 页 … 共 22 条", and the next page holds the remaining 22 - 20 = 2.
		for (int i = 0; i < 20; i++) {
			dao.saveObj(trigger(801, "翻页" + i, TriggerType.ONCE, TriggerStatus.AVALIABLE));
		}
		inWindow("确定", () -> {
			click(tool("刷新"));
			assertEquals(20, table(main).getItemCount());
			assertTrue(label(main, "共 22 条").getText().startsWith("第 1/2 页"));
			click(button(main, "下一页"));
			assertEquals(2, table(main).getItemCount());
		});
	}

	@Test
	void detailFromToolbarAndDoubleClick() throws Throwable {
		inWindow("确定", () -> {
			// With no row selected the detail button only shows a message box; the answerer clicks
			// 确定 and records its text as messages[0].
			click(tool("查看详细信息"));
			assertTrue(messages.get(0).contains("不满足执行条件"));
			// The same dialog check is run twice, once opened from the tool bar and once by a
			// DefaultSelection event on the table, which is how a double click arrives.
			for (Runnable open : new Runnable[] { () -> click(tool("查看详细信息")),
					() -> table(main).notifyListeners(SWT.DefaultSelection, new Event()) }) {
				// The row is selected again for each opener, and the check expects the single "成功"
				// execute record that seed gave trigger 802.
				select("循环");
				later(() -> {
					Shell dialog = shell("查看详细信息");
					label(dialog, "循环");
					assertEquals(1, table(dialog).getItemCount());
					assertEquals("成功", table(dialog).getItem(0).getText(2));
					click(button(dialog, "关闭"));
				});
				// The opener runs after later() has posted the check, because opening the dialog
				// blocks in its own loop until "关闭" disposes it.
				open.run();
			}
		});
	}

	@Test
	void newTriggerRefusesEmptyDescriptionThenSaves() throws Throwable {
		// Confirming with an empty description must fail with messages[0]. The same dialog then
		// saves once text is set, giving messages[1], and the table grows from the 2 seeded rows
		// to 3.
		inWindow("确定", () -> {
			later(() -> {
				Shell dialog = shell("新建计划任务");
				Combo task = find(dialog, Combo.class, null);
				task.select(task.indexOf("界面任务803"));
				find(dialog, RadioBox.class, null).setObjectValue("1");
				DateTime date = find(dialog, DateTime.class, null);
				date.setDate(date.getYear() + 1, date.getMonth(), 1);
				click(button(dialog, "确定(&S)"));
				assertTrue(messages.get(0).contains("请设置计划描述"));
				find(dialog, Text.class, null).setText("界面新建");
				click(button(dialog, "确定(&S)"));
				assertTrue(messages.get(1).contains("进行计划任务创建成功"));
				click(button(dialog, "关闭"));
			});
			click(tool("新建计划任务"));
			assertEquals(3, table(main).getItemCount());
		});
		TaskTrigger saved = triggersOf(803).get(0);
		assertEquals("界面新建", saved.getTriggerName());
		assertEquals(TriggerStatus.UNAVALIABLE.getStatus(), saved.getStatus().shortValue());
	}

	@Test
	void newTriggerWithoutATypeTakesTheFirst() throws Throwable {
		// Only task, description, spinner and date are set here; the stored type must come out as
		// CYCLE, the type the dialog falls back to.
		inWindow("确定", () -> {
			later(() -> {
				Shell dialog = shell("新建计划任务");
				Combo task = find(dialog, Combo.class, null);
				task.select(task.indexOf("界面任务803"));
				find(dialog, Text.class, null).setText("界面新建");
				find(dialog, Spinner.class, null).setSelection(5);
				DateTime date = find(dialog, DateTime.class, null);
				date.setDate(date.getYear() + 1, date.getMonth(), 1);
				click(button(dialog, "确定(&S)"));
				click(button(dialog, "关闭"));
			});
			click(tool("新建计划任务"));
		});
		assertTrue(messages.get(0).contains("进行计划任务创建成功"));
		assertEquals(TriggerType.CYCLE.getType(), triggersOf(803).get(0).getTriggerType().shortValue());
	}

	@Test
	void immediateTrigger() throws Throwable {
		// A trigger submitted for immediate firing is stored as AVALIABLE for task 803.
		inWindow("确定", () -> {
			later(() -> {
				Shell dialog = shell("立即触发任务");
				Combo task = find(dialog, Combo.class, null);
				task.select(task.indexOf("界面任务803"));
				click(button(dialog, "确定"));
				click(button(dialog, "关闭"));
			});
			click(tool("立即触发任务"));
		});
		assertTrue(messages.get(0).contains("提交立即触发任务成功"));
		TaskTrigger saved = triggersOf(803).get(0);
		assertEquals(TriggerStatus.AVALIABLE.getStatus(), saved.getStatus().shortValue());
	}

	@Test
	void removeTrigger() throws Throwable {
		// "是" answers the delete confirmation, so messages[0] is that question and messages[1] the
		// success text. Removing trigger 802 must also leave no TaskExecuteList rows, and its one
		// record was the only one seeded.
		inWindow("是", () -> {
			select("循环");
			click(tool("移除任务"));
			assertEquals(1, table(main).getItemCount());
		});
		assertTrue(messages.get(1).contains("删除计划任务触发器成功"));
		assertTrue(triggersOf(802).isEmpty());
		assertEquals(0L, dao.getCount("select count(*) from TaskExecuteList", new Object[] {}).longValue());
	}

	@Test
	void enableTrigger() throws Throwable {
		// Trigger 802 is seeded UNAVALIABLE, so enabling it must flip it to AVALIABLE.
		inWindow("确定", () -> {
			select("循环");
			click(tool("启用任务"));
		});
		assertTrue(messages.get(0).contains("启用计划任务触发器成功"));
		assertEquals(TriggerStatus.AVALIABLE.getStatus(), triggersOf(802).get(0).getStatus().shortValue());
	}

	@Test
	void disableTrigger() throws Throwable {
		// Trigger 801 is seeded AVALIABLE, so disabling it must flip it to UNAVALIABLE.
		inWindow("确定", () -> {
			select("单次");
			click(tool("停用任务"));
		});
		assertTrue(messages.get(0).contains("停用计划任务触发器成功"));
		assertEquals(TriggerStatus.UNAVALIABLE.getStatus(), triggersOf(801).get(0).getStatus().shortValue());
	}

	@SuppressWarnings("unchecked")
	private List<TaskTrigger> triggersOf(int taskId) throws Exception {
		return dao.getEntityListHQL("from TaskTrigger where taskId=?", new Object[] { taskId });
	}

	/** Opens the window as UIMainApp does and runs the steps in its event loop, then closes it. */
	private void inWindow(String answer, Runnable steps) throws Throwable {
		// The window is built and titled first so that shell() can find it once the loop runs.
		// Message answering starts before open, so boxes that appear during the steps are
		// answered.
		WidgetsFactory.getInstance().addWidgetProvider(new TriggerPeriodProvider());
		TabFrameworkWindow window = new TabFrameworkWindow(display, SWT.SHELL_TRIM);
		TaskServerPlatFormBuilder builder = new TaskServerPlatFormBuilder();
		builder.addModule(new TaskScheduleModule().getModule());
		window.setPlatForm(builder.getPlatForm());
		window.setText("计划任务Demo");
		// Clears messages, so assertions made after inWindow see only this window's boxes, in the
		// order they appeared.
		answerMessages(answer);
		display.asyncExec(() -> {
			main = shell("计划任务Demo");
			run(steps);
			// Reached even when a step fails, because run() catches the failure. Disposing every
			// shell here is what lets open return.
			for (Shell shell : display.getShells()) {
				shell.dispose();
			}
		});
		window.open();
		// Stops the answerer so it does not click into a later test's window.
		stopAnswering();
		if (failure != null) {
			throw failure;
		}
	}

	/** Runs the step from the event loop (inside the dialog about to open); a failure closes the dialogs. */
	private void later(Runnable step) {
		// The step runs when an event loop next dispatches, which is inside the dialog opened
		// right after this call. On failure every shell except main is disposed, so the blocked
		// dialog returns and the outer step goes on.
		display.asyncExec(() -> {
			if (!run(step)) {
				for (Shell shell : display.getShells()) {
					if (shell != main) {
						shell.dispose();
					}
				}
			}
		});
	}

	private boolean run(Runnable step) {
		try {
			step.run();
			return true;
		} catch (Throwable t) {
			failure = failure == null ? t : failure;
			return false;
		}
	}

	private void select(String triggerName) {
		ObjectTableViewer table = table(main);
		for (int i = 0; i < table.getItemCount(); i++) {
			// Compares the trigger name held in each row's TriggerViewItem. If several rows match,
			// the last one stays selected; if none match, the selection is left as it was.
			if (((TriggerViewItem) table.getItem(i).getData()).getTriggerName().equals(triggerName)) {
				table.setSelection(i);
			}
		}
	}

	private ToolItem tool(String text) {
		// Searches only the first tool bar under main, and returns null when no item has that
		// text.
		for (ToolItem item : find(main, ToolBar.class, null).getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		return null;
	}

	private static ObjectTableViewer table(Composite root) {
		return find(root, ObjectTableViewer.class, null);
	}
}

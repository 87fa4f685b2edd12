/*
 * Drives the SWT report browser (its tree, tool bar, pop-up menus and dialogs) on the default
 * display, against the example configuration and the shared status table. Code that handles a
 * modal dialog is queued with display.asyncExec before the call that opens it, so it runs once
 * that dialog's event loop spins. Results are read back from tree items, the browser URL, files
 * under /tmp/nordano-reports, status rows and the helper's messages list. The class cleanup
 * deletes the rows keyed 20200115 and 202001.
 */
package com.nordano.commons.report.swt;

import static com.nordano.commons.ui.SwtTestHelper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.action.ReportJobAction;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.handler.ReportRedoDialogHandler;
import com.nordano.commons.report.handler.ReportRedoHandler;
import com.nordano.commons.report.handler.ReportSchedulerListHandler;
import com.nordano.commons.report.persistence.DBConnection;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.provider.XMLReportConfigProvider;
import com.nordano.commons.report.swt.action.ReportBatchRedoAction;
import com.nordano.commons.report.swt.print.BatchPrintDialog;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.ui.widgets.Shell;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report browser and its dialogs over the example configuration (examples/config/report, status rows in
 * MariaDB: bash .ci/services/10-mariadb.sh), under a display (xvfb-run, WebKitGTK: .ci/services/06-webkit.sh).
 * Message boxes are answered from the event loop and their texts kept.
 */
class ReportBrowserTest {

	/**
	 * Root of the stored report files, laid out as <root>/<folder>/<month or year>/<name>.pdf, for
	 * example 70001/202001/DailySales20200115.pdf.
	 */
	static final String LOCAL = "/tmp/nordano-reports";

	/**
	 * Fixed when the class loads. It is used whole in file names such as DailySales20240305, and
	 * its first six characters give the month folder.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	final Display display = Display.getDefault();

	/** Picks the first item of each pop-up menu shown. */
	final Listener menuPicker = e -> {
		if (e.widget instanceof Menu) {
			// Clicks later through asyncExec, after the Show filter has returned and the menu is
			// up.
			display.asyncExec(() -> click(((Menu) e.widget).getItem(0)));
		}
	};

	/**
	 * Read at class load, before config() replaces user.dir, so the class cleanup can restore it.
	 */
	static String userDir = System.getProperty("user.dir");

	@BeforeAll
	static void config() throws Exception {
		System.setProperty("config.dir", new File("examples/config/report").getAbsolutePath());
		// the browser copies its idle picture into user.dir
		System.setProperty("user.dir", Files.createTempDirectory("browser").toString());
		ReportRuntime.initAll(new XMLReportConfigProvider());
	}

	@AfterAll
	static void dropRowsOfTheRedoneDay() throws Exception {
		System.setProperty("user.dir", userDir);
		// report_date holds both day keys such as 20200115 and month keys such as 202001, the two
		// values the rows saved here use.
		try (Connection con = new DBConnection().initConnection()) {
			con.prepareStatement("delete from t_report_status where report_date in (20200115, 202001)").execute();
		}
	}

	@AfterEach
	void tearDown() {
		// Both are undone after every test, so one test's answering or menu clicking cannot act on
		// the next test's dialogs.
		stopAnswering();
		display.removeFilter(SWT.Show, menuPicker);
	}

	@Test
	void treeShowsGeneratedDailyReport() throws Exception {
		Report daily = ReportRuntime.getReport("R001");
		// Redoes today's R001 first, so today's PDF and its success row exist before the tree is
		// built.
		daily.setStartDate(new Date());
		new ReportRedoHandler().execute(daily);
		Shell shell = new Shell();
		new ReportComposite(shell, SWT.NONE).setSize(1000, 700);
		shell.setSize(1000, 700);
		shell.open();
		Tree tree = find(shell, Tree.class, null);

		// Selecting the node opens its file in the browser. pump waits until the URL ends in the
		// month folder and file name, for example /70001/202403/DailySales20240305.pdf.
		select(tree, "DailySales" + TODAY);
		Browser browser = find(shell, Browser.class, null);
		pump(() -> browser.getUrl().endsWith("/70001/" + TODAY.substring(0, 6) + "/DailySales" + TODAY + ".pdf"));
		shell.dispose();
	}

	@Test
	void treeRedoesAReportWhoseDataSourceFailed() throws Exception {
		Report broken = (Report) BeanUtils.cloneBean(ReportRuntime.getReport("R001"));
		// Runs a clone with a data source class that the tests treat as missing, so R001 in the
		// runtime keeps its own data source.
		broken.setDataSource("com.nordano.examples.report.NoDataSource");
		try (Connection con = new DBConnection().initConnection()) {
			// Today's R001 row is deleted first, so the failed run writes the row the tree shows.
			con.prepareStatement("delete from t_report_status where report_id = 'R001' and report_date = " + TODAY).execute();
		}
		new ReportJobAction(broken).excute(); // saved as failed
		Shell shell = new Shell();
		new ReportComposite(shell, SWT.NONE);
		Tree tree = find(shell, Tree.class, null);
		answerMessages();
		// With the Show filter installed, the right click below makes menuPicker click the first
		// menu entry. The expected outcome is a redo success message and a status of 0.
		select(tree, "DailySales" + TODAY);
		display.addFilter(SWT.Show, menuPicker);
		Event right = new Event();
		right.button = 3;
		tree.notifyListeners(SWT.MouseDown, right);
		pump(() -> messages.stream().anyMatch(m -> m.startsWith("重新生成报表成功")));
		assertEquals(0, ReportServiceManager.getReportService().findReportsByID("R001", Integer.valueOf(TODAY)).get(0).getStatus().shortValue());
		shell.dispose();
	}

	@Test
	void globalActionWithoutDialogRunsThroughTheExecutorAndRefreshes() throws Exception {
		Shell shell = new Shell();
		new ReportComposite(shell, SWT.NONE);
		// Picks the tool bar whose last item carries the statistics text, because that last item
		// is the one clicked.
		ToolBar bar = find(shell, ToolBar.class, t -> "报表文件统计".equals(t.getItem(t.getItemCount() - 1).getText()));
		StackLayout stack = (StackLayout) find(shell, Browser.class, null).getParent().getLayout();
		answerMessages();
		click(bar.getItem(bar.getItemCount() - 1));
		pump(() -> stack.topControl instanceof Browser); // the call back's refresh()
		// Counts every .pdf under the local root recursively; the expected message must contain
		// that same number.
		long pdfs = Files.walk(Paths.get(LOCAL)).filter(f -> f.toString().endsWith(".pdf")).count();
		assertEquals("报表文件统计：本地共有" + pdfs + "个报表文件。", messages.get(0));
		shell.dispose();
	}

	/** A report composite in a new shell that records every document it is given. */
	static Shell recordingComposite(List<JasperPrint> shown) {
		Shell shell = new Shell();
		// Overriding setDocument lets the tests count the documents filled and read their titles.
		new ReportComposite(shell, SWT.NONE) {
			public void setDocument(JasperPrint print) {
				shown.add(print);
				super.setDocument(print);
			}
		};
		return shell;
	}

	@Test
	void realTimeReportAsksItsParameterDialogFirst() throws Exception {
		List<JasperPrint> shown = new ArrayList<JasperPrint>();
		Shell shell = recordingComposite(shown);
		// Queued before the tree selection, so it runs inside the date dialog's loop. It picks 15
		// January 2020 (SWT months start at 0) and confirms.
		display.asyncExec(() -> {
			org.eclipse.swt.widgets.Shell dialog = shell("选择报表日期");
			find(dialog, DateTime.class, null).setDate(2020, 0, 15);
			click(find(dialog, Button.class, b -> "确定(&O)".equals(b.getText())));
		});
		Tree tree = find(shell, Tree.class, null);
		select(tree, "SalesOfDay");
		pump(() -> shown.size() == 1);
		// The title is the report heading carrying the chosen date.
		assertEquals("Daily sales 2020-01-15", title(shown.get(0)));
		// a report without a dialog is filled for today again
		select(tree, "SalesNow");
		pump(() -> shown.size() == 2);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("Daily sales " + today, title(shown.get(1)));
		shell.dispose();
	}

	@Test
	void exportWhileTheFirstRealTimeReportIsFilledAsksForAReport() throws Exception {
		List<JasperPrint> shown = new ArrayList<JasperPrint>();
		Shell shell = recordingComposite(shown);
		answerMessages();
		select(find(shell, Tree.class, null), "SalesNow"); // filled on its thread: no viewer yet
		// Clicks each tool item with the PDF export text while the fill is still running, so no
		// document has been set yet.
		for (ToolItem item : all(shell, ToolItem.class)) {
			if ("导出成PDF".equals(item.getText())) {
				click(item);
			}
		}
		assertEquals("请先选择要导出的报表。", messages.get(0));
		// Waits for the fill to finish before disposing the shell.
		pump(() -> shown.size() == 1);
		shell.dispose();
	}

	@Test
	void viewMoreOfTheSecondReportListsItsOwnFolders() throws Exception {
		saveRowsOf20200115();
		// Creates the 2020 year folder so the view-more node has an existing directory to list.
		new File(LOCAL + "/70002/2020").mkdirs();
		Shell shell = new Shell();
		new ReportComposite(shell, SWT.NONE);
		Tree tree = find(shell, Tree.class, null);
		TreeItem more = child(item(tree, "MonthlySales"), "查看更多...");
		// The selection and a Selection event carrying the item are both supplied by hand, because
		// notifyListeners does not fill the event from the tree.
		tree.setSelection(more);
		Event e = new Event();
		e.item = more;
		tree.notifyListeners(SWT.Selection, e);
		List<String> folders = new ArrayList<String>();
		// Every child of the view-more node must name an existing folder under 70002.
		for (TreeItem folder : more.getItems()) {
			assertTrue(new File(LOCAL + "/70002/" + folder.getText()).isDirectory(), folder.getText());
			folders.add(folder.getText());
		}
		assertTrue(folders.contains("2020"));
		shell.dispose();
	}

	@Test
	void rightClickOnViewMoreOrOnNoNodeShowsNoRedo() throws Exception {
		saveRowsOf20200115();
		Shell shell = new Shell();
		new ReportComposite(shell, SWT.NONE);
		Tree tree = find(shell, Tree.class, null);
		// Neither right click below is followed by an assertion; the test only requires that
		// neither throws.
		tree.setSelection(child(item(tree, "DailySales"), "查看更多..."));
		Event right = new Event();
		right.button = 3;
		tree.notifyListeners(SWT.MouseDown, right); // the node has no status: no 重新生成报表
		tree.deselectAll();
		tree.notifyListeners(SWT.MouseDown, right); // nothing selected: no menu
		shell.dispose();
	}

	static void saveRowsOf20200115() throws Exception {
		// Saves a day row for R001 (key 20200115, folder 70001/202001) and a month row for R002
		// (key 202001, folder 70002/2020), both with status 0.
		ReportServiceManager.getReportService().saveOrUpdateReport(new TReportStatus("R001", 20200115, new Date(), new Date(),
				"", "70001/202001", "DailySales20200115", (short) 0, "成功"));
		ReportServiceManager.getReportService().saveOrUpdateReport(new TReportStatus("R002", 202001, new Date(), new Date(),
				"", "70002/2020", "MonthlySales202001", (short) 0, "成功"));
	}

	static TreeItem child(TreeItem parent, String text) {
		for (TreeItem item : parent.getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		// Fails with the missing text rather than returning null.
		throw new AssertionError("no tree item " + text);
	}

	@Test
	void planListFiltersAndRedoesFailedPlan() throws Exception {
		// Today's R001 row is saved with status 1, so the plan list has one failed entry to show
		// in red and redo.
		ReportServiceManager.getReportService().saveOrUpdateReport(new TReportStatus("R001", Integer.valueOf(TODAY),
				new Date(), new Date(), "", "70001/" + TODAY.substring(0, 6), "DailySales" + TODAY, (short) 1, "失败"));
		display.addFilter(SWT.Show, menuPicker);
		display.asyncExec(() -> {
			org.eclipse.swt.widgets.Shell dialog = shell("车站报表计划列表");
			// Ticks the report id filter so that the typed R001 narrows the query.
			click(check(dialog, "报表编号："));
			Text id = find(dialog, Text.class, null);
			id.setText("R001");
			click(check(dialog, "报表计划日期：")); // today
			click(find(dialog, Button.class, b -> "查询(&Q)".equals(b.getText())));
			Table table = find(dialog, Table.class, null);
			assertEquals(1, table.getItemCount());
			// A failed plan is painted with the system red background.
			assertEquals(display.getSystemColor(SWT.COLOR_RED), table.getItem(0).getBackground());

			table.setSelection(0);
			Event right = new Event();
			right.button = 3;
			// With menuPicker installed, this right click redoes the selected plan. Afterwards
			// column 3 must show the success text.
			table.notifyListeners(SWT.MouseDown, right);
			pump(() -> messages.stream().anyMatch(m -> m.startsWith("重新生成报表成功")));
			assertEquals("成功", table.getItem(0).getText(3));

			// An unknown id must make the empty-result message the latest message box.
			id.setText("R999");
			click(find(dialog, Button.class, b -> "查询(&Q)".equals(b.getText())));
			assertEquals("查询结果为空。", messages.get(messages.size() - 1));
			dialog.close();
		});
		answerMessages();
		// The code queued above runs inside the list dialog that this call opens.
		new ReportSchedulerListHandler(new Shell()).execute(null);
	}

	@Test
	void redoDialogRegeneratesEveryReportOfTheDay() throws Exception {
		// A one-element array, so the lambda can change the count.
		int[] callBacks = { 0 };
		display.asyncExec(() -> {
			org.eclipse.swt.widgets.Shell dialog = shell("车站报表");
			find(dialog, DateTime.class, null).setDate(2020, 0, 15);
			click(find(dialog, Button.class, b -> "确定(&O)".equals(b.getText())));
		});
		answerMessages();
		ReportRedoDialogHandler handler = new ReportRedoDialogHandler(new Shell());
		handler.setHandleCallBack(() -> callBacks[0]++);
		handler.execute(null);
		// The handle call back must fire twice before the checks run.
		pump(() -> callBacks[0] == 2);

		// For 2020-01-15 the daily report goes to folder 202001 with the day in its name. The
		// monthly one goes to folder 2020 and is named for month 202001.
		assertTrue(new File(LOCAL + "/70001/202001/DailySales20200115.pdf").isFile());
		assertTrue(new File(LOCAL + "/70002/2020/MonthlySales202001.pdf").isFile());
		assertEquals(0, ReportServiceManager.getReportService().findReportsByID("R001", 20200115).get(0).getStatus().shortValue());
		// StockReport's data source does not exist: its error, then the last report's outcome
		assertEquals(1, ReportServiceManager.getReportService().findReportsByID("R003", 20200115).get(0).getStatus().shortValue());
		// The message list must hold exactly these two texts in this order, with no success
		// message.
		assertEquals(Arrays.asList("重新生成报表[StockReport20200115]失败", "重新生成报表失败"), messages);
	}

	@Test
	void batchRedoReportsAnEarlierFailureAsAnError() throws Exception {
		// Edits the list getReportList returns, moving StockReport to the front so its failure
		// comes first. The finally block puts it back at its old index so later tests see the
		// original order.
		List<Report> reports = ReportRuntime.getReportList();
		Report stock = ReportRuntime.getReport("R003"); // its data source does not exist
		int at = reports.indexOf(stock);
		reports.remove(stock);
		reports.add(0, stock);
		try {
			ReportRequest request = new ReportRequest();
			request.setValue(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-15"));
			// The first error names the failing report with its day.
			assertEquals("重新生成报表[StockReport20200115]失败",
					new ReportBatchRedoAction().execute(request).getErrors().get(0).getMessage());
		} finally {
			reports.remove(stock);
			reports.add(at, stock);
		}
	}

	@Test
	void batchPrintHandsCheckedFilesToTheReader() throws Exception {
		File dir = new File(LOCAL + "/70002/print  " + System.nanoTime()); // one argument, spaces and all
		dir.mkdirs();
		// Each file holds only the %PDF header bytes.
		Files.write(new File(dir, "a.pdf").toPath(), "%PDF".getBytes());
		Files.write(new File(dir, "b.pdf").toPath(), "%PDF".getBytes());
		display.asyncExec(() -> {
			org.eclipse.swt.widgets.Shell dialog = shell("报表批量打印");
			for (TreeItem item : items(find(dialog, Tree.class, null).getItems(), new ArrayList<TreeItem>())) {
				// Checks only the file nodes whose parent is the new directory and unchecks every
				// other node.
				item.setChecked(item.getData() instanceof File && ((File) item.getData()).getParentFile().equals(dir));
			}
			click(find(dialog, Button.class, b -> "确 定 (&S)".equals(b.getText())));
		});
		answerMessages();
		new BatchPrintDialog(new Shell()).open();
		pump(() -> messages.contains("打印完成。"));

		// Each checked file must appear in a logged command, its path written without quotes after
		// the fixed reader arguments.
		String log = new String(Files.readAllBytes(new File("/tmp/print-stub.log").toPath()), "UTF-8");
		assertTrue(log.contains("/C start acrord32 /P /h " + dir + "/a.pdf"));
		assertTrue(log.contains("/C start acrord32 /P /h " + dir + "/b.pdf"));
		// Deletes the files first, because the directory must be empty for delete to succeed.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	@Test
	void batchPrintWithNothingCheckedSaysPrintingFailed() throws Exception {
		// Confirms the print dialog straight away, with nothing checked.
		display.asyncExec(() -> click(find(shell("报表批量打印"), Button.class, b -> "确 定 (&S)".equals(b.getText()))));
		answerMessages();
		BatchPrintDialog dialog = new BatchPrintDialog(new Shell());
		// Hands the dialog a log service proxy whose every call returns null.
		dialog.setLogSysService((ILogService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ILogService.class }, (proxy, method, args) -> null));
		dialog.open();
		pump(() -> messages.contains("打印失败。"));
	}

	/**
	 * Casts the first element of the first page to a text element, so the cast fails if that
	 * element is anything else.
	 */
	static String title(JasperPrint print) {
		return ((JRPrintText) ((JRPrintPage) print.getPages().get(0)).getElements().get(0)).getText();
	}
}

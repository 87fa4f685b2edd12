/*
 * Runs the report server end to end against one runtime shared by every test. setUp starts a
 * GreenMail SMTP listener, points config.dir at the example configuration, swaps user.dir for a
 * fresh temporary directory, then initialises the report runtime and its status tables. The tests
 * drive scheduled runs, redo handlers and scheduler reloads, and read the results back from PDF
 * files, received mail and the status service. tearDown stops the mail server and restores both
 * properties.
 */
package com.nordano.commons.report.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.config.SchedulerAction;
import com.nordano.commons.report.handler.ReportHandleResult;
import com.nordano.commons.report.handler.ReportRedoHandler;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.provider.XMLReportConfigProvider;
import com.nordano.commons.report.service.IReportStatusService;
import com.nordano.commons.scheduler.Job;
import com.nordano.commons.scheduler.JobScheduler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.beanutils.BeanUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The example configuration (examples/config/report), mail to GreenMail; an H2 status store goes to a temporary user.dir. */
class ReportServerTest {

	static GreenMail mail;
	/**
	 * Holds the user.dir in force before setUp replaced it, so tearDown can put it back.
	 */
	static String userDir;

	@BeforeAll
	static void setUp() throws Exception {
		// Listens for SMTP on port 25 of the loopback address; the scheduled test reads every
		// report mail back from this server.
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("reports@localhost", "reports", "secret");
		mail.start();
		userDir = System.getProperty("user.dir");
		System.setProperty("config.dir", new File("examples/config/report").getAbsolutePath());
		// This must come before initAll and initDBase, so that whatever they resolve against
		// user.dir lands in the temporary directory.
		System.setProperty("user.dir", Files.createTempDirectory("report").toString());
		ReportRuntime.initAll(new XMLReportConfigProvider());
		// Creates the status tables before any test saves or queries rows.
		ReportServiceManager.getReportService().initDBase();
	}

	@AfterAll
	static void tearDown() {
		mail.stop();
		System.clearProperty("config.dir");
		// Restores the original working directory for later test classes in the same JVM.
		System.setProperty("user.dir", userDir);
	}

	@Test
	void scheduledRunsWritePdfSaveStatusAndMail() throws Exception {
		ReportServer server = new ReportServer("test", null, true);
		server.startServer();
		// daily success to Always + Successed, missing data source to Always + Failed after its retries
		for (int i = 0; i < 600 && mail.getReceivedMessages().length < 4; i++) {
			// Polls up to 600 times at 100 ms, about one minute, and leaves early once four
			// messages have arrived, so a slow scheduler fails the assertions instead of hanging.
			Thread.sleep(100);
		}
		// Cancelling once the wait ends stops further runs from adding mail or status rows while
		// the assertions read them.
		server.cancellAll();

		Date now = new Date();
		// Built as java.io.tmpdir, then 70001, then a yyyyMM folder, then DailySales plus
		// yyyyMMdd; on 2024-03-05 that is <tmpdir>/70001/202403/DailySales20240305.pdf.
		File daily = new File(System.getProperty("java.io.tmpdir"), "70001/" + format(now, "yyyyMM") + "/DailySales"
				+ format(now, "yyyyMMdd") + ".pdf");
		// ISO-8859-1 maps each byte to one char, so this checks the raw %PDF header.
		assertTrue(new String(Files.readAllBytes(daily.toPath()), "ISO-8859-1").startsWith("%PDF"));

		MimeMessage toClerk = mail.getReceivedMessagesForDomain("clerk@localhost")[0];
		// The second body part is the attachment, and its name must equal the generated file's
		// name.
		assertEquals(daily.getName(), ((Multipart) toClerk.getContent()).getBodyPart(1).getFileName());
		assertEquals("StockReport", mail.getReceivedMessagesForDomain("admin@localhost")[0].getSubject());

		IReportStatusService service = ReportServiceManager.getReportService();
		Integer today = Integer.valueOf(format(now, "yyyyMMdd"));
		// R001 must be stored with status 0. R003 must have exactly one row with status 1, so its
		// retries update a single row rather than adding one each.
		assertEquals(Short.valueOf((short) 0), service.findReportsByID("R001", today).get(0).getStatus());
		List<TReportStatus> failed = service.findReportsByID("R003", today);
		assertEquals(1, failed.size());
		assertEquals(Short.valueOf((short) 1), failed.get(0).getStatus());
	}

	@Test
	void redoRegeneratesOneReportForItsDay() throws Exception {
		// Sets the start date on the report the runtime holds, not on a clone. The expected day
		// key 20240305 and month folder 202403 come from that date; the 14:30 time plays no part.
		Report report = ReportRuntime.getReport("R001");
		report.setStartDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 14:30"));

		ReportHandleResult result = new ReportRedoHandler().execute(report);

		// Code 0 marks success, and the redone file is checked at a fixed absolute path.
		assertEquals(0, result.getCode());
		assertTrue(new File("/tmp/nordano-reports/70001/202403/DailySales20240305.pdf").isFile());
		List<TReportStatus> rows = ReportServiceManager.getReportService().findReportsByID("R001", 20240305);
		// The row's report date is the start date as an int yyyyMMdd.
		assertEquals(20240305, rows.get(0).getReportDate());
		assertEquals(Short.valueOf((short) 0), rows.get(0).getStatus());
	}

	@Test
	void redoOfAReportWithoutStartDateFails() throws Exception {
		// BeanUtils copies the report's properties into a new bean, so nulling the start date
		// leaves the runtime's R001 untouched.
		Report report = (Report) BeanUtils.cloneBean(ReportRuntime.getReport("R001"));
		report.setStartDate(null);

		ReportHandleResult result = new ReportRedoHandler().execute(report);

		// With no start date the handler returns code 1 and its failure message instead of
		// throwing.
		assertEquals(1, result.getCode());
		assertEquals("重新生成报表失败", result.getMessage());
	}

	@Test
	void reloadUnderAnotherGroupCancelsThatGroupTheNextTime() throws Exception {
		List<String> cancelled = new ArrayList<String>();
		// Records each group name handed to cancelAll before delegating, keeping the order of
		// cancellations.
		JobScheduler scheduler = new JobScheduler() {
			public void cancelAll(String groupName) {
				cancelled.add(groupName);
				super.cancelAll(groupName);
			}
		};
		Date later = new SimpleDateFormat("yyyy-MM-dd").parse("2999-01-01");
		ReportServer server = new ReportServer("first", later);
		set(server, "reportJobScheduler", scheduler);
		set(server, "schedulerBuilder", new ReportSchedulerBuilder(scheduler));
		// The reflective set calls above route both reloads through the recording scheduler. The
		// expected list is first, second, second: the two reloads add first and second, and
		// cancellAll adds second again.
		server.reloadReportSchedulers("second", later, false);
		server.reloadReportSchedulers("second", later, false);
		server.cancellAll();
		assertEquals(Arrays.asList("first", "second", "second"), cancelled);
	}

	@Test
	void reportWithoutExecuteTimeIsScheduled() throws Exception {
		Report report = (Report) BeanUtils.cloneBean(ReportRuntime.getReport("R002"));
		// The scheduler action is cloned as well, so nulling its execute time does not change R002
		// in the runtime.
		SchedulerAction action = (SchedulerAction) BeanUtils.cloneBean(report.getSchedulerAction());
		action.setExecuteTime(null);
		report.setSchedulerAction(action);
		List<Job> submitted = new ArrayList<Job>();
		// Overrides submit to collect the jobs without running them.
		new ReportSchedulerBuilder(new JobScheduler() {
			public void submit(Job[] jobs) {
				submitted.addAll(Arrays.asList(jobs));
			}
		}).loadShedulerGroup(Arrays.asList(report), null, "test");
		// Even with a null execute time, exactly one job must be submitted.
		assertEquals(1, submitted.size());
	}

	/**
	 * getDeclaredField does not search superclasses, so the named field must be declared on the
	 * target's own class.
	 */
	private static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Creates a new SimpleDateFormat per call, because that class is not thread-safe.
	 */
	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}

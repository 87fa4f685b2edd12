/*
 * Checks the report status service against the configuration under src/test/config. setUp loads
 * that configuration and creates the tables once. The single test then saves, updates, counts,
 * pages, finds and cleans rows of report UT01.
 */
package com.nordano.commons.report.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.provider.XMLReportConfigProvider;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The status store on the Spring data source (MariaDB, .ci/services/10-mariadb.sh). */
class ReportStatusServiceTest {

	static IReportStatusService service;

	@BeforeAll
	static void setUp() {
		// This must be set before initAll, so the XML provider reads the test configuration.
		System.setProperty("config.dir", new File("src/test/config").getAbsolutePath());
		ReportRuntime.initAll(new XMLReportConfigProvider());
		service = ReportServiceManager.getReportService();
		service.initDBase();
	}

	@AfterAll
	static void tearDown() {
		System.clearProperty("config.dir");
	}

	@Test
	void saveUpdateCountPageFindAndClean() throws Exception {
		// The test ends by expecting this same cleanReports(1, true) call to leave no UT01 rows,
		// so calling it here too starts the test from an empty set.
		service.cleanReports(1, true);
		Date day = new Date();
		service.saveOrUpdateReport(status(20200101, day, (short) 1));
		service.saveOrUpdateReport(status(20200102, new Date(day.getTime() + 1000), (short) 0));
		// This uses the same report and date as the first save. It turns that row's status 1 into
		// 0, leaving two rows with status 0, the count asserted below.
		service.saveOrUpdateReport(status(20200101, null, (short) 0));

		TReportStatus ut01 = new TReportStatus();
		ut01.setReportId("UT01");
		ut01.setStatus((short) 0);
		assertEquals(2, service.getCount(ut01));
		List<TReportStatus> page = service.retrieveReports("UT01", null, 1, 1);
		assertEquals(1, page.size());
		// retrieveReports with 1 and 1 must return a single row, the one for 20200101.
		assertEquals(20200101, page.get(0).getReportDate());
		assertEquals(2, service.findReportsByID("UT01").size());
		// Passing a date narrows the lookup to that day's single row.
		assertEquals(1, service.findReportsByID("UT01", 20200102).size());

		service.cleanReports(1, true);
		ut01.setStatus(null);
		assertEquals(0, service.getCount(ut01));
	}

	/**
	 * Passes end in both date positions of the row; a null end saves the row with neither date
	 * set.
	 */
	private static TReportStatus status(int date, Date end, short status) {
		return new TReportStatus("UT01", date, end, end, "file:/tmp/UT01.pdf", "90001/2020", "UT01", status, "test");
	}
}

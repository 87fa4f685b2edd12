/*
 * Checks the report utilities with the compiled DailySales example. One test fills it from
 * in-memory rows and exports PDF, HTML and XLS. Another sends three print jobs to the default
 * printer and counts the files they produce. The remaining tests walk a ListDataSource and take
 * the MD5 of a file.
 */
package com.nordano.commons.report.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.report.jasper.ListDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportUtilTest {

	@Test
	void exportsReadablePdfHtmlAndXls(@TempDir Path dir) throws Exception {
		// Turns the class-path resource into a file path, the form the utility methods take.
		String jasper = new File(getClass().getResource("/com/nordano/examples/report/DailySales.jasper").toURI()).getPath();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("TransDate", "2024-03-05");
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (String station : new String[] { "Central", "Harbour" }) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("STATION", station);
			// AMOUNT is the station name's length, 7 for both Central and Harbour.
			row.put("AMOUNT", station.length());
			rows.add(row);
		}

		File pdf = dir.resolve("r.pdf").toFile(), html = dir.resolve("r.html").toFile(), xls = dir.resolve("r.xls").toFile();
		ReportUtil.exportJasperPDFReport(new ReportData(jasper, params, rows), pdf.getPath());
		// HTML and XLS are exported from one filled print, while the PDF export fills from the
		// ReportData itself.
		JasperPrint print = ReportUtil.getJasperPrint(jasper, params, rows);
		ReportUtil.exportToHtml(html.getPath(), print);
		ReportUtil.exportToExcel(xls.getPath(), print);

		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains("Harbour"));
		// Reads the workbook with POI's HSSF extractor. The title with the TransDate value and a
		// station name must both appear in the text.
		String sheet = new ExcelExtractor(new HSSFWorkbook(new FileInputStream(xls))).getText();
		assertTrue(sheet.contains("Daily sales 2024-03-05") && sheet.contains("Harbour"));
	}

	@Test
	void printMethodsPutTheReportOnThePrinter() throws Exception {
		// the default printer: CUPS' PDF printer (bash .ci/services/07-cups.sh), each job a file in ~/PDF named for its report
		File out = new File(System.getProperty("user.home"), "PDF");
		// Starts one second early, so a job file stamped within the same second still counts.
		long start = System.currentTimeMillis() - 1000;
		String jasper = new File(getClass().getResource("/com/nordano/examples/report/DailySales.jasper").toURI()).getPath();
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("STATION", "Central");
		List<HashMap<String, Object>> rows = Arrays.asList(row);
		// The assertion expects one new file for each of the three calls; the last call passes two
		// parameter maps and two row lists.
		ReportUtil.pringJasperReport(new ReportData(jasper, params, rows));
		ReportUtil.printJasperReport(jasper, params, rows);
		ReportUtil.printJasperPDFReport(jasper, new HashMap[] { params, params }, new List[] { rows, rows });
		for (int i = 0; i < 300 && printedSince(out, start) < 3; i++) {
			// Waits up to 300 times at 100 ms and leaves early once three files are seen.
			Thread.sleep(100);
		}
		assertEquals(3, printedSince(out, start));
	}

	static int printedSince(File out, long start) {
		// cups-pdf numbers its files by job id, which starts again when CUPS is installed anew
		int printed = 0;
		// listFiles returns null while the folder does not exist; the loop condition then yields
		// zero.
		File[] files = out.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Counts a file only if it was modified since start and its name contains DailySales.
			printed += files[i].lastModified() >= start && files[i].getName().contains("DailySales") ? 1 : 0;
		}
		return printed;
	}

	@Test
	void listDataSourceWalksTheListSetLast() throws Exception {
		ListDataSource rows = new ListDataSource(new ArrayList<Object>());
		// setPageList after construction gives the source one row, so next() must return true.
		rows.setPageList(Arrays.asList(new HashMap<String, Object>()));
		assertTrue(rows.next());
	}

	@Test
	void md5OfFileOrNoMd5(@TempDir Path dir) throws Exception {
		File file = Files.write(dir.resolve("abc.txt"), "abc".getBytes("UTF-8")).toFile();
		// The expected uppercase hex digest of the three bytes abc.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.calculateMD5(file));
		// A missing file yields the NOMD5 marker instead of an exception.
		assertEquals("NOMD5", MD5Utils.calculateMD5(new File(dir.toFile(), "missing")));
	}
}

/*
 * Fills a Jasper report template with a parameter map and a list-backed data source, then writes
 * the result to a PDF file, shows it in a viewer, prints it, or returns the filled print. The
 * array variants fill the same template once per index and append the pages of each later fill to
 * the first one, producing one combined document. Fill-based methods print any exception and
 * rethrow it wrapped in ApplicationException with the cause kept. The exportTo methods take an
 * already filled JasperPrint, for example one returned by getJasperPrint, and let exporter
 * exceptions propagate.
 */
package com.nordano.commons.report.util;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.report.jasper.ListDataSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.view.JasperViewer;

public class ReportUtil {
	
	public static void exportJasperPDFReport(ReportData reportData, String destFileName) throws ApplicationException {
		try {
			// ReportData holds params and listData as Object, so these casts only succeed for a
			// HashMap and a List. A mismatch raises ClassCastException, which is caught below and
			// wrapped like a fill error.
			JasperPrint jasperPrint = JasperFillManager.fillReport(reportData.getFilePath(), (HashMap)reportData.getParams(), new ListDataSource((List)reportData.getListData()));
			//生成pdf文件
			JasperExportManager.exportReportToPdfFile(jasperPrint,destFileName);
		} catch (Exception e) {
			e.printStackTrace();
	    	// The stack trace is printed first, then the failure is rethrown as one checked type
	    	// with the original as its cause.
	    	throw new ApplicationException("导出jasper到PDF文件出错！", e);
		}
	}
	
	/**
	 * Same fill-then-export flow as the ReportData overload, with the template path, parameters
	 * and rows passed directly.
	 */
	public static void exportJasperPDFReport(String jasperFileName, HashMap params, List list, String destFileName) throws ApplicationException {
		try {
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperFileName, params, new ListDataSource(list));
			//生成pdf文件
			JasperExportManager.exportReportToPdfFile(jasperPrint,destFileName);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("导出jasper到PDF文件出错！", e);
		}
	}
	
	/**
	 * 导出多页叠加的文档
	 * 要求params.length==list.length,且两个数组的索引都对应
	 * @param jasperFileName
	 * @param params
	 * @param list
	 * @param destFileName
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public static void exportJasperPDFReport(String jasperFileName, HashMap[] params, List[] list, String destFileName) throws ApplicationException {
		try {
			// The fill at index 0 becomes the base print that receives all later pages. Empty
			// arrays throw ArrayIndexOutOfBoundsException here, which is wrapped below.
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperFileName, params[0], new ListDataSource(list[0]));
			// The bound comes from params alone. A shorter list array fails on the missing index,
			// and extra list entries are never filled. With three of each, fills run at 0, 1 and
			// 2.
			for(int i=1;i<params.length;i++){
				JasperPrint addJasperPrint = JasperFillManager.fillReport(jasperFileName, params[i], new ListDataSource(list[i]));
				List jaserPrintPages = addJasperPrint.getPages();
				Iterator iter = jaserPrintPages.iterator();
				while(iter.hasNext()){
					 JRPrintPage item=(JRPrintPage)iter.next();
					 // Pages are added after those already present, so the output reads fill 0's
					 // pages, then fill 1's, and so on.
					 jasperPrint.addPage(item);
				}
			}
			// Export runs only after every fill has been merged into the base print.
			JasperExportManager.exportReportToPdfFile(jasperPrint,destFileName);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("导出jasper到PDF文件(多页叠加)出错！", e);
		}
		
	}
	
	public static void viewJasperReport(ReportData reportData) throws ApplicationException {
		try {
	    	  JasperPrint jasperPrint = JasperFillManager.fillReport(reportData.getFilePath(), (HashMap)reportData.getParams(), new ListDataSource((List)reportData.getListData()));
			  // The false flag keeps the JVM running when the viewer window is closed.
			  JasperViewer.viewReport(jasperPrint,false);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("浏览jasper报表出错！", e);
		}
	}

	public static void viewJasperReport(String jasperFileName, HashMap params, List list) throws ApplicationException {
		try {
	    	  JasperPrint jasperPrint = JasperFillManager.fillReport(jasperFileName, params, new ListDataSource(list));
			  JasperViewer.viewReport(jasperPrint,false);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("浏览jasper报表出错！", e);
		}
	}
	
	/**
	 * 查看多页折加的报表
	 * 要求params.length==list.length,且两个数组的索引都对应
	 * @param jasperFileName
	 * @param params
	 * @param list
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public static void viewJasperPDFReport(String jasperFileName, HashMap[] params, List[] list) throws ApplicationException {
		try {
			// Builds the same merged print as the multi-page PDF export, but shows it in the
			// viewer instead of writing a file.
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperFileName, params[0], new ListDataSource(list[0]));
			for(int i=1;i<params.length;i++){
				JasperPrint addJasperPrint = JasperFillManager.fillReport(jasperFileName, params[i], new ListDataSource(list[i]));
				List jaserPrintPages = addJasperPrint.getPages();
				Iterator iter = jaserPrintPages.iterator();
				while(iter.hasNext()){
					 JRPrintPage item=(JRPrintPage)iter.next();
					 jasperPrint.addPage(item);
				}
			}
			JasperViewer.viewReport(jasperPrint,false);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("浏览jasper报表(多页叠加)出错！", e);
		}
	}
	
	/**
	 * 得到JasperPrint
	 * @param reportData
	 * @return
	 * @throws ApplicationException
	 */
	public static JasperPrint getJasperPrint(ReportData reportData) throws ApplicationException {
		try {
	    	// Returns the filled print without output, so the caller can choose an exporter such
	    	// as exportToPdf or exportToExcel.
	    	return JasperFillManager.fillReport(reportData.getFilePath(), (HashMap)reportData.getParams(), new ListDataSource((List)reportData.getListData()));
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("得到JasperPrint出错！", e);
		}
	}

	/**
	 * Direct-argument form of the fill above. A failure is wrapped the same way.
	 */
	public static JasperPrint getJasperPrint(String jasperFileName, HashMap params, List list) throws ApplicationException {
		try {
	    	return JasperFillManager.fillReport(jasperFileName, params, new ListDataSource(list));
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("得到JasperPrint出错！", e);
		}
	}
	
	/**
	 * 得到多页叠加的JasperPrint
	 * 要求params.length==list.length,且两个数组的索引都对应
	 * @param jasperFileName
	 * @param params
	 * @param list
	 * @return
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public static JasperPrint getJasperPrint(String jasperFileName, HashMap[] params, List[] list) throws ApplicationException {
		try {
			// Same index-by-index merge as the other array variants. The combined print is
			// returned instead of being shown or written.
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperFileName, params[0], new ListDataSource(list[0]));
			for(int i=1;i<params.length;i++){
				JasperPrint addJasperPrint = JasperFillManager.fillReport(jasperFileName, params[i], new ListDataSource(list[i]));
				List jaserPrintPages = addJasperPrint.getPages();
				Iterator iter = jaserPrintPages.iterator();
				while(iter.hasNext()){
					 JRPrintPage item=(JRPrintPage)iter.next();
					 jasperPrint.addPage(item);
				}
			}
			return jasperPrint;
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("得到JasperPrint(多页叠加)出错！", e);
		}
		
	}
	
	public static void pringJasperReport(ReportData reportData) throws ApplicationException {
		try {
	    	  // The print call passes false, so the report goes to the printer without a print
	    	  // dialog.
	    	  JasperPrint jasperPrint = JasperFillManager.fillReport(reportData.getFilePath(), (HashMap)reportData.getParams(), new ListDataSource((List)reportData.getListData()));
			  //打印报表
			  JasperManager.printReport(jasperPrint, false);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("打印jasper报表出错！", e);
		}
	}

	public static void printJasperReport(String jasperFileName, HashMap params, List list) throws ApplicationException {
		try {
	    	  // Same as the ReportData print, but with the template path, parameters and rows
	    	  // given directly.
	    	  JasperPrint jasperPrint = JasperFillManager.fillReport(jasperFileName, params, new ListDataSource(list));
			  //打印报表
			  JasperManager.printReport(jasperPrint, false);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("打印jasper报表出错！", e);
		}
	}
	
	/**
	 * 打印多页折加的报表
	 * 要求params.length==list.length,且两个数组的索引都对应
	 * @param jasperFileName
	 * @param params
	 * @param list
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public static void printJasperPDFReport(String jasperFileName, HashMap[] params, List[] list) throws ApplicationException {
		try {
			// Merges pages as in the multi-page export, then prints the combined report on the
			// default printer.
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperFileName, params[0], new ListDataSource(list[0]));
			for(int i=1;i<params.length;i++){
				JasperPrint addJasperPrint = JasperFillManager.fillReport(jasperFileName, params[i], new ListDataSource(list[i]));
				List jaserPrintPages = addJasperPrint.getPages();
				Iterator iter = jaserPrintPages.iterator();
				while(iter.hasNext()){
					 JRPrintPage item=(JRPrintPage)iter.next();
					 jasperPrint.addPage(item);
				}
			}
			JasperManager.printReport(jasperPrint, false);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new ApplicationException("打印jasper报表(多页叠加)出错！", e);
		}
	}
	
	/**
	 * JasperPrint 导出成PDF文件
	 * @param fileName
	 * @param jasperPrint
	 * @throws Exception
	 */
	public static void exportToPdf(String fileName, JasperPrint jasperPrint) throws Exception {
		// Both parameters must be set before exportReport. Any exporter error reaches the caller
		// unwrapped, as the throws clause allows.
		JRPdfExporter exporter = new JRPdfExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, fileName);
		exporter.exportReport();
	}
	
	/**
	 * JasperPrint 导出成Excel文件
	 * @param fileName
	 * @param jasperPrint
	 * @throws Exception
	 */
	public static void exportToExcel(String fileName, JasperPrint jasperPrint) throws Exception {
		// Same exporter setup as exportToPdf, producing a spreadsheet file.
		JRXlsExporter exporter = new JRXlsExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, fileName);
		exporter.exportReport();
	}
	
	/**
	 * JasperPrint 导出成Html文件
	 * @param fileName
	 * @param jasperPrint
	 * @throws Exception
	 */
	public static void exportToHtml(String fileName, JasperPrint jasperPrint) throws Exception {
		// Same exporter setup again, writing an HTML file under the given name.
		JRHtmlExporter exporter = new JRHtmlExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, fileName);
		exporter.exportReport();
	}
	
	/**
	 * Builds a sample parameter map but never fills, shows or exports a report with it.
	 */
	public static void main(String[] args) {
		try {
			@SuppressWarnings("unused")
			HashMap data = new HashMap(); 
	        data.put("rowCount", "50");
	        data.put("ReportTitle", "报表标题");
	        data.put("FilterClause", "'Boston', 'Chicago', 'Oslo'");
	        data.put("OrderClause", "AAA102");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Prints PDF files on Windows by launching Adobe Reader through cmd.exe's start command with /P,
 * one file after another. After a batch it force-kills every AcroRd32 process. printPdf reports
 * each file as success or failure, but the batch result reflects only the last file.
 */
package com.nordano.commons.report.print;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class PrintPDF {
    private static Logger logger = Logger.getLogger(PrintPDF.class);

    public static void main(String args[]) {
	File files = new File("D:\\Report\\070108\\2009");
	for (File file : files.listFiles()) {
	   printPdf(file.getAbsolutePath());
	}
    }

    public static boolean printPDF(List<File> pdfFiles) {
	return printBatchPDF(pdfFiles);
    }

    private static boolean printPdf(String pdfPath) {
	Process lAdobeProcess = null;
	try {
	    lAdobeProcess = Runtime.getRuntime().exec(new String[] {
	    "cmd.exe", "/C", "start", "acrord32", "/P", "/h", pdfPath });
	    // waitFor waits for cmd.exe, which returns once start has launched the reader. true
	    // therefore means the print command was launched, not that printing finished.
	    lAdobeProcess.waitFor();
	    return true;
	} catch (Exception e) {
	    logger.error("[printPDF] Error printing PDF : " + pdfPath, e);
	    return false;
	} finally {
	    logger.info(pdfPath + "文件打印完毕.");
	    if (lAdobeProcess != null) {
		lAdobeProcess.destroy();
		lAdobeProcess = null;
	    }
	}
    }

    /*
    * 批量打印，在方法结束后判断后台打印进程，存在则结束
    * */
    public static boolean printBatchPDF(List<File> pdfFiles) {
	if (pdfFiles == null || pdfFiles.isEmpty()) {
	    logger.warn("打印文件列表为空。");
	    return false;
	}
	boolean result = false;
	for (File file : pdfFiles) {
	    // Each call overwrites result, so earlier failures are lost: if file A fails and file B
	    // succeeds, the batch returns true.
	    result = printPdf(file.getAbsolutePath());
	}
	//关闭adobe打印进程
	killAcroRd32();
	return result;
    }

    private static void killAcroRd32() {
	try {
	    // /F forces termination and /T also ends child processes. This hits every AcroRd32.exe on
	    // the machine, not only the ones started here, and the call is not waited on.
	    Runtime.getRuntime().exec("cmd.exe /C TASKKILL  /F /IM AcroRd32.exe /T ");
	} catch (IOException e) {
	    logger.error("关闭AcroRd32进程异常。", e);
	}
    }
}

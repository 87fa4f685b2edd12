/*
 * Runs a batch PDF print on its own named thread through PrintPDF.printPDF and reports the outcome
 * in a message dialog. A true result shows a completion notice and false shows an error icon. An
 * escaping exception shows a message asking the user to check the printer.
 */
package com.nordano.commons.report.print;

import com.nordano.commons.thread.EnhancedThread;
import com.nordano.commons.ui.MessageForm;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;

public class PrintThread extends EnhancedThread {
    private List<File> list;

    public PrintThread(List<File> fileList) {
	list = fileList;
	setName("报表批量打印线程");
    }

    @Override
    public void execute() {
	try {
	    // A null or empty list makes printPDF return false, so the user sees the failure message.
	    boolean result = PrintPDF.printPDF(list);
	    if (result) {
		MessageForm.Message("提示信息", "打印完成。");
	    } else {
		MessageForm.Message("错误信息", "打印失败。", SWT.ICON_ERROR);
	    }
	    return;
	} catch (Exception e) {
	    MessageForm.Message("错误信息", "打印异常，请检查打印机是否正常。", SWT.ICON_ERROR);
	}
    }
}

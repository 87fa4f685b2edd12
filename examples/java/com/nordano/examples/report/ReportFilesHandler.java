package com.nordano.examples.report;

import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.handler.IReportHandler;
import com.nordano.commons.report.handler.ReportHandleResult;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.ui.MessageForm;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * A tool button without a dialog (runs on the browser's action thread): counts the report files under LocalPath,
 * tells the user and refreshes the tree.
 */
public class ReportFilesHandler implements IReportHandler {

	private HandleCallBack callBack;

	public ReportHandleResult execute(Object param) {
		int count = count(new File(ReportRuntime.getConfigurationProvider().getLocalPath()));
		MessageForm.Message(((ReportRequest) param).getValue("") + "：本地共有" + count + "个报表文件。");
		Display.getDefault().asyncExec(() -> callBack.callBack());
		return new ReportHandleResult(true);
	}

	private static int count(File dir) {
		int count = 0;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			count += files[i].isDirectory() ? count(files[i]) : files[i].getName().endsWith(".pdf") ? 1 : 0;
		}
		return count;
	}

	public void setLogService(ILogService iLogService) {
	}

	public void setParameter(Object param) {
	}

	public void setHandleCallBack(HandleCallBack o) {
		this.callBack = o;
	}
}

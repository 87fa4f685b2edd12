/*
 * Applies a report response to its displayer on the UI thread. run calls beforeExecute, execute
 * and finish in that order, catching exceptions from execute so that finish still runs. execute
 * hands the response over, shows each error and then each information message in a dialog, and
 * finally checks the response code bits.
 */
package com.nordano.commons.report.thread;

import com.nordano.commons.report.ErrorMessage;
import com.nordano.commons.report.IReportResponseDisplayer;
import com.nordano.commons.report.InformationMessage;
import com.nordano.commons.ui.MessageForm;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Widget;

/**
 * 
 * UI线程执行器
 */
public class UIExecutor implements Runnable {

    private Logger logger = Logger.getLogger(UIExecutor.class);

    /**
     * 关闭对话框标志
     */
    public static final int DIALOG_CLOSE = 1;

    /**
     * 重置对话框标志
     */
    public static final int RESET = 2;

    /**
     * 需要刷UI标志
     */
    public static final int REFRESH = 16;

    private ReportResponse response;
    private IReportResponseDisplayer responseDisplayer;

    public UIExecutor(IReportResponseDisplayer responseDisplayer, ReportResponse response) {
        this.responseDisplayer = responseDisplayer;
        this.response = response;
    }

    public void error(Exception ex) {
        logger.error("执行" + responseDisplayer.getClass().getName() + "异常", ex);
    }

    protected void beforeExecute() {
    }

    protected void finish() {
    }

    public final void run() {

        this.beforeExecute();
        try {
            this.execute();
        } catch (Exception e) {
            error(e);
        }
        this.finish();

    }

    public void execute() {
        if (response != null && responseDisplayer != null) {
            // If the displayer widget was disposed while the action ran, the whole update is
            // skipped, messages included.
            if (responseDisplayer instanceof Widget && ((Widget) responseDisplayer).isDisposed()) {
                return;
            }
            if (response != null && responseDisplayer != null) {
                responseDisplayer.setResponse(response);
            }
            if (response.getErrors() != null) {
                for (ErrorMessage message : response.getErrors()) {
                    MessageForm.Message("错误信息", message.getMessage(), SWT.ICON_ERROR);
                }
            }
            if (response.getMessages() != null) {
                for (InformationMessage message : response.getMessages()) {
                    MessageForm.Message("提示信息", message.getMessage(), SWT.ICON_INFORMATION);
                }
            }
            // The code is a bit set: 18 holds both the 2 and 16 bits, so reset runs and then
            // refresh; a code of 1 triggers neither.
            if ((response.getCode() & RESET) != 0) {
                responseDisplayer.reset();
            }
            if ((response.getCode() & REFRESH) != 0) {
                responseDisplayer.refresh();
            }
        }
    }
}

/*
 * Starts a report action on its own thread and, if the action asks for it, opens a progress dialog
 * tied to that thread, showing the action's progress text when one is given. Exceptions are
 * logged, not thrown, and in finally any progress dialog is closed and the field cleared.
 */
package com.nordano.commons.report.thread;

import com.nordano.commons.report.IReportResponseDisplayer;
import com.nordano.commons.report.swt.action.ReportAction;
import com.nordano.commons.report.swt.dialog.ProgressWaitDialog;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class ReportActionExecutor {
    private Logger logger = Logger.getLogger(ReportActionExecutor.class);
    private IReportResponseDisplayer responseDisplayer;
    private ProgressWaitDialog progress;

    public ReportActionExecutor(IReportResponseDisplayer responseDisplayer) {
        this.responseDisplayer = responseDisplayer;
    }

    public void execute(ReportAction action, ReportRequest request) {

        try {
            logger.debug("执行[" + action.getActionName() + "]");
            ReportActionThread actionThread = new ReportActionThread(responseDisplayer, action, request);
            actionThread.start();
            // The thread starts before the dialog opens, so the action may already be running or
            // done when the dialog appears.
            if (action.isShowProgress()) {
                progress = new ProgressWaitDialog(Display.getDefault().getActiveShell(), SWT.NONE, actionThread);
                if (action.getProgressText() != null && !"".equals(action.getProgressText())) {
                    progress.setText(action.getProgressText());
                }
                progress.open();
            }
        } catch (Exception e) {
            logger.error("执行Action异常：" + action.getClass().getName(), e);
        } finally {
            if (progress != null) {
                progress.close();
                // Clearing the field stops a later call without progress from closing an old
                // dialog.
                progress = null;
            }
        }

    }
}

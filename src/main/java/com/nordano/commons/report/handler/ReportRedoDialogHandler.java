/*
 * A modal SWT dialog lets the user pick one date and hands that date to a batch redo action that
 * runs in the background. execute opens the dialog and blocks in its own event loop until the
 * shell is disposed, then always reports success. The OK button runs the callback, builds a
 * ReportRequest holding the chosen date, closes the dialog, and passes a ReportBatchRedoAction to
 * a ReportActionExecutor. This object is also the response displayer, so setResponse runs the same
 * callback a second time when the action answers.
 */
package com.nordano.commons.report.handler;

import com.nordano.commons.report.IReportResponseDisplayer;
import com.nordano.commons.report.swt.action.ReportBatchRedoAction;
import com.nordano.commons.report.thread.ReportActionExecutor;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.ui.control.DialogHeaderComposite;
import com.nordano.commons.ui.widgets.DatePicker;
import com.nordano.commons.ui.widgets.Shell;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * 在此提供一个默认的对话框实现，用户也可以自定义
 */
public class ReportRedoDialogHandler extends Dialog implements IReportHandler,IReportResponseDisplayer{

    /**
     * Optional; it is handed to the batch action only when it is non-null.
     */
    private ILogService logService;
    
    private String messages;
    protected Object result;
    /**
     * Created anew by createContents on each open; it is null until the first open.
     */
    protected Shell shell;
    /**
     * Set through setHandleCallBack; it is run on an OK click and again on each response, and may
     * be null.
     */
    private HandleCallBack callBack;
    
    public ReportRedoDialogHandler(Shell parent) {
        this(parent, SWT.NONE);
    }

    public ReportRedoDialogHandler(Shell parent, int style) {
        super(parent, style);
    }

    /**
     * The nested readAndDispatch/sleep loop keeps the caller blocked until the shell is disposed,
     * whether by OK, Close or the window trim.
     */
    public Object open() {	
		createContents();		
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
    protected void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open.
		shell = new Shell(getParent() ,SWT.BORDER |SWT.APPLICATION_MODAL | SWT.CLOSE|SWT.DIALOG_TRIM);
        // Zero margins and spacing let the header and the separator run edge to edge across the
        // shell.
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.verticalSpacing = 0;
        gridLayout1.marginHeight = 0;
        gridLayout1.marginWidth = 0;
        gridLayout1.horizontalSpacing = 0;
        shell.setLayout(gridLayout1);
		shell.setSize(368, 230);
		shell.setText("车站报表");

		DialogHeaderComposite nordanoLogoComposite = new DialogHeaderComposite(shell, SWT.NONE);
		GridData gd_nordanoLogoComposite = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd_nordanoLogoComposite.heightHint = 70;
		nordanoLogoComposite.setLayoutData(gd_nordanoLogoComposite);

		nordanoLogoComposite.setTitle("重出报表日期");
		nordanoLogoComposite.setDescription("描述：重新生成某一天的车站报表");
		Composite compositeMain = new Composite(shell, SWT.NONE);
		GridLayout gridLayout_2 = new GridLayout();
		// This layout is replaced a few lines below by the two-column layout with 20px side
		// margins; only that later one takes effect.
		compositeMain.setLayout(gridLayout_2);
        GridData gd_compositeMain = new GridData(SWT.FILL, SWT.FILL, true, true);
		compositeMain.setLayoutData(gd_compositeMain);
        
        GridLayout gridLayout_3 = new GridLayout();
        gridLayout_3.marginWidth = 20;
        gridLayout_3.numColumns = 2;
        compositeMain.setLayout(gridLayout_3);
        Label label_3 = new Label(compositeMain, SWT.NONE);
        GridData gd_label3 = new GridData();
        label_3.setLayoutData(gd_label3);
        label_3.setText("请选择重出报表的日期：");
        // It is final so the OK listener can read the selected value after this method returns.
        final DatePicker labelDatePicker = new DatePicker(compositeMain, SWT.NONE);
        GridData gd_labelDatePicker = new GridData(SWT.FILL, SWT.CENTER, true, true);
        labelDatePicker.setLayoutData(gd_labelDatePicker);
        Label label = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        label.setText("Label");
        
		Composite composite = new Composite(shell, SWT.NONE);
        GridLayout gridLayout_1 = new GridLayout();
        gridLayout_1.numColumns = 2;
        gridLayout_1.marginWidth = 20;
        gridLayout_1.marginHeight = 15;
        gridLayout_1.horizontalSpacing = 20;
		composite.setLayout(gridLayout_1);
		// The button row is right-aligned and not stretched, so both buttons sit at the right
		// edge.
		GridData gd_composite = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		gd_composite.heightHint = 60;
		composite.setLayoutData(gd_composite);
		
		Button button = new Button(composite, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    // 调用回调函数
			    if(callBack != null){
			        callBack.callBack();
			    }
			    
				// The cast expects DatePicker to hold a Date; any other value throws
				// ClassCastException inside the listener.
				Date redoDate = (Date) labelDatePicker.getObjectValue();
				ReportRequest reportRequest=new ReportRequest();
		        reportRequest.setValue(redoDate);
				ReportBatchRedoAction reportAction=new ReportBatchRedoAction();
				if(logService!=null){
				    reportAction.setLogService(logService);
				}
				reportAction.setShowProgress(true);
				// The dialog closes before the action starts, so open's loop ends once this
				// listener returns.
				closeDialog();
				// Passing this makes the dialog the response displayer, so results come back
				// through setResponse.
				ReportActionExecutor executor=new ReportActionExecutor(ReportRedoDialogHandler.this);
				executor.execute(reportAction, reportRequest);
			}
		});
		GridData gd_button = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd_button.widthHint = 70;
		button.setLayoutData(gd_button);
		button.setText("确定(&O)");
		
		Button btnClose = new Button(composite, SWT.NONE);
        GridData gd_btnClose = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd_btnClose.heightHint = 30;
        gd_btnClose.widthHint = 70;
        btnClose.setLayoutData(gd_btnClose);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only closes the shell; nothing is run.
				shell.close();
			}
		});
		btnClose.setText("关闭 (&C)");
	}
    
    /**
     * param is ignored. The method blocks until the dialog is gone and returns success even if the
     * user only pressed Close.
     */
    public ReportHandleResult execute(Object param) {	
        open();	
        return new ReportHandleResult(true);	
    }

    public String getMessageInfo() {	
        return messages;	
    }

    /**
     * Parameters are not used; the date comes from the picker instead.
     */
    public void setParameter(Object param) {
        // NOTHING 
    }
    
    public void refresh() {	
    }

    public void reset() {	
    }  	

    /**
     * The guard allows a call before open, or after the shell has already been disposed.
     */
    private void closeDialog() {
        if (shell != null && !shell.isDisposed()) {
            shell.close();
        }
    }

    /**
     * The response's contents are ignored; only the callback runs.
     */
    public void setResponse(ReportResponse response) {
        if(callBack != null){
            callBack.callBack();
        }
    }

    /**
     * This replaces any earlier callback; null turns callbacks off.
     */
    public void setHandleCallBack(HandleCallBack o) {
        this.callBack = o;
    }

    public void setLogService(ILogService iLogService) {
        this.logService = iLogService;
    }
}

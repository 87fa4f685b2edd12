/*
 * Shows a modal dialog listing report files in a checkable tree and, on confirm, hands the checked
 * files to a print thread. open builds the widgets through createContents, then runs the SWT event
 * loop until the shell is disposed, so it blocks the caller. result is not assigned in this class,
 * so open returns null unless a subclass sets it. The confirm handler closes the shell only after
 * the print thread has started; on an exception the dialog stays open and the error is shown.
 */
package com.nordano.commons.report.swt.print;

import com.nordano.commons.report.print.PrintThread;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.DialogHeaderComposite;
import com.nordano.commons.ui.widgets.Shell;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class BatchPrintDialog extends Dialog {
    private ILogService logSysService;

    /**
     * Shows one child at a time in the main area; only the report tree is added and made
     * topControl.
     */
    private final StackLayout stack = new StackLayout();

	protected Object result;

	private Shell shell;

	/**
	 * Created in createContents; the confirm handler reads its checked files.
	 */
	private ReportViewTree reportTree;



	/**
	 * Create the dialog.
	 */
	public BatchPrintDialog(Shell parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// shell exists only after createContents, so this call must come before open and layout.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Dispatches events until the dialog is closed, sleeping whenever the queue is empty.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Opens the dialog with a fresh top-level shell and no log service, so no business log is
	 * written.
	 */
	public static void main(String[] args){
		Shell sh=new Shell();
		BatchPrintDialog d= new BatchPrintDialog(sh);
		d.open();
	}
	
	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		// Application-modal, so other windows of the application take no input while the dialog is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setSize(519, 410);
		shell.setText("报表批量打印");
		shell.posCenter();
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.verticalSpacing = 0;
		gridLayout_1.marginWidth = 0;
		gridLayout_1.marginHeight = 0;
		gridLayout_1.horizontalSpacing = 0;
		shell.setLayout(gridLayout_1);		
		DialogHeaderComposite nordanoLogoComposite = new DialogHeaderComposite(shell, SWT.CENTER);
		nordanoLogoComposite.setDescription("说明：选择你要打印的报表然后确定打印报表");
		nordanoLogoComposite.setTitle("报表批量打印");
		// The header fills the width at a 73-pixel height hint and takes no extra vertical space,
		// leaving that to the main area.
		GridData gd_nordanoLogoComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_nordanoLogoComposite.heightHint = 73;
		nordanoLogoComposite.setLayoutData(gd_nordanoLogoComposite);
		
		
		
		Composite mainComposite = new Composite(shell, SWT.NONE);
		mainComposite.setLayout(stack);
		// Only the main area grabs vertical space, so resizing the shell grows the tree.
		GridData gd_mainComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_mainComposite.heightHint = 224;
		mainComposite.setLayoutData(gd_mainComposite);
		
		reportTree = new ReportViewTree(mainComposite, SWT.BORDER);
		stack.topControl = reportTree;
    Label label = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
    label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// This composite has no layout, so the buttons are placed with absolute bounds, with
		// cancel to the right of confirm.
		Composite compBtn = new Composite(shell, SWT.NONE);
		GridData gd_compBtn= new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_compBtn.heightHint = 60;
		compBtn.setLayoutData(gd_compBtn);
		
		
		Button btnClose = new Button(compBtn, SWT.NONE);
		btnClose.setBounds(411, 10, 80, 30);
		btnClose.addSelectionListener(new SelectionAdapter() {
		    @Override
		    public void widgetSelected(final SelectionEvent event) {
		        // Closing the shell ends the event loop in open without printing.
		        shell.close();
		    }
		});
		btnClose.setText("取 消 (&X)");
		
		Button btnSave = new Button(compBtn, SWT.NONE);
		btnSave.addSelectionListener(new SelectionAdapter() {
		    @Override
		    public void widgetSelected(final SelectionEvent e) {
		        List<File> list=null;
		        try{
		            // Collects checked file nodes across the whole tree, including those inside
		            // nested folders.
		            list=reportTree.getCheckedNodes();
    		        // Printing runs on its own thread, and the dialog closes right after starting
    		        // it without waiting for printing to finish.
    		        PrintThread pt =new PrintThread(list);
    		        pt.start();
    		        // Logging happens only when a service was set through setLogSysService and a file
    		        // was checked; with none checked the print thread reports the failure.
    		        if(logSysService!=null && !list.isEmpty()){
                        // Names the first checked file and the count; three files give the first
                        // path followed by 3.
                        logSysService.doBizLog("批量打印"+list.get(0)+"等"+list.size()+"张报表成功");
                    }
    		        shell.close();
		        }catch(Exception ex){
		            if(logSysService!=null){
                        logSysService.doBizLog("批量打印"+list.get(0)+"等"+list.size()+"张报表失败，失败信息："+ex.getMessage());
                    }
		            // The shell stays open so the user can change the selection and try again.
		            MessageForm.Message(ex);
		        }
		    }
		});
		btnSave.setBounds(314, 10, 80, 30);
		btnSave.setText("确 定 (&S)");
		

	}

    public ILogService getLogSysService() {
        return logSysService;
    }

    /**
     * Must be called before the user confirms for print outcomes to be logged.
     */
    public void setLogSysService(final ILogService logSysService) {
        this.logSysService = logSysService;
    }


}

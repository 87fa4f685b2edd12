/*
 * A modal SWT dialog that lists report schedule runs, page by page, and lets the user regenerate a
 * failed run. A query form with two optional checkbox-enabled criteria fills the shared
 * TReportStatus field data. fillTable reads data to count and fetch one page through the report
 * status service. The page navigator and the regenerate action's response both call back into
 * fillTable. The dialog is opened through execute or open, which blocks until the shell is
 * disposed.
 */
package com.nordano.commons.report.handler;

import com.nordano.commons.report.IReportResponseDisplayer;
import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.report.form.ReportForm;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.service.IReportStatusService;
import com.nordano.commons.report.swt.action.ReportRedoAction;
import com.nordano.commons.report.thread.ReportActionExecutor;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.DialogHeaderComposite;
import com.nordano.commons.ui.control.IPageChangedListener;
import com.nordano.commons.ui.control.PageNavigator;
import com.nordano.commons.ui.widgets.DatePicker;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.ui.widgets.Menu;
import com.nordano.commons.ui.widgets.MenuItem;
import com.nordano.commons.ui.widgets.Shell;
import com.nordano.commons.ui.widgets.TableView;
import com.nordano.commons.ui.widgets.Text;
import com.nordano.commons.util.lang.DateTimeUtil;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

/**
 * Serves as the report handler that shows the dialog and as the response displayer that an async
 * ReportActionExecutor reports back to.
 */
public class ReportSchedulerListHandler extends Dialog implements IReportHandler, IReportResponseDisplayer {
    private Log logger = LogFactory.getLog(ReportSchedulerListHandler.class);

    protected Object result;

    private ILogService logService;

    protected Shell shell;

    /**
     * Five headers, one per entry of the Object[] rows built from TReportStatus.toArrays;
     * fillTable reads index 3 of each row as the execution status column.
     */
    private String[] column = { "报表编号", "报表日期", "报表名称", "执行状态", "描述" };

    /**
     * Relative column weights for tableView, matched to column by position, so both arrays must
     * keep the same length.
     */
    private int[] widths = { 80, 80, 180, 70, 330 };

    private TableView tableView;

    private String messages;

    private PageNavigator pageNavigator;

    // 条件查询数据集合
    private TReportStatus data = new TReportStatus();

    // 输入条件控件
    private EnhanceComposite dataComposite;

    /**
     * Rows per page, given to both the navigator and retrieveReports so that paging and fetching
     * agree.
     */
    private final int pageSize = 10;

    private IReportHandler.HandleCallBack callBack;

    private Button button;

    private Button button_1;

    public ReportSchedulerListHandler(Shell parent) {
        this(parent, SWT.NONE);

    }

    public ReportSchedulerListHandler(Shell parent, int style) {
        super(parent, style);

    }

    /**
     * Builds the widgets, then runs the standard SWT event loop until the shell is disposed, so
     * the call does not return while the dialog is open.
     */
    public Object open() {
        createContents();
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return result;
    }

    /**
     * Builds the header, the four-column query form, the table, the navigator and a close bar, in
     * that order; the listeners below rely on button, button_1, tableView and pageNavigator being
     * assigned by the time any event fires.
     */
    protected void createContents() {
        // APPLICATION_MODAL blocks input to other windows of the application while the dialog is
        // open.
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 0;
        shell.setLayout(gridLayout);
        shell.setSize(778, 525);
        shell.setText("车站报表计划列表");

        DialogHeaderComposite nordanoLogoComposite = new DialogHeaderComposite(shell, SWT.NONE);
        GridData gd_nordanoLogoComposite = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd_nordanoLogoComposite.heightHint = 70;
        nordanoLogoComposite.setLayoutData(gd_nordanoLogoComposite);
        nordanoLogoComposite.setTitle("报表计划");
        nordanoLogoComposite.setDescription("描述：车站报表计划执行情况");

        Composite compositeMain = new Composite(shell, SWT.NONE);
        compositeMain.setLayout(new GridLayout());
        GridData gd_compositeMain = new GridData(SWT.FILL, SWT.FILL, true, true);
        compositeMain.setLayoutData(gd_compositeMain);

        dataComposite = new EnhanceComposite(compositeMain, SWT.BORDER);
        GridLayout gridLayout_2 = new GridLayout();
        gridLayout_2.horizontalSpacing = 20;
        gridLayout_2.numColumns = 4;
        dataComposite.setLayout(gridLayout_2);
        dataComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        button = new Button(dataComposite, SWT.CHECK);
        button.setText("报表编号：");

        // The report number field stays disabled until its checkbox is ticked.
        final Text checkText = new Text(dataComposite, SWT.BORDER);
        checkText.setEnabled(false);
        // The pattern .{0,20} accepts any text of at most 20 characters.
        checkText.setExpression(".{0,20}");
        // Unticking clears the field before disabling it, so a stale value cannot reach the next
        // query.
        button.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent arg0) {
                if (button.getSelection()) {
                    checkText.setEnabled(true);
                } else {
                    checkText.reset();
                    checkText.setEnabled(false);
                }

            }

            public void widgetDefaultSelected(SelectionEvent arg0) {

            }

        });
        checkText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        button_1 = new Button(dataComposite, SWT.CHECK);
        button_1.setText("报表计划日期：");

        final DatePicker labelDatePicker = new DatePicker(dataComposite, SWT.NONE);
        labelDatePicker.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Three empty labels fill the rest of the second grid row, so the button composite below
        // lands in the fourth column and aligns right.
        new Label(dataComposite, SWT.NONE);
        new Label(dataComposite, SWT.NONE);
        new Label(dataComposite, SWT.NONE);
        labelDatePicker.setEnabled(false);
        button_1.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent arg0) {
                if (button_1.getSelection()) {
                    labelDatePicker.setEnabled(true);
                } else {
                    labelDatePicker.reset();
                    labelDatePicker.setEnabled(false);
                }
                
            }

            public void widgetDefaultSelected(SelectionEvent arg0) {

            }
        });

        EnhanceComposite dataComposite_1 = new EnhanceComposite(dataComposite, SWT.NONE);
        GridLayout gridLayout_3 = new GridLayout();
        gridLayout_3.numColumns = 2;
        gridLayout_3.marginWidth = 0;
        gridLayout_3.marginHeight = 0;
        gridLayout_3.horizontalSpacing = 20;
        dataComposite_1.setLayout(gridLayout_3);
        dataComposite_1.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));

        Button btnOk = new Button(dataComposite_1, SWT.NONE);
        // Query always starts from page 1, after validating the criteria and rebuilding data.
        btnOk.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent arg0) {
                // A ticked criterion left blank blocks the query; with nothing ticked the query
                // runs with an empty data object.
                if (isEmpty()) {
                    MessageForm.Message("检查查询条件是否为空。");
                    return;
                }

                // Dumps every field of the freshly built criteria object for debugging.
                logger.debug(ReflectionToStringBuilder.toString(data));

                fillTable(1);
            }

            // Returns true when a ticked criterion has no value, otherwise copies the ticked
            // values into a new data object; the report number check comes first, so a blank
            // number returns before the date is examined.
            private boolean isEmpty() {
                // A new object is made on every query so that criteria from an earlier search are
                // dropped.
                data = new TReportStatus();

                // 验证报表编号
                if (button.getSelection() && (checkText.getText() == null || checkText.getText().trim().equals(""))) {

                    return true;
                }

                // The value stored is the text control's object value turned into a String, not
                // the trimmed text that was checked.
                if (button.getSelection() && checkText.getText() != null
                        && !checkText.getText().trim().equals("")) {

                    data.setReportId(String.valueOf(checkText.getObjectValue()));

                }

                // 验证报表时间
                if (button_1.getSelection() && labelDatePicker.getObjectValue() == null) {

                    return true;
                }

                // Only the start time is set here; fillTable turns it into the integer report date
                // that the service queries use.
                if (button_1.getSelection() && labelDatePicker.getObjectValue() != null) {
                    data.setStartTime((Date) labelDatePicker.getObjectValue());
                }

                return false;
            }
        });

        GridData gd_btnOk = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd_btnOk.heightHint = 30;
        gd_btnOk.widthHint = 70;
        btnOk.setLayoutData(gd_btnOk);
        btnOk.setText("查询(&Q)");

        Button btnReset = new Button(dataComposite_1, SWT.NONE);
        // Returns the form, the paging and the table to their initial empty state.
        btnReset.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent arg0) {
                button.setSelection(false);
                button_1.setSelection(false);
                // setSelection does not fire selection events in SWT, so the listeners are
                // notified by hand to run their unticked branch, which resets and disables each
                // input.
                button.notifyListeners(SWT.Selection, new Event());
                button_1.notifyListeners(SWT.Selection, new Event());

                dataComposite.reset();
                pageNavigator.reset();
                tableView.removeAll();
            }
        });
        GridData gd_btnReset = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd_btnReset.heightHint = 30;
        gd_btnReset.widthHint = 70;
        btnReset.setLayoutData(gd_btnReset);
        btnReset.setText("重置(R)");

        // 表格
        tableView = new TableView(compositeMain, SWT.BORDER);
        tableView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tableView.setColumn(column);
        tableView.setWeight(widths);

        // 右键菜单：重新生成报表
        tableView.addMouseListener(new MouseAdapter() {

            // Handles only the right button and only rows whose status is the failed scheduler
            // constant; other rows get no menu.
            public void mouseDown(MouseEvent e) {
                // The selection is read before the button check; with several rows selected only
                // the first is used.
                TableItem[] items = tableView.getSelection();
                if (items == null || items.length <= 0)
                    return;

                // SWT reports the secondary (right) mouse button as 3.
                if (e.button == 3) {
                    TReportStatus status = (TReportStatus) items[0].getData();
                    // The row data is the TReportStatus that fillTable attached to each item; rows
                    // shown by fillTable have it set.
                    if (status.getStatus().shortValue() == ReportConstant.SCHEDULER_FAILED) {
                        // The report definition is looked up by the text in column 0, the report
                        // number.
                        final Report report = ReportRuntime.getReport(items[0].getText(0));

                        // A new popup menu is built on each right click.
                        final Menu menu = new Menu(tableView);

                        // The failed run's start and end times are copied onto the report object
                        // that ReportRuntime returned, before any regeneration uses them.
                        report.setStartDate(status.getStartTime());
                        report.setEndDate(status.getEndTime());
                        MenuItem item = new MenuItem(menu, SWT.NONE);
                        item.setText("重新生成报表");

                        item.addSelectionListener(new SelectionAdapter() {
                            public void widgetSelected(SelectionEvent arg0) {

                                // The dialog itself is passed as the displayer, so the response is
                                // delivered to setResponse, which refills the table.
                                ReportActionExecutor actionExecutor = new ReportActionExecutor(
                                        ReportSchedulerListHandler.this);
                                ReportRequest reportRequest = new ReportRequest();

                                NordanoReport nordanoReport = new NordanoReport(report, report.getStartDate());
                                // The navigator's current page and size travel with the request,
                                // so the response can bring the user back to the same page.
                                reportRequest.setPageIndex(pageNavigator.getCurrentPage());
                                reportRequest.setPageSize(pageNavigator.getPageSize());

                                ReportForm reportForm = new ReportForm(nordanoReport, null);

                                reportRequest.setValue(reportForm);

                                ReportRedoAction action = new ReportRedoAction();
                                // ReportRedoHandler is attached as the action's handler before the
                                // executor runs it.
                                action.setHandler(new ReportRedoHandler());

                                actionExecutor.execute(action, reportRequest);
                            }

                        });

                        // Shows the menu at once instead of installing it as the table's permanent
                        // menu.
                        menu.setVisible(true);
                    }
                }
            }
        });

        // 分页
        pageNavigator = new PageNavigator(compositeMain, SWT.NONE);
        pageNavigator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Must match the pageSize passed to retrieveReports so the navigator's page count fits the
        // fetched pages.
        pageNavigator.setPageSize(pageSize);// 设置分页的条数
        pageNavigator.setCurrentPage(0);
        // Every page change, forward or back, reruns the query with the current data criteria for
        // the new page.
        pageNavigator.setPageChangedListener(new IPageChangedListener() {
            public void pageChanged(int oldPage, int newPage) {
                fillTable(newPage);
            }
        });

        // A horizontal separator between the content area and the close bar; its text is not shown
        // for separators.
        Label label = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        label.setText("Label");

        Composite composite = new Composite(shell, SWT.NONE);
        GridLayout gridLayout_1 = new GridLayout();
        gridLayout_1.marginWidth = 20;
        gridLayout_1.marginHeight = 15;
        gridLayout_1.horizontalSpacing = 20;
        composite.setLayout(gridLayout_1);
        GridData gd_composite = new GridData(SWT.RIGHT, SWT.FILL, false, false);
        gd_composite.heightHint = 60;
        composite.setLayoutData(gd_composite);

        Button btnClose = new Button(composite, SWT.NONE);
        GridData gd_btnClose = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd_btnClose.heightHint = 30;
        gd_btnClose.widthHint = 70;
        btnClose.setLayoutData(gd_btnClose);
        btnClose.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                shell.close();
            }
        });
        btnClose.setText("关闭 (&C)");

    }

    /**
     * Blocks in open until the dialog closes, then always reports success; param is not used.
     */
    public ReportHandleResult execute(Object param) {

        open();
        return new ReportHandleResult(true);
    }

    /**
     * 按查询条件查询报表计划列表，并填充指定页
     * 
     * @param newPage 页码，从1开始
     */
    private void fillTable(int newPage) {
        try {

            // The table is cleared first, so on an empty result or a failure it stays empty.
            tableView.removeAll();
            IReportStatusService reportService = ReportServiceManager.getReportService();
            // The date criterion is stored on data as an integer report date, so getCount sees the
            // same filter that retrieveReports is given explicitly.
            Integer reportDate = data.getStartTime() == null ? null : DateTimeUtil.getIntFromDate(data.getStartTime());
            data.setReportDate(reportDate);
            // The total is counted before the page is fetched so the navigator can size its page
            // range.
            long totalRecord = reportService.getCount(data);

            pageNavigator.setTotalRecord(totalRecord);

            // The service takes a zero-based page: for example, newPage 2 with pageSize 10 is
            // passed as 1 and 10.
            final List<TReportStatus> list = reportService.retrieveReports(data.getReportId(), reportDate, newPage - 1,
                    pageSize);

            // On an empty page the navigator is refreshed with the new total, but its current page
            // is left unchanged.
            if (list.isEmpty()) {
                pageNavigator.refresh();
                MessageForm.Message("查询结果为空。");
                return;
            }

            // 设定显示页面
            pageNavigator.setCurrentPage(newPage);
            // datas is built in list order, one Object[] per TReportStatus.
            List<Object[]> datas = new ArrayList<Object[]>();
            for (TReportStatus reportStatus : list) {
                datas.add(reportStatus.toArrays());
            }

            // 增加过滤，把执行状态失败的数据，背景颜色设定为红色
            tableView.fillArrayList(datas, new TableView.IRowStyleListener() {
                // The row's position in objectList selects the TReportStatus at that position in
                // list; this lines up because datas was filled in list order.
                public void setStyle(List<?> objectList, Object row, TableItem rowItem) {
                    Object[] rdata = (Object[]) row;
                    // the right-click menu reads the row's TReportStatus from the item
                    rowItem.setData(list.get(objectList.indexOf(row)));
                    // Index 3 is the execution status column; rows whose value matches the failure
                    // label are painted red.
                    if (rdata[3].equals("失败")) {
                        rowItem.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
                    }
                }
            });
            // Refreshes the navigator after both the total and the current page have been set.
            pageNavigator.refresh();

        } catch (Throwable e) {
            // Any Throwable from the service or the table fill is logged and shown to the user,
            // not rethrown.
            logger.error("查找报表计划列表失败", e);
            MessageForm.Message(e);
        }
    }

    /**
     * Returns the messages field as it stands; no method here assigns it.
     */
    public String getMessageInfo() {

        return messages;
    }

    public void setParameter(Object param) {
    }

    /**
     * Stores the callback given by the caller of this handler.
     */
    public void setHandleCallBack(HandleCallBack callBack) {
        this.callBack = callBack;

    }

    /**
     * Called with the response of a regeneration run; it reloads the page index carried by the
     * response using the current query criteria.
     */
    public void setResponse(ReportResponse response) {
        this.fillTable(response.getPageIndex());
    }

    public void reset() {

    }

    public void refresh() {

    }

    public void setLogService(ILogService logService) {
        this.logService = logService;

    }
}

/*
 * Shows the execution history of one scheduled trigger: a top group of five caption/value label
 * pairs, a table of execution records, and a page navigator. A page change in the navigator runs a
 * page action through performAction. That action's handler reads the page from the SearchRequest
 * built by getRequest, loads records for the current item's trigger id from ITaskScheduleService,
 * and returns them as a TableGrid in a SearchResponse. setResponse resets the table and navigator,
 * then fills the labels, item and rows from the response. The handler reads item, so item is set,
 * through setItem or a response value, before any page change.
 */
package com.nordano.commons.taskserver.ui.composite;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.exception.ServiceException;
import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.ActionHandlerAdapter;
import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.function.search.SearchRequest;
import com.nordano.commons.framework.function.search.SearchResponse;
import com.nordano.commons.framework.function.table.TableGrid;
import com.nordano.commons.framework.view.FunctionComposite;
import com.nordano.commons.taskserver.GlobalTaskConstant;
import com.nordano.commons.taskserver.entity.TaskExecuteList;
import com.nordano.commons.taskserver.service.ITaskScheduleService;
import com.nordano.commons.taskserver.ui.TriggerViewItem;
import com.nordano.commons.ui.control.IPageChangedListener;
import com.nordano.commons.ui.control.PageNavigator;
import com.nordano.commons.ui.form.ObjectTableViewer;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * labelTable界面
 * 
 */
public class LabelTableComposite extends FunctionComposite
{
    /**
     * Four columns per execution record; emptied and refilled on every setResponse.
     */
    private final ObjectTableViewer tableviewer;
    
    /**
     * Holds the current page and page size that getRequest sends, and is updated from the returned
     * grid's paging values.
     */
    private final PageNavigator pageNavigator;
    
    /**
     * The number of captions fixes the size of contentLabels, and setLabelsText puts values[i]
     * beside caption i.
     */
    private final String[] labels = new String[] { "调度描述:",
            "任务名称:", "执行类型:", "执行周期:", "首次执行时间:" };
    
    private final Label[] contentLabels = new Label[labels.length];
    
    /**
     * Package-private; the page handler reads its trigger id for the query and its task name for
     * the first column of each row.
     */
    TriggerViewItem item;
    
    public LabelTableComposite(Composite parent, int style)
    {
        super(parent, style);
        setBackground(this.getParent().getBackground());
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        setLayout(layout);
        
        // 上分割条
        Group infoComposite = new Group(this, SWT.NONE);
        infoComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout gridLayout = new GridLayout();
        // Four columns hold two caption/value pairs per row, so the five pairs take three rows
        // with one pair on the last.
        gridLayout.numColumns = 4;
        infoComposite.setLayout(gridLayout);
        infoComposite.setText("基本执行信息");
        infoComposite.setBackground(Display.getDefault().getSystemColor(
                SWT.COLOR_WHITE));
        // Each pass adds a caption and then its value label, so the four-column grid alternates
        // them.
        for (int i = 0; i < labels.length; i++)
        {
            Label label = new Label(infoComposite, SWT.NONE);
            // A width hint of 100 with the default height lines up the caption column.
            label.setLayoutData(new GridData(100, SWT.DEFAULT));
            label.setBackground(Display.getDefault().getSystemColor(
                    SWT.COLOR_WHITE));
            label.setText(labels[i]);
            
            Label contentLabel = new Label(infoComposite, SWT.NONE);
            contentLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                    true));
            contentLabel.setBackground(Display.getDefault().getSystemColor(
                    SWT.COLOR_WHITE));
            contentLabels[i] = contentLabel;
        }
        
        // 下中间表格
        tableviewer = new ObjectTableViewer(this, SWT.BORDER);
        tableviewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tableviewer.setColumn(new String[] { "任务名称", "执行时间",
                "执行结果", "结果说明" });
        tableviewer.setWidths(new int[] { 150, 150, 100, 200});
        // 下分割条
        pageNavigator = new PageNavigator(this, SWT.NONE);
        pageNavigator.setPageSize(20);
        pageNavigator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        pageNavigator.setCurrentPage(0);
        // The old and new page numbers are not used here; the handler reads the page from the
        // request instead.
        pageNavigator.setPageChangedListener(new IPageChangedListener()
        {
            public void pageChanged(int oldPage, int newPage)
            {
                performAction(getPageAction());
            }
        });
    }
    
    /**
     * The handler's fixed text "翻页" means it always takes the page from the request rather than
     * restarting at page 1.
     */
    private Action getPageAction()
    {
        Action pAction = new Action();
        pAction.setActionModel(Action.ActionModel.PAGE_CHANGE);
        pAction.setText("翻页");
        pAction.setActionHandler(new ActionHandlerAdapter()
        {
            
            public Response perform(Request request)
            {
                // The cast relies on the request being the SearchRequest that getRequest builds.
                SearchRequest searchRequest = (SearchRequest) request;
                SearchResponse searchResponse = new SearchResponse();
                try
                {
                    TableGrid datagrid = new TableGrid();
                    int pageNum = 0;
                    // pageSize stays 20 for the service call and the result grid, while only
                    // datagrid takes the request's page size.
                    int pageSize = 20;
                    
                    datagrid.setPageSize(searchRequest.getPageSize());
                    // Only an action whose text is "查询" restarts at page 1.
                    if (request.getAction().getText().equals("查询"))
                    {
                        datagrid.setCurrentPage(1);
                        pageNum = 1;
                    }
                    else
                    {
                        datagrid.setCurrentPage(searchRequest.getPage());
                        pageNum = searchRequest.getPage();
                    }
                    // The service is looked up on each call, and a failed lookup is logged here
                    // rather than returned.
                    ITaskScheduleService taskScheduleSerice = null;
                    try
                    {
                        taskScheduleSerice = (ITaskScheduleService) Application.getService(ITaskScheduleService.class);
                    }
                    catch (ServiceException e)
                    {
                        logger.error("ITaskScheduleService加载失败", e);
                    }

                    // pageNum is 1-based and the service gets pageNum - 1, so page 3 is requested
                    // as index 2 with 20 rows.
                    List<TaskExecuteList> execList = taskScheduleSerice.getTaskExecuteListByTaskId(item.getTriggerId(),
                            pageNum - 1, pageSize);
                    
                    // With no rows the response carries only an information message and no data,
                    // so setResponse leaves the table and navigator as reset.
                    if (execList.isEmpty())
                    {
                        searchResponse.addInformation("无可查看的任务明细信息。");
                    }
                    else
                    {
                        // The total count is fetched only when the page has rows; it is narrowed
                        // to int for the grid.
                        long totalSize = taskScheduleSerice.getTaskExecuteListCountByTaskId(item.getTriggerId());
                        TableGrid grid = new TableGrid();
                        List<String[]> tableItems = new ArrayList<String[]>();
                        for (TaskExecuteList metroTaskExecuteList : execList)
                        {
                            // Column order matches the table: task name from item, formatted
                            // execution time, result text mapped from the result code, and
                            // description.
                            String[] text = new String[4];
                            text[0] = item.getTaskName();
                            text[1] = DateTimeUtil.formatDateToString(metroTaskExecuteList.getExecuteTime(), "yyyy-MM-dd HH:mm:ss");
                            text[2] = GlobalTaskConstant.TriggerExec.getTriggerExec(
                                    metroTaskExecuteList.getExecuteResult().shortValue()).toString();
                            // A null description leaves the fourth cell null.
                            if(metroTaskExecuteList.getExecuteDesc()!=null)
                                text[3] = metroTaskExecuteList.getExecuteDesc();
                            tableItems.add(text);
                        }
                        grid.setContent(tableItems);
                        // The 1-based pageNum goes back to the navigator through setResponse.
                        grid.setCurrentPage(pageNum);
                        grid.setPageSize(pageSize);
                        grid.setTotalSize((int) totalSize);
                        searchResponse.setData(grid);
                    }
                }
                catch (Exception e)
                {
                    // Any failure inside the handler, including a failed service call, becomes
                    // this one error message in the response.
                    logger.error("计划任务查看详细信息失败", e);
                    searchResponse.addError("数据库连接异常。");
                }
                return searchResponse;
            }
            
            public boolean prepare(Request request)
            {
                return false;
            }
        });
        return pAction;
    }
    
    @Override
    public Request getRequest()
    {
        // Carries this composite, the context and the navigator's current page and size for the
        // page handler.
        SearchRequest request = new SearchRequest();
        request.setValue(this);
        request.setContext(context);
        request.setPage(pageNavigator.getCurrentPage());
        request.setPageSize(pageNavigator.getPageSize());
        return request;
    }
    
    @Override
    public void setResponse(Response resp)
    {
        try
        {
            // If resetting fails, the error is logged and the rest of the update is skipped.
            tableviewer.reset();
            pageNavigator.reset();
        }
        catch (Exception e)
        {
            logger.error("LabelTableComposite界面刷新异常", e);
            return;
        }
        if (resp instanceof SearchResponse)
        {
            SearchResponse response = (SearchResponse) resp;
            // The value is expected as an Object[] holding the label texts (String[]) at index 0
            // and the TriggerViewItem at index 1.
            if (response.getValue() != null)
            {
                Object[] objects = (Object[]) response.getValue();
                this.setLabelsText((String[]) objects[0]);
                this.setItem((TriggerViewItem) objects[1]);
            }
            if (response.getData() != null)
            {
                // The navigator is refreshed from the grid's total, page and size before the rows
                // are filled.
                TableGrid datagrid = (TableGrid) response.getData();
                pageNavigator.setTotalRecord(datagrid.getTotalSize());
                pageNavigator.setCurrentPage(datagrid.getCurrentPage());
                pageNavigator.setPageSize(datagrid.getPageSize());
                pageNavigator.refresh();
                if(datagrid.getContent()!=null)
                {
                    if(datagrid.getContent().size()>0)
                    {
                        // The first row decides the fill method; the page handler builds String[]
                        // rows, so its data takes the fillArrayList path.
                        if(datagrid.getContent().get(0).getClass().isArray())
                        {
                            tableviewer.fillArrayList(datagrid.getContent());
                        }
                        else
                        {
                            tableviewer.setObjectList(datagrid.getContent());
                        }
                    }
                }
                tableviewer.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            }
        }
        
    }
    
    /**
     * Fewer than five values leave the remaining labels unchanged, and more than five throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setLabelsText(String... values)
    {
        for (int i = 0; i < values.length; i++)
        {
            contentLabels[i].setText(values[i]);
        }
    }
    
    public TriggerViewItem getItem()
    {
        return item;
    }
    
    public void setItem(TriggerViewItem item)
    {
        this.item = item;
    }
    
}

/*
 * Base for the trigger screen handlers. It resolves the schedule service once, at construction,
 * and offers refresh. Subclasses call refresh after their own work to put the current page of
 * triggers into the response as a TableGrid.
 */
package com.nordano.commons.taskserver.ui.handler;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.exception.ServiceException;
import com.nordano.commons.collection.PageHolder;
import com.nordano.commons.framework.ActionHandlerAdapter;
import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.function.search.SearchRequest;
import com.nordano.commons.framework.function.table.TableGrid;
import com.nordano.commons.taskserver.service.ITaskScheduleService;
import com.nordano.commons.taskserver.ui.TriggerViewItem;
import com.nordano.commons.taskserver.ui.form.TriggerSearchForm;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * 计划任务触发器操作的基类，提供列表刷新
 */
public class TriggerActionHandler extends ActionHandlerAdapter
{
    /**
     * Key under which refresh reads the saved search form from application data; when nothing is
     * stored there, a default form is used.
     */
    public static final String TRIGGER_SEARCH_CONDITION = "TRIGGER_SEARCH_CONDITION";

    protected ITaskScheduleService taskScheduleSerice;

    public TriggerActionHandler()
    {
        try
        {
            // If the lookup fails, the error is only logged and the field stays null.
            taskScheduleSerice = (ITaskScheduleService) Application.getService(ITaskScheduleService.class);
        }
        catch (ServiceException e)
        {
            logger.error("ITaskScheduleService加载失败", e);
        }
    }

    public void refresh(Request request, Response response)
    {
        TriggerSearchForm searchCondition = (TriggerSearchForm) Application.getData(TRIGGER_SEARCH_CONDITION);
        if (null == searchCondition)
        {
            searchCondition = new TriggerSearchForm();
        }

        // Only search requests carry a page number; other requests keep the page the form already
        // holds.
        if (request instanceof SearchRequest)
        {
            SearchRequest sq = (SearchRequest) request;
            searchCondition.setCurrentPage(sq.getPage());
        }
        logger.debug("response>>>>>>>>>>" + ReflectionToStringBuilder.toString(response));
        try
        {
            // The service returns one page of view items plus the total count. The grid takes its
            // page number and size from the same form, so the paging matches the query.
            PageHolder<TriggerViewItem> itemValues = taskScheduleSerice.getTaskTriggerItems(searchCondition);

            TableGrid grid = new TableGrid();
            grid.setContent(itemValues.getDatas());
            grid.setTotalSize(itemValues.getTotalCount());
            grid.setCurrentPage(searchCondition.getCurrentPage());
            grid.setPageSize(searchCondition.getPageSize());

            response.setValue(grid);
        }
        catch (Exception e)
        {
            // Failures are reported as a response error instead of being thrown, so callers go on
            // and return their response.
            logger.error("获取计划任务列表失败", e);
            response.addError("获取计划任务列表失败。");
        }
    }

}

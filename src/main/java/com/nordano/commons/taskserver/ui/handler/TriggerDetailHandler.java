/*
 * Shows the execution history of the first selected trigger. prepare acts as a gate: it returns
 * false when nothing is selected or when the service counts no execution records for that trigger.
 * perform puts the trigger's label texts and the item itself into the response value. It then
 * fetches one page of execution records and turns each record into a four-column table row stored
 * as response data.
 */
package com.nordano.commons.taskserver.ui.handler;

import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.function.search.SearchRequest;
import com.nordano.commons.framework.function.search.SearchResponse;
import com.nordano.commons.framework.function.table.TableGrid;
import com.nordano.commons.taskserver.GlobalTaskConstant;
import com.nordano.commons.taskserver.entity.TaskExecuteList;
import com.nordano.commons.taskserver.ui.TriggerViewItem;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划任务明细
 */
@SuppressWarnings("serial")
public class TriggerDetailHandler extends TriggerActionHandler
{
    @Override
    public boolean prepare(Request request)
    {
        SearchRequest req = (SearchRequest) request;
        List<Object> selectionItems = req.getSelection();
        if (selectionItems.isEmpty())
        {
            return false;
        }
        TriggerViewItem item = (TriggerViewItem) selectionItems.get(0);
        // Only the first selection is considered; its trigger id is what the service is queried
        // with here and in perform.
        long totalSize = taskScheduleSerice.getTaskExecuteListCountByTaskId(item.getTriggerId());
        if (totalSize == 0)
        {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response perform(Request request)
    {
        SearchResponse response = new SearchResponse();

        try
        {
            SearchRequest req = (SearchRequest) request;

            List<Object> selectionItems = req.getSelection();

            // perform repeats the empty-selection check and reports it as an error instead of
            // returning false.
            if (selectionItems.isEmpty())
            {
                response.addError("请选择一个计划任务。");
                return response;
            }

            TriggerViewItem item = (TriggerViewItem) selectionItems.get(0);

            String[] lablesTexts = new String[] { item.getTriggerName(), item.getTaskName(), item.getTriggerTypeStr(), item.getInterval(),
                    item.getFirstExecuteTime() };
            // The value pairs the five label strings (name, task, type, interval and first
            // execution time, in that order) with the selected item itself.
            Object[] objects = new Object[] { lablesTexts, item };
            response.setValue(objects);

            int page = req.getPage();
            int pageSize = req.getPageSize();

            // The service receives a zero-based page: request page 3 is passed as 2, while the
            // grid below keeps 3.
            List<TaskExecuteList> execList = taskScheduleSerice.getTaskExecuteListByTaskId(item.getTriggerId(), page - 1, pageSize);
            if (execList.isEmpty())
            {
                // An empty page only adds an information message. The label value set above is
                // still returned, and no grid is attached.
                response.addInformation("无可查看的任务明细信息。");
            }
            else
            {
                long totalSize = taskScheduleSerice.getTaskExecuteListCountByTaskId(item.getTriggerId());

                TableGrid grid = new TableGrid();
                List<String[]> tableItems = new ArrayList<String[]>();
                for (TaskExecuteList metroTaskExecuteList : execList)
                {
                    String[] text = new String[4];
                    text[0] = item.getTaskName();
                    text[1] = DateTimeUtil.formatDateToString(metroTaskExecuteList.getExecuteTime(), "yyyy-MM-dd HH:mm:ss");
                    // The stored result is narrowed to a short and mapped to its TriggerExec text.
                    text[2] = GlobalTaskConstant.TriggerExec.getTriggerExec(metroTaskExecuteList.getExecuteResult().shortValue()).toString();
                    text[3] = metroTaskExecuteList.getExecuteDesc();
                    tableItems.add(text);
                }
                grid.setContent(tableItems);
                grid.setCurrentPage(page);
                grid.setPageSize(pageSize);
                // The service returns the count as a long, and it is cast to int for the grid.
                grid.setTotalSize((int) totalSize);
                response.setData(grid);
            }
        }
        catch (Exception e)
        {
            logger.error("查询计划任务明细失败", e);
            response.addError("查询计划任务明细失败。");
        }

        return response;
    }
}

/*
 * Applies one of three operations (delete, enable or disable) to the selected triggers in turn,
 * with the operation fixed when the handler is built. perform checks the selection and asks for
 * confirmation only for delete. It then calls updateOneTrigger for each item and gathers every
 * task name with its result message into one text, used as both log and information. Afterwards
 * the list is refreshed into the response. updateOneTrigger builds HQL statements with positional
 * parameters and runs them through the schedule service.
 */
package com.nordano.commons.taskserver.ui.handler;

import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.function.search.SearchRequest;
import com.nordano.commons.framework.function.search.SearchResponse;
import com.nordano.commons.taskserver.GlobalTaskConstant;
import com.nordano.commons.taskserver.ui.TriggerViewItem;
import com.nordano.commons.ui.MessageForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.eclipse.swt.SWT;

/**
 * 删除、停用或启用定时任务触发器
 */
@SuppressWarnings("serial")
public class UpdateTriggerAdapter extends TriggerActionHandler
{
    public static enum TriggerOperateType
    {
        /**
         * The numbers passed here are exposed through getType; the handler itself compares the
         * enum constants directly.
         */
        DELETE(1), UPDATE2ENABLE(2), UPDATE2UNABLE(3);

        private int type;

        private TriggerOperateType(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
        }
    }

    /**
     * Set once per instance, so each operation needs its own handler.
     */
    private final TriggerOperateType type;

    public UpdateTriggerAdapter(TriggerOperateType type)
    {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response perform(Request request)
    {
        SearchResponse response = new SearchResponse();
        try
        {
            logger.debug("request>>>>" + ReflectionToStringBuilder.toString(request));
            // The request must be a SearchRequest, and each selected item is cast to
            // TriggerViewItem below.
            List<Object> selectionItems = ((SearchRequest) request).getSelection();
            if (selectionItems.isEmpty())
            {
                response.addError("请选择一个计划任务。");
                return response;
            }
            if (type == TriggerOperateType.DELETE)
            {
                // Delete asks once for the whole selection. Any result other than SWT.YES returns
                // null and changes nothing.
                int result = MessageForm.Query("提示信息", "确认删除该计划任务?");
                if (result != SWT.YES) return null;
            }
            StringBuffer sb = new StringBuffer();
            for (Object obj : selectionItems)
            {
                TriggerViewItem item = (TriggerViewItem) obj;
                String message = updateOneTrigger(item);
                // Each line reads task name, a full-width colon, then the message returned by
                // updateOneTrigger.
                sb.append(item.getTaskName()).append("：").append(message).append("\n");
            }
            response.addLog(sb.toString());
            response.addInformation(sb.toString());
            // Refresh runs only when every item was processed without an exception. A failure
            // jumps to the catch block, which adds an error and skips the refresh.
            refresh(request, response);
        }
        catch (Exception e)
        {
            String errorStr = "修改触发器状态失败。";
            response.addLog(errorStr, e);
            response.addError(errorStr);
        }
        return response;
    }

    private String updateOneTrigger(TriggerViewItem item)
    {
        // The status comes from the view item as it was selected, not from a fresh read, so the
        // already-enabled and already-disabled checks use the displayed state.
        short status = item.getStatus();

        String message = null;
        String hql = null;
        List<Object> params = new ArrayList<Object>();
        if (type == TriggerOperateType.DELETE)
        {
            // Delete removes the trigger's execution records first, then the trigger row. Both
            // statements reuse the same parameter list, which holds only the trigger id.
            hql = "delete from TaskExecuteList t where t.taskId=?";
            params.add(item.getTriggerId());
            taskScheduleSerice.executeHQLUpdate(hql, params.toArray());

            hql = "delete from TaskTrigger t where t.recordId=?";
            message = "删除计划任务触发器成功。";
        }
        else if (type == TriggerOperateType.UPDATE2ENABLE)
        {
            // When the trigger already has the target status, hql stays null, so no statement runs
            // and only the notice is returned.
            if (status == GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus())
            {
                message = "所选触发器已在启用状态";
            }
            else
            {
                hql = "update TaskTrigger t set t.status=?  where t.recordId=?";
                params.add(GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
                params.add(item.getTriggerId());
                message = "启用计划任务触发器成功。";
            }
        }
        else if (type == TriggerOperateType.UPDATE2UNABLE)
        {
            if (status == GlobalTaskConstant.TriggerStatus.UNAVALIABLE.getStatus())
            {
                message = "所选触发器已在停用状态";
            }
            else
            {
                hql = "update TaskTrigger t set t.status=? where t.recordId=?";
                params.add(GlobalTaskConstant.TriggerStatus.UNAVALIABLE.getStatus());
                params.add(item.getTriggerId());
                message = "停用计划任务触发器成功。";
            }
        }
        // Enable and disable pass the status and then the trigger id, matching the order of the
        // two placeholders.
        if (null != hql)
        {
            taskScheduleSerice.executeHQLUpdate(hql, params.toArray());
        }
        return message;
    }
}

/*
 * Validates and saves a new schedule trigger taken from a form request, then reloads the trigger
 * list into the same response. Validation runs in order: first a duplicate check per task, then
 * field checks that differ for immediate, cycle and other trigger types. All messages are
 * collected before anything is decided. Failed validation returns early with the messages as
 * information rather than errors, so the list is not refreshed. A successful save sets response
 * code 1 and a status that depends on the trigger type.
 */
package com.nordano.commons.taskserver.ui.handler;

import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.function.form.FormRequest;
import com.nordano.commons.framework.function.search.SearchResponse;
import com.nordano.commons.taskserver.GlobalTaskConstant;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.ui.form.ITriggerForm;

import java.util.Date;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * 新建定时任务触发器
 */
@SuppressWarnings("serial")
public class NewTriggerHandler extends TriggerActionHandler
{
    @Override
    public Response perform(Request request)
    {
        logger.debug("新建任务");

        SearchResponse response = new SearchResponse();
        try
        {
            logger.debug("request>>>>" + ReflectionToStringBuilder.toString(request));

            // Assumes the request is a FormRequest whose form entity is an ITriggerForm; any other
            // request fails the cast and ends in the catch block below.
            ITriggerForm form = (ITriggerForm) ((FormRequest) request).getForm().getEntity();
            TaskTrigger trigger = form.getTrigger();

            short triggerType = trigger.getTriggerType();
            StringBuilder errorMsg = new StringBuilder();
            if (null != trigger.getTaskId())
            {
                // A task may hold only one non-immediate trigger: if the service already counts
                // one and the new trigger is not immediate, creation stops here. Immediate
                // triggers skip this limit.
                long taskExecuteListCountByTaskId = taskScheduleSerice.getUnImmediateTaskCountByTaskId(trigger.getTaskId());
                if (taskExecuteListCountByTaskId > 0 && GlobalTaskConstant.TriggerType.IMMEDIATELY.getType() != triggerType)
                {
                    response.addInformation("该任务已存在，不能重复新建。");
                    response.addLog("任务ID" + trigger.getTaskId() + "已存在，不能重复新建。");
                    return response;
                }
            }

            // With no task id only this message is collected, and the type-specific checks below
            // are skipped.
            if (null == trigger.getTaskId())
            {
                errorMsg.append("获取不到对应的任务名称，请检数据库连接状态及查相关配置。\n");
            }
            else
            {
                if (GlobalTaskConstant.TriggerType.IMMEDIATELY.getType() == triggerType)
                {
                    logger.debug("新建立即触发任务");
                }
                else
                {
                    String triggerName = trigger.getTriggerName();
                    if (null == triggerName || triggerName.trim().length() == 0)
                    {
                        errorMsg.append("请设置计划描述。\n");
                    }

                    // Only cycle triggers need a non-zero interval; for every other non-immediate
                    // type the interval number and unit are cleared before saving.
                    if (GlobalTaskConstant.TriggerType.CYCLE.getType() == triggerType)
                    {
                        if (0 == trigger.getIntervalNum().intValue())
                        {
                            errorMsg.append("请设置循环周期。\n");
                        }
                    }
                    else
                    {
                        trigger.setIntervalNum(null);
                        trigger.setIntervalUnit(null);
                    }
                    // The first run must be strictly later than now, so a time equal to the
                    // current instant is also rejected.
                    if (!trigger.getFirstExecuteTime().after(new Date()))
                    {
                        errorMsg.append("请设置触发时间(应大于当前时间)。");
                    }
                }
            }
            // All collected messages go back together, one per line, as information. Nothing is
            // saved and the response code stays unset.
            if (errorMsg.length() > 0)
            {
                response.addInformation(errorMsg.toString());
                return response;
            }
            if (null == response.getErrors())
            {
                String infoStr = null;
                // Scheduled triggers are stored with the UNAVALIABLE status, while immediate ones
                // are stored as AVALIABLE.
                if (GlobalTaskConstant.TriggerType.IMMEDIATELY.getType() != triggerType)
                {
                    trigger.setStatus(GlobalTaskConstant.TriggerStatus.UNAVALIABLE.getStatus());
                    infoStr = "进行计划任务创建成功。";
                }
                else
                {
                    trigger.setStatus(GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
                    infoStr = "提交立即触发任务成功。";
                }
                taskScheduleSerice.saveObj(trigger);
                response.addLog(infoStr);
                response.addInformation(infoStr);
                response.setCode(1);
            }
            if (null == response.getErrors())
            {
                // Refresh runs after the save so the returned grid includes the new trigger.
                refresh(request, response);
            }
        }
        catch (Exception e)
        {
            String errorStr = "进行计划任务相关Service操作时出错。";
            logger.error(errorStr, e);
            response.addLog(errorStr, e);
            response.addError(errorStr);
        }
        return response;
    }
}

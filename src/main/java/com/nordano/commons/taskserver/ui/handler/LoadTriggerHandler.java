/*
 * Loads the trigger list for its first display: perform builds a fresh response and fills it
 * through the inherited refresh, with nothing else.
 */
package com.nordano.commons.taskserver.ui.handler;

import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;

/**
 * 加载定时任务触发器相关，首次刷新操作
 */
@SuppressWarnings("serial")
public class LoadTriggerHandler extends TriggerActionHandler
{
    @Override
    public Response perform(Request request)
    {
        Response response = new Response();
        refresh(request, response);
        return response;
    }
}

/*
 * Builds the task-scheduling UI module, which holds a paged table of triggers plus dialogs and
 * one-click actions that work on the selected row. getModule first registers the TriggerPeriod
 * widget provider with the WidgetsFactory singleton. It then assembles the functions in this
 * order: refresh table, new task, detail, immediate trigger, remove, enable and disable. One
 * LoadTriggerHandler instance serves the table load, page changes, the relate function and both
 * dialog close actions, so every table refresh runs through the same handler. The TriggerInfoForm
 * field lives as long as the builder, which is why the new-task dialog's close action clears it by
 * hand.
 */
package com.nordano.commons.taskserver.ui;

import com.nordano.commons.dic.ModuleCode;
import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.ActionHandlerAdapter;
import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.action.CloseAction;
import com.nordano.commons.framework.action.FunctionAction;
import com.nordano.commons.framework.application.Function;
import com.nordano.commons.framework.application.IFunctionValidator;
import com.nordano.commons.framework.application.Module;
import com.nordano.commons.framework.config.IModuleBuilder;
import com.nordano.commons.framework.function.ActionFunction;
import com.nordano.commons.framework.function.dialog.CustomDialogFunction;
import com.nordano.commons.framework.function.dialog.StandardDialogFunction;
import com.nordano.commons.framework.function.form.Form;
import com.nordano.commons.framework.function.form.FormFunction;
import com.nordano.commons.framework.function.search.SearchRequest;
import com.nordano.commons.framework.function.table.TableViewFunction;
import com.nordano.commons.taskserver.ui.composite.LabelTableComposite;
import com.nordano.commons.taskserver.ui.form.ImmediateTriggerForm;
import com.nordano.commons.taskserver.ui.form.TriggerInfoForm;
import com.nordano.commons.taskserver.ui.handler.LoadTriggerHandler;
import com.nordano.commons.taskserver.ui.handler.NewTriggerHandler;
import com.nordano.commons.taskserver.ui.handler.TriggerDetailHandler;
import com.nordano.commons.taskserver.ui.handler.UpdateTriggerAdapter;
import com.nordano.commons.ui.form.WidgetsFactory;

import java.util.ArrayList;

public class TaskScheduleModule implements IModuleBuilder {
    /**
     * Bound into the new-task dialog rather than created per opening, so whatever the user typed
     * stays in it until the close action below resets each field.
     */
    TriggerInfoForm form = new TriggerInfoForm();

    /**
     * One handler instance is reused for initial load, paging, the relate function and both close
     * actions, so a change to how triggers are loaded applies to all of them at once.
     */
    LoadTriggerHandler loadTriggerHandler = new LoadTriggerHandler();

    /**
     * Each call adds another TriggerPeriodProvider instance to the singleton factory before any
     * function is built. The validator and the load handler are then shared by the functions built
     * below.
     */
    public Module getModule() {
        WidgetsFactory.getInstance().addWidgetProvider(new TriggerPeriodProvider());

        Module group = new Module();
        group.setText("   计划任务管理   ");

        ArrayList<Function> functions = new ArrayList<Function>();

        // Wraps the shared load handler. It is attached only to the toolbar detail dialog, as its
        // relate function.
        ActionFunction relateFunction = new ActionFunction();
        relateFunction.setAction(new Action(this.loadTriggerHandler));
        // A single validator instance is given to the double-click detail dialog, the toolbar
        // detail dialog, remove, enable and disable.
        SelectTableValidator functionValidator = new SelectTableValidator();

        // Headers and widths are parallel arrays of ten entries each. A column added or moved must
        // change both arrays at the same index, e.g. the first column "任务名称" is 150 wide.
        TableViewFunction searchfunction = new TableViewFunction();
        searchfunction.setFunctionID(ModuleCode.MODULE_TASK_LOAD.toString());
        searchfunction.setTitle("刷新");
        searchfunction.setDefault(true);
        searchfunction.setColumns(new String[] { "任务名称", "计划描述", "触发类型", "循环周期", "执行超时(秒)", "首次触发时间", "触发器状态", "上次执行结果",
                "上次执行时间", "下次执行时间" });
        searchfunction.setColumnWidth(new int[] { 150, 150, 70, 70, 100, 150, 100, 150, 150, 150 });
        searchfunction.setImage("/com/nordano/commons/taskserver/images/analyse.gif");
        searchfunction.setDefault(true);
        searchfunction.setLoadAction(new Action(this.loadTriggerHandler));
        // Page changes go to the same handler as the initial load, told apart only by the
        // PAGE_CHANGE action model set here.
        Action pAction = new Action();
        pAction.setText("翻页");
        pAction.setActionModel(Action.ActionModel.PAGE_CHANGE);
        pAction.setActionHandler(this.loadTriggerHandler);
        searchfunction.setPageChangedAction(pAction);
        searchfunction.setMultipage(true);
        // This detail dialog is reached only by double-clicking a table row, via the
        // FunctionAction below, and is never added to the function list. It shares the
        // MODULE_TASK_DETAIL ID and every size and text setting with detailFunction. It has its
        // own TriggerDetailHandler and no relate function.
        CustomDialogFunction dialogFunction = new CustomDialogFunction();
        dialogFunction.setFunctionID(ModuleCode.MODULE_TASK_DETAIL.toString());
        dialogFunction.setText("查看详细信息");
        dialogFunction.setTitle("查看详细信息");
        dialogFunction.setImage("/com/nordano/commons/taskserver/images/analyse.gif");
        dialogFunction.setDescription("描述：查看对应触发器的详细执行信息");
        dialogFunction.setComposite(LabelTableComposite.class);
        dialogFunction.setWidth(605);
        dialogFunction.setHeight(700);
        TriggerDetailHandler triggerDetailHandler = new TriggerDetailHandler();
        dialogFunction.setOpenAction(new Action(triggerDetailHandler));
        dialogFunction.addAction(new CloseAction());
        dialogFunction.setFunctionValidator(functionValidator);
        FunctionAction dbAction = new FunctionAction();
        dbAction.setDialogFunction(dialogFunction);
        searchfunction.setTableDoubleClickAction(dbAction);
        functions.add(searchfunction);

        // The form function wraps the shared form field, so the values typed into the new-task
        // dialog land in that field.
        FormFunction<TriggerInfoForm> func = new FormFunction<TriggerInfoForm>();
        func.setForm(new Form<TriggerInfoForm>(form, 1));

        StandardDialogFunction function = new StandardDialogFunction(func);
        function.setFunctionID(ModuleCode.MODULE_TASK_NEW.toString());
        function.setImage("/com/nordano/commons/taskserver/images/add.png");
        function.setText("新建计划任务");
        function.setTitle("新建计划任务");
        function.setDescription("描述：新建计划任务");
        function.setWidth(420);
        function.setHeight(410);
        // The confirm button runs NewTriggerHandler. The added CloseAction gives the dialog its
        // close button, and the handler passed to setCloseAction runs when the dialog closes.
        NewTriggerHandler newTriggerHandler = new NewTriggerHandler();
        function.addAction(new Action("确定(&S)", newTriggerHandler));
        function.addAction(new CloseAction());
        // On close, the fields of the shared form are cleared so the next "new task" dialog starts
        // empty. The table is then reloaded so a newly created trigger shows up.
        function.setCloseAction(new Action(new ActionHandlerAdapter() {

            // Six form fields are cleared here. A field added to TriggerInfoForm later would keep
            // its last value across openings unless it is also reset here. The response returned
            // is whatever the load handler returns.
            public Response perform(Request request) {
                form.setTaskId(null);
                form.setTriggerName(null);
                form.setTriggerType(null);
                form.setTriggerCycle(null);
                form.setFirstExecuteTime(null);
                form.setTimeout(null);
                return loadTriggerHandler.perform(request);
            }
        }));
        functions.add(function);

        // Toolbar version of the detail dialog, with the same ID, texts and 605×700 size as the
        // double-click one. It adds the relate function, and its open action runs a separate
        // TriggerDetailHandler instance.
        CustomDialogFunction detailFunction = new CustomDialogFunction();
        detailFunction.setFunctionID(ModuleCode.MODULE_TASK_DETAIL.toString());
        detailFunction.setText("查看详细信息");
        detailFunction.setTitle("查看详细信息");
        detailFunction.setImage("/com/nordano/commons/taskserver/images/analyse.gif");
        detailFunction.setDescription("描述：查看对应触发器的详细执行信息");
        detailFunction.setComposite(LabelTableComposite.class);
        detailFunction.setWidth(605);
        detailFunction.setHeight(700);
        detailFunction.setRelateFunction(relateFunction);
        TriggerDetailHandler detailHandler = new TriggerDetailHandler();
        detailFunction.setOpenAction(new Action(detailHandler));
        detailFunction.addAction(new CloseAction());
        detailFunction.setFunctionValidator(functionValidator);
        functions.add(detailFunction);

        FormFunction<ImmediateTriggerForm> immediateFunc = new FormFunction<ImmediateTriggerForm>();
        // The immediate-trigger dialog gets its own form instance, and the close action above
        // never touches it.
        ImmediateTriggerForm immediateForm = new ImmediateTriggerForm();
        immediateFunc.setForm(new Form<ImmediateTriggerForm>(immediateForm, 1));

        // The confirm button uses its own NewTriggerHandler instance. On close the table is only
        // reloaded, with no form reset.
        StandardDialogFunction immediateFunction = new StandardDialogFunction(immediateFunc);
        immediateFunction.setFunctionID(ModuleCode.MODULE_TASK_NEWNOW.toString());
        immediateFunction.setImage("/com/nordano/commons/taskserver/images/Deploy.png");
        immediateFunction.setWidth(410);
        immediateFunction.setHeight(250);
        immediateFunction.setText("立即触发任务");
        immediateFunction.setTitle("立即触发任务");
        immediateFunction.setDescription("描述：立即触发任务");
        NewTriggerHandler immediateHandler = new NewTriggerHandler();
        immediateFunction.addAction(new Action("确定", immediateHandler));
        immediateFunction.addAction(new CloseAction());
        immediateFunction.setCloseAction(new Action(loadTriggerHandler));
        functions.add(immediateFunction);

        // Remove, enable and disable are built the same way and differ only in the
        // UpdateTriggerAdapter operation type, the image, and the ID that is used for both the
        // function and its action.
        ActionFunction deleteFunction = new ActionFunction();
        deleteFunction.setFunctionID(ModuleCode.MODULE_TASK_DEL.toString());
        deleteFunction.setTitle("移除任务");
        deleteFunction.setImage("/com/nordano/commons/taskserver/images/pay.gif");
        Action deleteAction = new Action();
        UpdateTriggerAdapter deleteAdapter = new UpdateTriggerAdapter(UpdateTriggerAdapter.TriggerOperateType.DELETE);
        deleteAction.setActionHandler(deleteAdapter);
        deleteAction.setActionID(ModuleCode.MODULE_TASK_DEL.toString());
        deleteFunction.setAction(deleteAction);
        deleteFunction.setFunctionValidator(functionValidator);
        functions.add(deleteFunction);

        // Enable uses UPDATE2ENABLE, and its action ID matches its function ID, MODULE_TASK_START.
        ActionFunction enableFunction = new ActionFunction();
        enableFunction.setFunctionID(ModuleCode.MODULE_TASK_START.toString());
        enableFunction.setTitle("启用任务");
        enableFunction.setImage("/com/nordano/commons/taskserver/images/play.png");
        Action enableAction = new Action();
        UpdateTriggerAdapter enableAdapter = new UpdateTriggerAdapter(
                UpdateTriggerAdapter.TriggerOperateType.UPDATE2ENABLE);
        enableAction.setActionHandler(enableAdapter);
        enableAction.setActionID(ModuleCode.MODULE_TASK_START.toString());
        enableFunction.setAction(enableAction);
        enableFunction.setFunctionValidator(functionValidator);
        functions.add(enableFunction);

        // Disable uses UPDATE2UNABLE. Here the validator is set before the action rather than
        // after it.
        ActionFunction disableFunction = new ActionFunction();
        disableFunction.setFunctionID(ModuleCode.MODULE_TASK_STOP.toString());
        disableFunction.setTitle("停用任务");
        disableFunction.setImage("/com/nordano/commons/taskserver/images/stop.png");
        disableFunction.setFunctionValidator(functionValidator);
        Action disableAction = new Action();
        UpdateTriggerAdapter disableAdapter = new UpdateTriggerAdapter(
                UpdateTriggerAdapter.TriggerOperateType.UPDATE2UNABLE);
        disableAction.setActionHandler(disableAdapter);
        disableAction.setActionID(ModuleCode.MODULE_TASK_STOP.toString());
        disableFunction.setAction(disableAction);
        functions.add(disableFunction);

        // The module receives the functions in the order they were added above.
        group.setFunction(functions);
        return group;
    }

    /**
     * Returns true only when the request is a SearchRequest whose selection is not empty. For
     * example, one selected row gives true, no selected row gives false, and any other request
     * type always gives false.
     */
    private final class SelectTableValidator implements IFunctionValidator {
        public boolean validate(Request request) {
            if (request instanceof SearchRequest) {
                SearchRequest req = (SearchRequest) request;
                if (req.getSelection().isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }
}

/*
 * Base SWT composite for a function's view; subclasses supply the request through getRequest and
 * display results in setResponse. The context field is the platform they share: only when a window
 * has set it do the progress page show running work and the label page show the last log line,
 * while logging and message boxes happen either way.
 */
package com.nordano.commons.framework.view;

import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.ActionHandlerAdapter;
import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.application.UIPlatForm;
import com.nordano.commons.framework.view.status.LabelStatusPage;
import com.nordano.commons.framework.view.status.ProgressStatusPage;
import com.nordano.commons.ui.MessageForm;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The view of a function. performAction runs an action's handler with this view's request, hands
 * the response to setResponse and shows its errors, information and logs.
 */
public abstract class FunctionComposite extends Composite {

	protected final Log logger = LogFactory.getLog(getClass());

	/** The platform of the window, set by the window; null outside one. */
	protected UIPlatForm context;

	public FunctionComposite(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * The base request carries only the platform as context; subclasses return richer requests
	 * such as search or form requests.
	 */
	public Request getRequest() {
		Request request = new Request();
		request.setContext(context);
		return request;
	}

	/**
	 * A hook that does nothing here; views override it to show the response's value or data.
	 */
	public void setResponse(Response response) {
	}

	public Response performAction(Action action) {
		return performAction(action, getRequest());
	}

	/**
	 * Returns null, and shows nothing, when the action has no handler or the handler returns null.
	 */
	public Response performAction(Action action, Request request) {
		ActionHandlerAdapter handler = action.getActionHandler();
		if (handler == null) {
			return null;
		}
		request.setAction(action);
		ProgressStatusPage progress = context == null ? null : context.getStatusPage(ProgressStatusPage.class);
		Response response;
		try {
			// prepare runs inside the try, so its runtime exceptions also become an error
			// response; the busy indicator is used only when prepare reports slow work and a
			// progress page exists.
			boolean busy = handler.prepare(request) && progress != null;
			if (busy) {
				progress.setBusy(true);
			}
			try {
				response = handler.perform(request);
			} finally {
				// Resets the indicator even when perform throws.
				if (busy) {
					progress.setBusy(false);
				}
			}
		} catch (RuntimeException e) {
			logger.error("执行失败：" + action.getText(), e);
			response = new Response();
			response.addError("执行失败：" + e.getMessage());
		}
		if (response == null) {
			return null;
		}
		// Skips updating the view if it was disposed during the action; the messages below are
		// still shown.
		if (!isDisposed()) {
			setResponse(response);
		}
		showResponse(response);
		return response;
	}

	private void showResponse(Response response) {
		for (int i = 0; i < response.getLogs().size(); i++) {
			// addLog always adds a log and its cause together, so index i matches in both lists; a
			// null cause logs the message alone.
			logger.info(response.getLogs().get(i), response.getLogCauses().get(i));
		}
		LabelStatusPage label = context == null ? null : context.getStatusPage(LabelStatusPage.class);
		if (label != null && !response.getLogs().isEmpty()) {
			// Only the latest log line reaches the status bar.
			label.setText(response.getLogs().get(response.getLogs().size() - 1).trim());
		}
		if (response.getErrors() != null) {
			MessageForm.Message("错误信息", StringUtils.join(response.getErrors(), "\n"), SWT.ICON_ERROR);
		}
		if (response.getInformations() != null) {
			MessageForm.Message("提示信息", StringUtils.join(response.getInformations(), "\n"), SWT.ICON_INFORMATION);
		}
	}

	/**
	 * Left empty so that SWT accepts subclasses of this composite, which its default check
	 * rejects.
	 */
	@Override
	protected void checkSubclass() {
	}
}

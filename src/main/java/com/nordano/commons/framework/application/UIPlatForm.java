package com.nordano.commons.framework.application;

import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.view.status.StatusPage;

import java.util.ArrayList;
import java.util.List;

/**
 * What a window shows: the platform actions (menu bar), the status pages and the modules.
 */
public class UIPlatForm {

	private final List<Action> actions = new ArrayList<Action>();

	private final List<StatusPage> statusPages = new ArrayList<StatusPage>();

	private List<Module> modules;

	public void addAction(Action action) {
		actions.add(action);
	}

	public List<Action> getActions() {
		return actions;
	}

	public void addStatusPage(StatusPage statusPage) {
		statusPages.add(statusPage);
	}

	public List<StatusPage> getStatusPages() {
		return statusPages;
	}

	/** The first status page of that type, or null. */
	public <T extends StatusPage> T getStatusPage(Class<T> type) {
		for (StatusPage page : statusPages) {
			if (type.isInstance(page)) {
				return type.cast(page);
			}
		}
		return null;
	}

	public List<Module> getModules() {
		return modules;
	}

	public void setModules(List<Module> modules) {
		this.modules = modules;
	}
}

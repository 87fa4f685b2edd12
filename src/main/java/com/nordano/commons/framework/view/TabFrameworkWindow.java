/*
 * Builds and runs an SWT main window from a UIPlatForm. open() first calls createContents, which
 * fills a menu bar from the platform actions, a tab per module and a status bar from the status
 * pages. It then opens the shell, runs each collected table's load action once and spins the event
 * loop until the shell is disposed. Each module tab holds at most one TableFunctionComposite, made
 * from the module's first default TableViewFunction, and every tool button and table double-click
 * goes through runFunction against that table. The tables list is filled during createContents and
 * read later by open, the menu items and runFunction's callers.
 */
package com.nordano.commons.framework.view;

import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.action.CloseAction;
import com.nordano.commons.framework.application.Function;
import com.nordano.commons.framework.application.Module;
import com.nordano.commons.framework.application.UIPlatForm;
import com.nordano.commons.framework.function.ActionFunction;
import com.nordano.commons.framework.function.dialog.CustomDialogFunction;
import com.nordano.commons.framework.function.search.SearchRequest;
import com.nordano.commons.framework.function.table.TableGrid;
import com.nordano.commons.framework.function.table.TableViewFunction;
import com.nordano.commons.framework.view.status.StatusPage;
import com.nordano.commons.ui.FormUtil;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.DialogHeaderComposite;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Main window of a platform: the platform actions in the menu bar, a tab per module (its functions
 * as tool buttons, its default table function filling the tab) and the status pages in a status
 * bar. open() runs the event loop until the window is closed.
 */
public class TabFrameworkWindow {

	/**
	 * Both the main loop in open and the nested loop in openDialog dispatch on this display.
	 */
	private final Display display;

	private final int style;

	/**
	 * Must be set before open(): createContents reads actions, modules and status pages from it,
	 * and it becomes the context of every table and dialog composite.
	 */
	private UIPlatForm platForm;

	private String text;

	/**
	 * Created by createContents; also the parent and centering reference of every dialog.
	 */
	private Shell shell;

	/**
	 * Every table composite created, in module order; index 0 receives the menu-bar actions.
	 */
	private final List<TableFunctionComposite> tables = new ArrayList<TableFunctionComposite>();

	public TabFrameworkWindow(Display display, int style) {
		this.display = display;
		this.style = style;
	}

	public void setPlatForm(UIPlatForm platForm) {
		this.platForm = platForm;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The load actions run after the shell is shown and before the first event is dispatched; the
	 * method returns only once the shell is disposed.
	 */
	public void open() {
		createContents();
		shell.open();
		for (TableFunctionComposite table : tables) {
			// createTable stores the TableViewFunction as the table's data, so this cast holds for
			// every entry.
			table.performAction(((TableViewFunction) table.getData()).getLoadAction());
		}
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private void createContents() {
		shell = new Shell(display, style);
		shell.setText(text);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);

		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		// Each platform action runs against the first table created, which belongs to the first
		// module with a default table; with no tables a click does nothing.
		for (final Action action : platForm.getActions()) {
			MenuItem item = new MenuItem(bar, SWT.PUSH);
			item.setText(action.getText());
			item.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (!tables.isEmpty()) {
						tables.get(0).performAction(action);
					}
				}
			});
		}

		shell.setBounds(display.getPrimaryMonitor().getClientArea());

		TabFolder folder = new TabFolder(shell, SWT.NONE);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// A null module list leaves the tab folder empty.
		if (platForm.getModules() != null) {
			for (Module module : platForm.getModules()) {
				createModule(folder, module);
			}
		}

		List<StatusPage> pages = platForm.getStatusPages();
		Composite status = new Composite(shell, SWT.NONE);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// One grid column per status page, and at least one so an empty list still gets a column.
		status.setLayout(new GridLayout(Math.max(1, pages.size()), false));
		for (StatusPage page : pages) {
			Control control = page.createControl(status);
			// A negative width such as -1 grabs the spare horizontal space, a positive one becomes
			// the width hint, and 0 does neither. Example: widths 150, -1, 150 give two fixed
			// 150-pixel cells with the middle one stretching.
			GridData data = new GridData(SWT.FILL, SWT.CENTER, page.getWidth() < 0, false);
			if (page.getWidth() > 0) {
				data.widthHint = page.getWidth();
			}
			control.setLayoutData(data);
		}
	}

	private void createModule(TabFolder folder, Module module) {
		TabItem tab = new TabItem(folder, SWT.NONE);
		tab.setText(module.getText());
		Composite page = new Composite(folder, SWT.NONE);
		page.setLayout(new GridLayout());
		tab.setControl(page);
		ToolBar toolBar = new ToolBar(page, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		TableFunctionComposite table = null;
		for (Function function : module.getFunction()) {
			// Only the first default TableViewFunction gets a table; every function, that one
			// included, still gets a tool button below.
			if (function instanceof TableViewFunction && ((TableViewFunction) function).isDefault() && table == null) {
				table = createTable(page, (TableViewFunction) function);
			}
		}
		for (final Function function : module.getFunction()) {
			ToolItem item = new ToolItem(toolBar, SWT.PUSH);
			item.setText(function.getTitle());
			item.setImage(image(function.getImage()));
			// Copied into a final local so the listener captures this module's table.
			final TableFunctionComposite target = table;
			item.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					runFunction(function, target);
				}
			});
		}
	}

	/**
	 * Stores the function as data for open's load step, and wires a double-click only when the
	 * function has a double-click action. That action's dialog function goes through runFunction,
	 * so its validator applies too.
	 */
	private TableFunctionComposite createTable(Composite page, final TableViewFunction function) {
		final TableFunctionComposite table = new TableFunctionComposite(page, function);
		table.context = platForm;
		table.setData(function);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if (function.getTableDoubleClickAction() != null) {
			table.getTable().addListener(SWT.DefaultSelection, new Listener() {
				public void handleEvent(Event event) {
					runFunction(function.getTableDoubleClickAction().getDialogFunction(), table);
				}
			});
		}
		tables.add(table);
		return table;
	}

	/** Runs a function on the request of the module's table, if its validator lets it. */
	private void runFunction(Function function, TableFunctionComposite table) {
		Request request = table.getRequest();
		if (function.getFunctionValidator() != null && !function.getFunctionValidator().validate(request)) {
			MessageForm.Message("提示信息", "不满足执行条件，未执行：" + function.getTitle(), SWT.ICON_WARNING);
			return;
		}
		// A TableViewFunction reloads the table, an ActionFunction runs its action on it and a
		// CustomDialogFunction opens a dialog; any other type does nothing once validated. The
		// SearchRequest cast holds because TableFunctionComposite.getRequest builds a
		// SearchRequest.
		if (function instanceof TableViewFunction) {
			table.performAction(((TableViewFunction) function).getLoadAction());
		} else if (function instanceof ActionFunction) {
			table.performAction(((ActionFunction) function).getAction());
		} else if (function instanceof CustomDialogFunction) {
			openDialog((CustomDialogFunction) function, table, (SearchRequest) request);
		}
	}

	/**
	 * Opens a modal dialog over the main window with a header, the function's composite and a
	 * button per action. A CloseAction closes it, and any other action runs on the composite,
	 * whose grid responses refill the main table. After the nested loop ends, the close action and
	 * then the related function's action run on the main table.
	 */
	private void openDialog(CustomDialogFunction function, final TableFunctionComposite table, SearchRequest request) {
		final Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setText(function.getTitle());
		dialog.setImage(image(function.getImage()));
		Point location = FormUtil.getCenterLocation(shell, function.getWidth(), function.getHeight());
		// The centred position is clamped at 0 so the dialog's top-left stays on screen. Example:
		// a computed (-20, 40) becomes (0, 40).
		dialog.setBounds(Math.max(0, location.x), Math.max(0, location.y), function.getWidth(), function.getHeight());
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		dialog.setLayout(layout);

		DialogHeaderComposite header = new DialogHeaderComposite(dialog, SWT.NONE);
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		header.setTitle(function.getText());
		header.setDescription(function.getDescription());

		final FunctionComposite composite = function.createComposite(dialog, SWT.NONE);
		composite.context = platForm;
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		new Label(dialog, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		Composite buttons = new Composite(dialog, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		buttons.setLayout(new RowLayout());
		for (final Action action : function.getActions()) {
			Button button = new Button(buttons, SWT.PUSH);
			button.setText(action.getText());
			button.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// A CloseAction is caught by type, so it never reaches the composite.
					if (action instanceof CloseAction) {
						dialog.close();
						return;
					}
					Response response = composite.performAction(action);
					// Only a TableGrid response refreshes the main table; any other response is
					// dropped here.
					if (response != null && response.getValue() instanceof TableGrid) {
						table.setResponse(response);
					}
				}
			});
		}
		dialog.open();
		if (function.getOpenAction() != null) {
			// The request carries the main table's selection and page; the page is reset to 1 so
			// the dialog's first load starts on page 1.
			request.setPage(1);
			composite.performAction(function.getOpenAction(), request);
		}
		// Nested loop: runFunction does not return until the dialog is disposed.
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if (function.getCloseAction() != null) {
			table.performAction(function.getCloseAction());
		}
		if (function.getRelateFunction() != null) {
			table.performAction(function.getRelateFunction().getAction());
		}
	}

	/**
	 * A null path gives no image; otherwise the image is loaded relative to this class through
	 * SWTResourceManager.
	 */
	private Image image(String path) {
		return path == null ? null : SWTResourceManager.getImage(TabFrameworkWindow.class, path);
	}
}

/*
 * Builds an SWT report workbench: a toolbar for batch printing, export, refresh and configured
 * global actions, over a sash that holds a report tree beside a stacked area switching between a
 * browser and a report view. Selecting a real-time report in the tree runs its parameter dialog,
 * merges parameters and fills the Jasper template on a worker thread. The filled print then goes
 * back to the UI thread through setDocument. Selecting a generated report file shows that file in
 * the browser instead. The exportFiles flag, the viewer and jasperPrint decide what the export
 * buttons write. Progress is reported through StatusBarUtil, whose status bar comes from
 * setStatusBar, and logging goes to an optional log service.
 */
package com.nordano.commons.report.swt;

import com.nordano.commons.report.IReportParameterDialog;
import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.ReportParamMap;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.config.ReportAction;
import com.nordano.commons.report.datasource.NordanoAbstractBeanDataSourceProvider;
import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.report.handler.IReportHandler;
import com.nordano.commons.report.handler.ReportHandleResult;
import com.nordano.commons.report.provider.IAuthorityProvider;
import com.nordano.commons.report.provider.IParameterProvider;
import com.nordano.commons.report.swt.action.ReportCustomAction;
import com.nordano.commons.report.swt.print.BatchPrintDialog;
import com.nordano.commons.report.thread.ReportActionExecutor;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.util.ReportUtil;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.thread.EnhancedThread;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.control.IStatusBar;
import com.nordano.commons.ui.dialog.FileDialog;
import com.nordano.commons.ui.widgets.CoolBar;
import com.nordano.commons.ui.widgets.CoolItem;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.ui.widgets.Shell;
import com.nordano.commons.ui.widgets.ToolBar;
import com.nordano.commons.ui.widgets.ToolItem;
import com.nordano.commons.util.lang.DateTimeUtil;
import com.jasperassistant.designer.viewer.ReportViewer;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * 统一报表组件。
 * 
 */
public class ReportComposite extends EnhanceComposite
{

	/**
	 * Optional business log sink. Every use is guarded by a null check, so exports and handlers
	 * still run without it, just unlogged.
	 */
	private ILogService logService;

	/**
	 * 报表主界面。
	 */
	private Composite reportComp;

	/**
	 * 报表导航树。
	 */
	private ReportTree tree;

	/**
	 * 报表展示界面。
	 */
	private ReportView reportView;

	/**
	 * 报表展示器。
	 */
	private ReportViewer viewer;

	/**
	 * 报表打印对象。
	 */
	private JasperPrint jasperPrint;

	/**
	 * 主区域的堆栈布局，在浏览器和报表界面之间切换。
	 */
	private StackLayout stackLayout = new StackLayout();

	/**
	 * Shows the placeholder image and also file-based reports. Its current URL is what PDF export
	 * copies when exportFiles is set.
	 */
	private Browser browser;

	/**
	 * Parent of the browser and reportComp. Its StackLayout shows one of them at a time, and
	 * layout() must be called after changing topControl for the switch to appear.
	 */
	private Composite mainComp;

	private static Log logger = LogFactory.getLog(ReportComposite.class);

	/**
	 * Values returned by a report's parameter dialog. viewReport resets this to null first, so a
	 * report without a dialog does not reuse an earlier report's values. The fill thread reads it
	 * to hand values to the data source.
	 */
	private ReportParamMap dlgParameters;

	/**
	 * 封装了传递给报表引擎的参数。 参数来自于：本地参数重写全局参数、动态参数重写本地参数（与其同名的参数）。 通过Report对象获取本地参数。
	 */
	private Map<String, Object> parameter;

	/**
	 * Absolute path of the placeholder image that initImage writes. refresh points the browser
	 * back at it.
	 */
	private String urlString;

	/**
	 * True while the selected report is a generated file shown in the browser. It switches PDF
	 * export from rendering the viewer's document to copying the browser's file.
	 */
	private boolean exportFiles = false;

	/**
	 * Stays disabled until a tree selection yields something to export. It is disabled again when
	 * a file report has failed, a parameter dialog is cancelled, or viewReport throws.
	 */
	private ToolItem btnExp;

	/**
	 * 标准报表构造器。 具备标准报表的：导航树、工具栏功能。
	 */
	public ReportComposite(Composite parent, int style)
	{
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		// 初始化报表配置信息。
		ReportRuntime.initAll(null);

		/* 创建工具栏。 */

		CoolBar coolBar = new CoolBar(this, SWT.NONE);
		coolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		CoolItem printCoolItem = new CoolItem(coolBar, SWT.PUSH);

		ToolBar toolBarPrint = new ToolBar(coolBar, SWT.NONE);
		printCoolItem.setControl(toolBarPrint);

		// Opens its own dialog on each click and hands it the log service only when one is set.
		ToolItem btnPrintBatch = new ToolItem(toolBarPrint, SWT.PUSH);
		btnPrintBatch.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The shell is cast to the framework Shell type the dialog takes, so this
				// composite must sit inside such a shell.
				BatchPrintDialog d = new BatchPrintDialog((Shell)ReportComposite.this.getShell());
				if (logService != null)
				{
					d.setLogSysService(logService);
				}
				d.open();
			}
		});
		btnPrintBatch.setText("批量打印");
		btnPrintBatch.setImage(SWTResourceManager.getImage(ReportComposite.class, "/com/nordano/commons/report/images/printers.png"));

		CoolItem refreshCoolItem = new CoolItem(coolBar, SWT.PUSH);

		ToolBar toolBarRefresh = new ToolBar(coolBar, SWT.NONE);
		refreshCoolItem.setControl(toolBarRefresh);

		// With DROP_DOWN style, clicking the arrow part fires a selection whose detail is
		// SWT.ARROW. The listener added by addDropDown handles that case.
		btnExp = new ToolItem(toolBarRefresh, SWT.DROP_DOWN);
		btnExp.setImage(SWTResourceManager.getImage(ReportComposite.class, "/com/nordano/commons/report/images/import.png"));
		btnExp.setEnabled(false);
		btnExp.addSelectionListener(new SelectionAdapter()
		{
			private String fileString;

			private JasperPrint exportPrint;

			public void widgetSelected(SelectionEvent e)
			{
				// Arrow clicks open the HTML/Excel menu through addDropDown, and returning here
				// keeps them from also starting a PDF export.
				if (e.detail == SWT.ARROW)
				{
					return;
				}
				// Both sources are read here on the UI thread and kept in the listener's fields,
				// because browser and viewer cannot be touched from the worker thread below.
				if (exportFiles)
				{
					fileString = browser.getUrl();
				} else if (viewer != null)
				{
					exportPrint = viewer.getDocument();
				}
				// A rendered report counts as exportable once setDocument has stored jasperPrint.
				// A file report skips this check.
				if (jasperPrint == null && !exportFiles)
				{
					MessageForm.Message("请先选择要导出的报表。");
				} else
				{
					FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
					// 文件类型过滤器。
					fileDialog.setFilterExtensions(new String[] { "*.pdf" });
					// 选择保存文件。
					final String file = fileDialog.open();
					if (file == null)
					{
						return;
					}
					// Progress is switched on before the worker starts and switched off in its
					// finally block, on success and failure alike.
					StatusBarUtil.showProgress("正在查询", true);
					(new EnhancedThread("报表pdf导出线程", new Runnable()
					{
						public void run()
						{
							InputStream input = null;
							OutputStream output = null;
							try
							{
								if (exportFiles)
								{
									// File-based reports are copied byte for byte. The browser
									// URL is opened as a local file, its path decoded, so only
									// file: URLs can be exported this way.
									URL url = new URL(fileString);
									input = new FileInputStream(new File(url.toURI()));
									output = new FileOutputStream(file);
									IOUtils.copy(input, output);
								} else
								{
									ReportUtil.exportToPdf(file, exportPrint);
								}
								// On failure the catch shows the error and returns. The finally
								// block still closes the streams and clears the progress.
								if (logService != null)
								{
									logService.doBizLog("导出pdf报表到" + file + "成功");
								}
								MessageForm.Message("报表导出完成。");
							} catch (Exception e1)
							{
								if (logService != null)
								{
									logService.doBizErrorLog("导出pdf报表到" + file + "失败，失败信息：" + e1.getMessage());
								}
								e1.printStackTrace();
								MessageForm.Message(e1);
								return;
							} finally
							{
								try
								{
									if (input != null)
									{
										input.close();
									}
									if (output != null)
									{
										output.close();
									}
								} catch (IOException e)
								{
									logger.error("", e);
								}
								StatusBarUtil.showProgress("", false);
							}
						}
					})).start();
				}
			}
		});
		btnExp.setText("导出成PDF");
		// Hosts the optional HTML and Excel items. If neither config flag is on, the menu stays
		// empty.
		Menu menu = new Menu(toolBarRefresh);
		addDropDown(btnExp, menu);

		// The HTML item is added only when the global "htmlExport" value, as a string, equals
		// "true" ignoring case. A missing value or any other value leaves it out.
		Object htmlExport = ReportRuntime.getConfigurationProvider().getGlobalConfig("htmlExport");
		if (htmlExport != null && htmlExport.toString().equalsIgnoreCase("true"))
		{
			MenuItem htmlExportItem = new MenuItem(menu, SWT.NONE);
			htmlExportItem.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					// Unlike PDF export, this reads the document straight from the viewer. A file
					// shown in the browser therefore gets the "select a report" message here.
					final JasperPrint jasperPrint = viewer == null ? null : viewer.getDocument();
					if (jasperPrint != null)
					{
						FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
						// 文件类型过滤器。
						fileDialog.setFilterExtensions(new String[] { "*.html" });
						// 选择保存文件。
						final String file = fileDialog.open();
						if (file == null)
						{
							return;
						}
						StatusBarUtil.showProgress("正在查询", true);
						(new EnhancedThread("报表html导出线程", new Runnable()
						{
							public void run()
							{
								try
								{
									ReportUtil.exportToHtml(file, jasperPrint);
									if (logService != null)
									{
										logService.doBizLog("导出html报表到" + file + "成功");
									}
									MessageForm.Message("报表导出完成。");
								} catch (Exception e1)
								{
									if (logService != null)
									{
										logService.doBizErrorLog("导出html报表到" + file + "失败，失败信息：" + e1.getMessage());
									}
									logger.error("", e1);
									MessageForm.Message(e1);
									return;
								} finally
								{
									StatusBarUtil.showProgress("", false);
								}
							}
						})).start();
					} else
					{
						MessageForm.Message("请先选择要导出的报表。");
					}
				}
			});
			htmlExportItem.setText("导出HTML文件");
		}

		// Same rule as HTML export, keyed on the global "excelExport" value.
		Object excelExport = ReportRuntime.getConfigurationProvider().getGlobalConfig("excelExport");
		if (excelExport != null && excelExport.toString().equalsIgnoreCase("true"))
		{
			MenuItem excelExportItem = new MenuItem(menu, SWT.NONE);
			excelExportItem.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					final JasperPrint jasperPrint = viewer == null ? null : viewer.getDocument();
					if (jasperPrint != null)
					{
						FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
						// 文件类型过滤器。
						fileDialog.setFilterExtensions(new String[] { "*.xls" });
						// 选择保存文件。
						final String file = fileDialog.open();
						if (file == null)
						{
							return;
						}
						StatusBarUtil.showProgress("正在查询", true);
						(new EnhancedThread("报表xls导出线程", new Runnable()
						{
							public void run()
							{
								try
								{
									ReportUtil.exportToExcel(file, jasperPrint);
									if (logService != null)
									{
										logService.doBizLog("导出excel报表到" + file + "成功");
									}
									MessageForm.Message("报表导出完成。");
								} catch (Exception e1)
								{
									if (logService != null)
									{
										logService.doBizErrorLog("导出excel报表到" + file + "失败，失败信息：" + e1.getMessage());
									}
									logger.error("", e1);
									MessageForm.Message(e1);
									return;
								} finally
								{
									StatusBarUtil.showProgress("", false);
								}
							}
						})).start();
					} else
					{
						MessageForm.Message("请先选择要导出的报表。");
					}
				}
			});
			excelExportItem.setText("导出Excel文件");
		}

		// Rebuilds the tree and returns the main area to the placeholder image.
		ToolItem refreshItem = new ToolItem(toolBarRefresh, SWT.PUSH);
		refreshItem.setImage(SWTResourceManager.getImage(ReportComposite.class, "/com/nordano/commons/report/images/refresh.png"));
		refreshItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				refresh();
			}
		});
		refreshItem.setText("刷新报表");

		// get global actions from configuration.
		List<ReportAction> globalActions = ReportRuntime.getConfig().getGlobalActions();
		// Global actions become extra tool groups after the fixed ones. The packSize call that
		// follows sizes the bar to include them.
		createGlobalActionButtons(coolBar, globalActions);

		coolBar.packSize(true);
		/* 创建工具栏结束。 */

		SashForm sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));

		tree = new ReportTree(sashForm, SWT.BORDER);
		tree.setReports(ReportRuntime.getConfig().getReports());
		tree.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// Items whose report, template or data source is missing are ignored. The current
				// view and export state stay as they were.
				ReportTreeItem treeItem = (ReportTreeItem)event.item;
				Report report = treeItem.getReport();
				if (report == null || report.getTemplate() == null || report.getDataSource() == null)
				{
					return;
				}
				try
				{

					// A report with no type throws a NullPointerException here. The catch below
					// then disables export and shows the error.
					if (report.getType().equals("realTime"))
					{
						btnExp.setEnabled(true);
						exportFiles = false;
						viewReport(report);
					} else
					{
						// Any type other than "realTime" is treated as a generated file. A failed
						// schedule status blocks export and shows a message. A known file path
						// goes to the browser. With neither, nothing changes.
						if (treeItem.getReportStatus() != null && treeItem.getReportStatus().shortValue() == ReportConstant.SCHEDULER_FAILED)
						{
							btnExp.setEnabled(false);
							exportFiles = false;
							MessageForm.Message("此报表文件已被删除，请重新生成。");
							return;
						} else if (treeItem.getFileString() != null)
						{
							exportFiles = true;
							btnExp.setEnabled(true);
							// The browser is raised and laid out before its URL is set, so the new
							// page loads into the visible control.
							stackLayout.topControl = browser;
							mainComp.layout();
							browser.setUrl(treeItem.getFileString());
							return;
						}
					}
				} catch (Exception e)
				{
					btnExp.setEnabled(false);
					logger.error("", e);
					MessageForm.Message(e);
					return;
				}
			}
		});
		tree.setBounds(0, 0, 72, 375);
		tree.setExpanded(true);
		tree.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				// 3:右键
				if (e.button == 3)
				{
					// The menu acts on the first selected item, not on the item under the pointer.
					ReportTreeItem item = tree.getSelectionCount() == 0 ? null : (ReportTreeItem)tree.getSelection()[0];
					if (item != null)
					{
						popMenu_shown(item);
					}
				}
			}
		});
		mainComp = new Composite(sashForm, SWT.NONE);
		mainComp.setLayout(stackLayout);
		browser = new Browser(mainComp, SWT.NONE);
		// initImage needs the browser created, because it sets the browser's URL.
		initImage();

		reportComp = new Composite(mainComp, SWT.NONE);
		GridLayout reportGridLayout = new GridLayout();
		reportGridLayout.marginHeight = 0;
		reportComp.setLayout(reportGridLayout);

		reportView = new ReportView(reportComp, SWT.BORDER);
		reportView.setBackground(SWTResourceManager.getColor(255, 255, 255));
		// The empty report view is on top at start. The placeholder only shows after a refresh.
		stackLayout.topControl = reportComp;

		// The tree takes 20 parts and the main area 80, so a 1000-pixel-wide sash gives them 200
		// and 800 pixels.
		sashForm.setWeights(new int[] { 20, 80 });
	}

	/**
	 * Adds one tool button per authorised global action, starting with a group of its own. Each
	 * "separator" action opens a new CoolItem/ToolBar group, and later buttons go there. An action
	 * without a function ID is checked against "0".
	 */
	private void createGlobalActionButtons(CoolBar coolBar, List<ReportAction> globalActions)
	{
		if (globalActions == null || globalActions.isEmpty())
		{
			return;
		}
		/*
		 * 创建自定义的工具栏。
		 */

		IAuthorityProvider authorityProvider = ReportRuntime.getAuthorityProvider();

		CoolItem customCoolItem = new CoolItem(coolBar, SWT.PUSH);

		ToolBar customTool = new ToolBar(coolBar, SWT.NONE);
		customCoolItem.setControl(customTool);

		for (final ReportAction reportAction : globalActions)
		{
			String actionFunctionID = reportAction.getFunctionID() == null ? "0" : reportAction.getFunctionID();
			if (reportAction.getType() != null && reportAction.getType().equalsIgnoreCase("separator"))
			{
				customCoolItem = new CoolItem(coolBar, SWT.PUSH);
				customTool = new ToolBar(coolBar, SWT.NONE);
				customCoolItem.setControl(customTool);
				continue;
			}
			// A "Dialog" action that fails the authority check falls to the else branch, where the
			// same check skips it.
			if (reportAction.getType() != null && reportAction.getType().equalsIgnoreCase("Dialog") && (authorityProvider.check(actionFunctionID)))
			{
				ToolItem customBtn = new ToolItem(customTool, SWT.PUSH);
				customBtn.setImage(SWTResourceManager.getImage(ReportComposite.class, reportAction.getImage()));
				if (reportAction.getHandler() != null && !reportAction.getHandler().equals(""))
				{
					try
					{
						Class<?> dialogClass = Class.forName(reportAction.getHandler());
						Constructor<?> constructor = dialogClass.getConstructor(new Class[] { Shell.class });
						// The handler is built once here, with the shell, and reused on every
						// click. If the class is missing or lacks a Shell constructor, the button
						// is still created but does nothing, and the error is only logged.
						final IReportHandler handler = (IReportHandler)constructor.newInstance(new Object[] { getShell() });
						customBtn.addSelectionListener(new SelectionAdapter()
						{
							public void widgetSelected(SelectionEvent e)
							{
								if (logService != null)
								{
									handler.setLogService(logService);
								}
								handler.setParameter(reportAction.getName());
								handler.setHandleCallBack(new IReportHandler.HandleCallBack()
								{
									public void callBack()
									{
										refresh();
									}
								});
								// Runs synchronously on the UI thread. The handler's callback
								// refreshes the tree, and any result message is shown.
								ReportHandleResult handleResult = handler.execute(getShell());
								if (handleResult.getMessage() != null)
								{
									MessageForm.Message(handleResult.getMessage());
								}
							}
						});
					} catch (Exception e)
					{
						logger.error(reportAction.getName() + "的处理类：" + reportAction.getHandler() + " 不存在。", e);
					}
				}
				customBtn.setText(reportAction.getName());
			} else
			{
				if (!authorityProvider.check(actionFunctionID))
				{
					continue;
				}
				ToolItem customBtn = new ToolItem(customTool, SWT.PUSH);
				customBtn.setImage(SWTResourceManager.getImage(ReportComposite.class, reportAction.getImage()));
				if (reportAction.getHandler() != null && !reportAction.getHandler().equals(""))
				{
					try
					{
						// Other action types need a no-argument handler class. Each click runs it
						// through ReportActionExecutor with the action name as the request value,
						// and its callback refreshes the tree.
						final IReportHandler handler = (IReportHandler)Class.forName(reportAction.getHandler()).newInstance();
						customBtn.addSelectionListener(new SelectionAdapter()
						{
							public void widgetSelected(SelectionEvent e)
							{
								handler.setHandleCallBack(new IReportHandler.HandleCallBack()
								{
									public void callBack()
									{
										refresh();
									}
								});
								ReportActionExecutor actionExecutor = new ReportActionExecutor(null);
								ReportRequest reportRequest = new ReportRequest();
								reportRequest.setValue(reportAction.getName());
								ReportCustomAction action = new ReportCustomAction();
								action.setHandler(handler);
								actionExecutor.execute(action, reportRequest);
							}
						});
					} catch (Exception e)
					{
						logger.error(reportAction.getName() + "的处理类：" + reportAction.getHandler() + " 不存在。", e);
					}
				}
				customBtn.setText(reportAction.getName());
			}
		}
	}

	/**
	 * Writes the bundled placeholder image to the working directory as acc2.jpg, only when no file
	 * of that name exists. It then opens the file's absolute path in the browser and keeps that
	 * path for refresh. Failures are only logged, which leaves urlString unset.
	 */
	private void initImage()
	{
		InputStream input = null;
		FileOutputStream output = null;
		try
		{
			String userPath = System.getProperty("user.dir");
			File file = new File(userPath, "acc2.jpg");
			if (!file.exists())
			{
				input = ReportComposite.class.getResourceAsStream("/com/nordano/commons/report/images/acc2.jpg");
				output = new FileOutputStream(file);
				IOUtils.copy(input, output);
			}
			urlString = file.getAbsolutePath();
			browser.setUrl(urlString);
		} catch (Exception e1)
		{
			logger.error("", e1);
		} finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.close();
				}
			} catch (IOException e)
			{
				logger.error("", e);
			}
		}
	}

	/**
	 * Reloads reports from the current configuration, so changes made by handlers show up, and
	 * puts the placeholder image back on top.
	 */
	private void refresh()
	{
		tree.removeAll();
		tree.setReports(ReportRuntime.getConfig().getReports());
		tree.setExpanded(true);
		stackLayout.topControl = browser;
		mainComp.layout();
		browser.setUrl(urlString);
	}

	/**
	 * Builds a fresh context menu from the report's actions on every right-click. Clicking an item
	 * creates its handler with a no-argument constructor. A class that is not an IReportHandler is
	 * silently ignored. Otherwise the handler runs on a worker thread.
	 */
	protected void popMenu_shown(ReportTreeItem item)
	{
		final Menu treeMenu = new Menu(tree);
		final Report report = item.getReport();
		if (report == null)
		{
			return;
		}

		List<ReportAction> reportActions = report.getActions();
		if (reportActions == null)
		{
			return;
		}
		for (final ReportAction reportAction : reportActions)
		{
			if (reportAction.getType() != null && reportAction.getType().equals("redo"))
			{
				// A "redo" action is offered only when the report has a status and it is not 0.
				if (item.getReportStatus() == null || item.getReportStatus().shortValue() == ReportConstant.SCHEDULER_SUCCESSED)
				{
					continue;
				}
			}
			MenuItem menuNew = new MenuItem(treeMenu, SWT.NONE);
			menuNew.setText(reportAction.getName());
			menuNew.setImage(SWTResourceManager.getImage(ReportComposite.class, reportAction.getImage()));
			menuNew.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					try
					{
						Object executer = Class.forName(reportAction.getHandler()).newInstance();
						if (executer instanceof IReportHandler)
						{
							final IReportHandler handler = (IReportHandler)executer;
							StatusBarUtil.showProgress(reportAction.getName() + "中...", true);
							(new EnhancedThread("报表右键处理线程", new Runnable()
							{
								public void run()
								{
									try
									{
										// Only a result carrying a message triggers a refresh. The
										// refresh is queued onto the UI thread because it rebuilds
										// widgets.
										ReportHandleResult result = handler.execute(report);
										if (result.getMessage() != null)
										{
											Display.getDefault().asyncExec(new Runnable()
											{
												public void run()
												{
													refresh();
												}
											});
											MessageForm.Message(result.getMessage());
										}
									} catch (Exception e)
									{
										logger.error("", e);
										MessageForm.Message(e);
										return;
									} finally
									{
										StatusBarUtil.showProgress("", false);
									}
								}
							})).start();
						}
					} catch (Exception ex)
					{
						logger.error("", ex);
						MessageForm.Message(ex);
					}

				}
			});
			treeMenu.setVisible(true);
		}
	}

	/**
	 * Runs on the UI thread from the tree listener. Opening the optional parameter dialog comes
	 * first, and cancelling it (null result) disables export and stops. Parameters then merge in
	 * this order: global provider, report locals, dialog values. A later source overrides a
	 * same-named earlier one. The report area is shown and the fill continues on a worker thread.
	 */
	private void viewReport(final Report report) throws Exception
	{
		try
		{
			dlgParameters = null;
			if (report.getParameterClass() != null && !report.getParameterClass().equals(""))
			{
				Class<?> dialogClass = Class.forName(report.getParameterClass());
				Constructor<?> constructor = dialogClass.getConstructor(new Class[] { Shell.class });
				IReportParameterDialog dialog = (IReportParameterDialog)constructor.newInstance(getShell());
				dlgParameters = dialog.open();
				if (dlgParameters == null)
				{
					btnExp.setEnabled(false);
					return;
				}
			}
			parameter = new HashMap<String, Object>();
			if (ReportRuntime.getParameterProvider() != null)
			{
				parameter.putAll(ReportRuntime.getParameterProvider().getParameters());
			}
			parameter.putAll(report.getLocalParameters());
			// Without a dialog, TransDate is today's date string. With a dialog, it is the
			// dialog's begin time truncated to a date. It is put last, so it overrides any
			// same-named parameter.
			String transDate = DateTimeUtil.getCurrentDateString();
			if (dlgParameters != null)
			{
				transDate = DateTimeUtil.truncDateToString(dlgParameters.getBeginTime());
				parameter.putAll(dlgParameters.getParameters());
			}
			parameter.put("TransDate", transDate);
			// The report area is raised before the fill starts, so the old view stays visible
			// while the query runs.
			stackLayout.topControl = reportComp;
			mainComp.layout();
			StatusBarUtil.showProgress("正在查询", true);
			(new EnhancedThread("报表展示线程", new Runnable()
			{
				public void run()
				{
					try
					{
						NordanoReport nordanoReport = new NordanoReport(report, new Date());
						// The data source class needs a no-argument constructor. It must be either
						// an NordanoAbstractBeanDataSourceProvider or a
						// JRAbstractBeanDataSourceProvider. Any other class fails the cast, and
						// the failure is only logged.
						Object dataSource = Class.forName(report.getDataSource()).newInstance();
						// Only data sources that implement IParameterProvider receive the dialog
						// values. Others see only what the fill parameters carry.
						if (dlgParameters != null && dataSource instanceof IParameterProvider)
						{
							IParameterProvider dsrc = (IParameterProvider)dataSource;
							dsrc.setParameters(dlgParameters.getParameters());
						}
						JRDataSource data = null;
						if (dataSource instanceof NordanoAbstractBeanDataSourceProvider)
						{
							data = ((NordanoAbstractBeanDataSourceProvider)dataSource).createDataSource(nordanoReport);
						} else
						{
							data = ((JRAbstractBeanDataSourceProvider)dataSource).create(null);
						}

						// The template is loaded as a classpath resource, so a path starting with
						// "/" is resolved from the classpath root.
						InputStream resourceAsStream = ReportComposite.class.getResourceAsStream(report.getTemplate());

						// Fills with the shared parameter map as it stands when the worker reaches
						// this line.
						final JasperPrint jasperPrint = JasperFillManager.fillReport(resourceAsStream, parameter, data);

						// setDocument creates SWT widgets, so it is queued onto the UI thread.
						Display.getDefault().asyncExec(new Runnable()
						{
							public void run()
							{
								setDocument(jasperPrint);
							}
						});
					} catch (Exception e)
					{
						// Fill errors are only logged. The user sees the progress cleared and no
						// new report.
						logger.error("报表展示异常。", e);
						return;
					} finally
					{
						StatusBarUtil.showProgress("", false);
					}

				}
			})).start();
		} catch (Exception e1)
		{
			logger.error("", e1);
			throw e1;
		}
	}

	/**
	 * Must run on the UI thread. It stores the print that the PDF export check looks at. It then
	 * builds a new viewer with zoom steps from 50% to 150% and clears the previous control before
	 * creating the new one.
	 */
	public void setDocument(JasperPrint jasperPrint)
	{
		this.jasperPrint = jasperPrint;
		viewer = new ReportViewer();
		viewer.setZoomLevels(new double[] { 0.5, .75, 1.00, 1.25, 1.5 });
		reportView.clear();
		viewer.setDocument(jasperPrint);
		Control control = viewer.createControl(reportView);
		control.setBackground(reportView.getBackground());
		reportView.layout();
	}

	/**
	 * Shows the menu at the item's bottom-left corner. For bounds x=40, y=0, height=22, the point
	 * (40, 22) in toolbar coordinates is converted to display coordinates before use.
	 */
	private static void addDropDown(final ToolItem item, final Menu menu)
	{
		item.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (event.detail == SWT.ARROW)
				{
					Rectangle rect = item.getBounds();
					Point pt = new Point(rect.x, rect.y + rect.height);
					pt = item.getParent().toDisplay(pt);
					menu.setLocation(pt.x, pt.y);
					menu.setVisible(true);
				}
			}
		});
	}

	/**
	 * Every progress call in this class goes through StatusBarUtil, so this bar receives them all.
	 */
	public void setStatusBar(IStatusBar s_statusBar)
	{
		StatusBarUtil.setS_statusBar(s_statusBar);
	}

	public ILogService getLogService()
	{
		return logService;
	}

	/**
	 * Export, batch-print and dialog-action handlers read this at click time, so setting it after
	 * construction still takes effect for them.
	 */
	public void setLogService(ILogService logService)
	{
		this.logService = logService;
	}
}

/*
 * Builds an SWT view with a toolbar, a status table and three TimerGraphic charts for CPU, memory
 * and network, and fills them from a DataCollector. setDataCollector registers the composite as
 * the collector's IDataChanged listener. It also adds one radio menu entry per time mode and binds
 * each chart to its mode-0 queue. On each collector tick, DataChanged hands work to the UI thread,
 * which redraws the charts and syncs the table rows to the latest status list. The toolbar toggles
 * suspension and grid lines and switches every chart to another time mode's queue and span.
 */
package com.nordano.commons.hostmonitor.view;

import com.nordano.commons.hostmonitor.IDataChanged;
import com.nordano.commons.hostmonitor.MonitorInfo;
import com.nordano.commons.ui.graphic.TimerGraphic;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.ui.widgets.MenuItem;
import com.nordano.commons.ui.widgets.TableView;
import com.nordano.commons.ui.widgets.ToolBar;
import com.nordano.commons.ui.widgets.ToolItem;
import com.swtdesigner.SWTResourceManager;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;

/**
 * 主机监控界面，在表格中显示监控信息，并以图形曲线显示CPU、内存和网络的占用情况。
 */
public class HostMonitorComposite extends EnhanceComposite implements
		IDataChanged {
	/** 在命令行或log文件输出的log对象 */
	private static Log s_log = LogFactory.getLog(HostMonitorComposite.class);

	/** 动态图形表示 */
	private TimerGraphic[] graphics = new TimerGraphic[3];

	/**
	 * Chart order CPU, memory, network must match the collector's queue rows, since charts are
	 * bound to queues by position.
	 */
	private String[] titles = { "CPU 占用率 曲线", "内存 占用率 曲线", "网络 占用率 曲线" };

	/** 表格变量,用来显示监控信息列表 */
	private TableView monitorInfoTable;

	private DataCollector dataCollector;

	/** 周期按钮 */
	private ToolItem periodMenu;

	private Menu dropMenu;

	/**
	 * Evaluates to 12500 and becomes the network chart's y maximum; the other charts use 100.
	 */
	private int netWorkYMax = 10 * 125000 / 100;

	private int[] columnWight;

	/**
	 * construct a host monitor composite
	 * 
	 * @param parent
	 * @param style
	 */
	public HostMonitorComposite(Composite parent, int style, int netWorkYMax,
			int[] columnWight) {
		super(parent, style);
		this.netWorkYMax = netWorkYMax;
		this.columnWight = columnWight;
		// Widgets are built here while dataCollector is still null; refresh or stop used before
		// setDataCollector throws, and the listener catches and logs it.
		createContents();

	}

	public HostMonitorComposite(Composite parent, int style, int netWorkYMax) {
		this(parent, style, netWorkYMax, new int[] { 120, 140 });

	}

	public HostMonitorComposite(Composite parent, int style) {
		this(parent, style, 10 * 125000 / 100);

	}

	/**
	 * create control contents of this composite
	 */
	public void createContents() {
		GridLayout gridLayout = new GridLayout();
		setLayout(gridLayout);
		ToolBar toolbar = new ToolBar(this, SWT.NONE);
		ToolItem item = new ToolItem(toolbar, SWT.NONE);
		item.setText("刷新");

		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				try {
					dataCollector.refresh();
				} catch (Exception e) {
					s_log.info("刷新失败", e);
				}
			}
		});
		periodMenu = new ToolItem(toolbar, SWT.DROP_DOWN);
		periodMenu.setText("周期");
		dropMenu = new Menu(toolbar);
		// The period dropdown starts empty and is populated by setDataCollector.
		addDropDown(periodMenu, dropMenu);
		final ToolItem item1 = new ToolItem(toolbar, SWT.CHECK);
		item1.setText("停止");

		item1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				try {
					dataCollector.setSuspend(item1.getSelection());
				} catch (Exception e) {
					s_log.info("停止收集数据异常。", e);
				}
			}
		});
		final ToolItem item2 = new ToolItem(toolbar, SWT.CHECK);
		item2.setText("网格");
		item2.setSelection(true);

		item2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				try {
					for (TimerGraphic oneGraphic : graphics) {
						oneGraphic.setShowXGrid(item2.getSelection());
						oneGraphic.setShowYGrid(item2.getSelection());
						oneGraphic.redraw();
					}
				} catch (Exception e) {
					s_log.info("是否显示网格切换异常。", e);
				}
			}
		});

		// Two-column grid: the table sits in the first column spanning three rows, and the three
		// charts stack in the second.
		Composite mainComposite = new Composite(this, SWT.NONE);
		mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		mainComposite.setLayout(gridLayout_2);

		monitorInfoTable = new TableView(mainComposite, SWT.BORDER);
		GridData tableGridData = new GridData(GridData.FILL_VERTICAL);
		tableGridData.widthHint = 250;
		tableGridData.verticalSpan = 3;
		tableGridData.grabExcessVerticalSpace = true;
		monitorInfoTable.setLayoutData(tableGridData);

		monitorInfoTable.setColumn(new String[] { "监测指标", "数值" });

		monitorInfoTable.setHeight(30);
		monitorInfoTable.setWeight(columnWight);

		int i = 0;
		for (String title : titles) {
			graphics[i] = new TimerGraphic(mainComposite, SWT.BORDER);
			graphics[i].setLayoutData(new GridData(GridData.FILL_BOTH));
			// Every chart is scaled to 0–100 here; the network chart is overridden after the loop.
			graphics[i].setYMax(100);

			graphics[i].setRefreshInterval(1000);
			graphics[i].setShowMarginLine(false);
			graphics[i++].setTitleString(title);
		}
		graphics[2].setYMax(netWorkYMax);

	}

	public DataCollector getDataCollector() {
		return dataCollector;
	}

	public void setDataCollector(DataCollector infoCollector) {
		this.dataCollector = infoCollector;
		infoCollector.setDataChanged(this);
		// One radio item per time-mode label; the index is stored both as widget data and in
		// timeMode, so both name the same column.
		for (int i = 0; i < dataCollector.getTimeMode().length; i++) {
			MenuItem mitem = new MenuItem(dropMenu, SWT.RADIO);

			mitem.setText(dataCollector.getTimeMode()[i]);
			mitem.setData(i);
			final int timeMode = i;
			mitem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					try {
						Integer type = (Integer) arg0.widget.getData();
						int graphicIndex = 0;
						for (TimerGraphic graphic : graphics) {
							// Rebinds each chart, in title order, to the queue at its row and the
							// chosen column, then applies that mode's x span; e.g. the 5-minute
							// entry (index 1) sets 300000 ms.
							graphic.setDataQueue(dataCollector.getDataQueue(
									graphicIndex++, timeMode));
							graphic.refresh(true);
							graphic.setTimeSpan(dataCollector.getTimeSpan()[type
									.intValue()]);
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
			// Marks the first entry selected to match the mode-0 queues bound below.
			dropMenu.getItem(0).setSelection(true);
		}
		int graphicIndex = 0;
		for (TimerGraphic graphic : graphics) {
			graphic
					.setDataQueue(infoCollector.getDataQueue(graphicIndex++, 0));
		}

	}

	private static void addDropDown(final ToolItem item, final Menu menu) {
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Only a click on the arrow opens the menu, placed just below the item after
				// conversion to screen coordinates.
				if (event.detail == SWT.ARROW) {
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
	 * 数据变化通知方法，当收集到新数据时，回调通知方法里要显示新数据
	 */
	public void DataChanged() {
		// Called from the collector thread; asyncExec moves widget access onto the UI thread,
		// where disposal is checked again because the view may close before the runnable runs.
		if (isDisposed())
			return;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				for (TimerGraphic graphic : graphics) {
					if (!graphic.isDisposed())
						graphic.refresh(true);
				}
				if (monitorInfoTable.isDisposed())
					return;
				List<MonitorInfo> monitorInfoList = dataCollector
						.getMonitorInfo();
				setData(monitorInfoList);
			}

			// Reconciles rows in place: existing rows are overwritten, missing ones appended and
			// surplus ones removed; a null list leaves the table unchanged.
			private void setData(List<MonitorInfo> monitorInfoList) {
				if (monitorInfoList != null) {
					TableItem[] items = monitorInfoTable.getItems();
					int itemCount = items == null ? 0 : items.length;
					int dataCount = monitorInfoList.size();
					for (int i = 0; i < itemCount && i < dataCount; i++) {
						MonitorInfo monitorInfo = monitorInfoList.get(i);
						TableItem item = items[i];
						item.setText(0, monitorInfo.getType());
						item.setText(1, monitorInfo.getValue());
						if (monitorInfo.getSystemColorID() != null)
							item.setForeground(SWTResourceManager
									.getColor(monitorInfo.getSystemColorID()));
					}
					for (int i = itemCount; i < dataCount; i++) {
						MonitorInfo monitorInfo = monitorInfoList.get(i);
						TableItem item = new TableItem(monitorInfoTable,
								SWT.NONE);
						item.setText(0, monitorInfo.getType());
						item.setText(1, monitorInfo.getValue());
						if (monitorInfo.getSystemColorID() != null)
							item.setForeground(SWTResourceManager
									.getColor(monitorInfo.getSystemColorID()));
					}
					for (int i = dataCount; i < itemCount; i++) {
						// Each removal shifts later rows up, so removing index dataCount
						// repeatedly clears the tail; e.g. 5 rows and 3 entries remove index 3
						// twice.
						monitorInfoTable.remove(dataCount);
					}

				}
			}
		});

	}

	public void setNetWorkYMax(int netWorkYMax) {
		this.netWorkYMax = netWorkYMax;
		// Applies at once to the network chart, the third entry in graphics.
		graphics[2].setYMax(netWorkYMax);
	}

	public int getNetWorkYMax() {
		return netWorkYMax;
	}

}

/*
 * Builds an SWT tree of reports from a Reports configuration: a root item, one child per report
 * folder, and under each folder either a leaf for a real-time report or a subtree for a daily or
 * monthly report. For periodic reports it makes sure local folders exist, reads status rows from
 * the report status service, and adds one item per status under the matching period folder. Each
 * such item holds a cloned Report carrying that status's start and end dates. Only the current
 * period's folder is built at first, and a trailing 查看更多... item loads the other folders when
 * selected. A local file that is missing starts a background FTP download, and its item is marked
 * failed.
 */
package com.nordano.commons.report.swt;

import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.config.ReportFolder;
import com.nordano.commons.report.config.Reports;
import com.nordano.commons.report.handler.IFtpDownloadHandler;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.provider.IAuthorityProvider;
import com.nordano.commons.report.service.IReportStatusService;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.manager.FunctionManager;
import com.nordano.commons.ui.widgets.Tree;
import com.nordano.commons.util.lang.DateTimeUtil;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * 报表树
 */
public class ReportTree extends Tree {
	private static Log logger = LogFactory.getLog(ReportTree.class);
	/**
	 * The four icons are static, so each new tree reloads them and all instances share whichever
	 * were loaded last.
	 */
	public ReportTree(Composite parent, int style)
	{
		super(parent, style);
		fileImage = SWTResourceManager.getImage(ReportTree.class, "/com/nordano/commons/report/images/ver.gif");
		dir = SWTResourceManager.getImage(ReportTree.class, "/com/nordano/commons/report/images/folder.gif");
		parameter = SWTResourceManager.getImage(ReportTree.class, "/com/nordano/commons/report/images/profile.gif");
		failed = SWTResourceManager.getImage(ReportTree.class, "/com/nordano/commons/report/images/profile_failed.gif");
	}
	
	/**
	 * 
	 * <li>创建本地相应的文件夹</li>
	 * 返回值 :@param fileString
	 * 返回值 :@return
	 */
	public static File createNewFile(String fileString)
	{
		// Makes the directory and any missing parents, and never creates a plain file. The File is
		// returned whether or not creation succeeded, and errors are only logged.
		File file = new File(fileString);
		try
		{
			// If the first mkdirs call fails and the path still doesn't exist, the else branch
			// tries once more without logging.
			if(!file.exists() && file.mkdirs())
			{
				logger.info("创建文件 " + fileString + " 完成。");
			}
			else if(!file.exists())	file.mkdirs();
		}
		catch(Exception e)
		{
			logger.error("创建文件 " + fileString + " 失败。", e);
		}
		return file;
	}
	
	
	private void createTreeItems(ReportTreeItem child,Report report)
	{
		// The report's root is <localPath>/<functionID>, and showReportList later lists its
		// subfolders as period folders.
		File reportRootFile = createNewFile(ReportRuntime.getConfigurationProvider().getLocalPath() + "/" + report.getFunctionID());
		String remoteWorkDir = "";
		Date reportTime = DateTimeUtil.getNow();
		// Daily reports keep one subfolder per month (named yyyyMM, six digits) and monthly
		// reports one per year (yyyy). The current period's folder is created up front so it is
		// always among the listed subfolders, and other types get no period folder.
		if (report.getType().equalsIgnoreCase("daily"))
		{
			remoteWorkDir = report.getFunctionID() + "/" + DateTimeUtil.formatDateToString(reportTime,"yyyyMM") ;
			createNewFile(ReportRuntime.getConfigurationProvider().getLocalPath() +"/"+remoteWorkDir);
		}else if (report.getType().equalsIgnoreCase("monthly"))
		{
			remoteWorkDir = report.getFunctionID()+"/" + DateTimeUtil.formatDateToString(reportTime,"yyyy");
			createNewFile(ReportRuntime.getConfigurationProvider().getLocalPath() +"/"+remoteWorkDir);
		}
		
		
		showReportList(child, report, reportRootFile);
	}
	
	/**
	 * <li>添加页面子节点</li>
	 * 返回值 :@param child
	 * 返回值 :@param report
	 */
	private void showReportList(ReportTreeItem child,Report report,final File rootPath)
	{
		IAuthorityProvider authorityProvider = ReportRuntime.getAuthorityProvider();
	    // Reports that the authority provider rejects get no node at all.
	    if (!authorityProvider.check(report.getFunctionID()))
	    	return ;
	    // The report's folder node is added before the status list is read, so a null or empty
	    // list leaves a node with no children and no 查看更多... item.
	    final ReportTreeItem childroot = new ReportTreeItem(child, SWT.NONE);
	    childroot.setText(report.getText());
	    childroot.setImage(dir);
	    List<TReportStatus>  list  = getReportResults(report.getId(), report.getType());
	    if (list == null || list.size() == 0)
	    {
	    	logger.warn("报表列表为空。");
	    	return ;
	    }
	    
	    // Only the current period folder is built now, and the rest waits for the 查看更多... node.
	    createReportItems(report, rootPath, childroot, list);
	    
	    // The 查看更多... node carries the Report so that its listener can query the status list again
	    // when it is clicked.
	    final ReportTreeItem childMore = new ReportTreeItem(childroot, SWT.NONE);
	    childMore.setText("查看更多...");
	    childMore.setHasMore(true);
	    childMore.setImage(fileImage);
	    childMore.setReport(report);
	    // One listener is added to the whole tree per report, so all of them fire on every
	    // selection. Only the listener of this report's 查看更多... node loads the items, from this
	    // report's root folder, and clears the flag.
	    this.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e) {
	    		
	            ReportTreeItem item = (ReportTreeItem) ReportTree.this.getSelection()[0];
	            // Matching childMore by identity, not just by text, keeps other reports' listeners
	            // from acting. Clearing hasMore afterwards means a second click adds no duplicate
	            // folders.
	            if(item.getText().equals("查看更多...") && item.isHasMore() && item == childMore)
	            {
	            	Report rpt = item.getReport();
	            	// The list is fetched fresh rather than reusing the one from the initial
	            	// build.
	            	List<TReportStatus>  list  = getReportResults(rpt.getId(), rpt.getType());
	            	createReportItemsMore(rpt,rootPath,item,list);
	            	item.setHasMore(false);
	            }
	    	};
		});
	}
	
	/**
	 * Adds the folder named for the current month (daily) or year (monthly), then one child per
	 * status row whose report date text begins with that folder name. For example, a folder named
	 * by six yyyyMM digits gets every status whose getReportDate().toString() starts with those
	 * six characters.
	 */
	private void createReportItems(Report report, final File rootPath,
			final ReportTreeItem childroot, List<TReportStatus> list) {
		// 遍历子目录树
	    for (File f1 : rootPath.listFiles())
	    {
	    	if((report.getType().equalsIgnoreCase("daily") && f1.getName().equals(DateTimeUtil.formatCurrentDateToString("yyyyMM")))
	    			|| (report.getType().equalsIgnoreCase("monthly")&& f1.getName().equals(DateTimeUtil.formatCurrentDateToString("yyyy"))))
    		{
	    		ReportTreeItem childc = new ReportTreeItem(childroot, SWT.NONE);
    			childc.setText(f1.getName());
    			childc.setImage(fileImage);
	    		for (TReportStatus reportStatus : list) 
	    		{
	    			if(reportStatus.getReportDate().toString().startsWith(f1.getName()))
	    			{
	    				ReportTreeItem childcc = new ReportTreeItem(childc, SWT.NONE);
	    				try 
	    				{
	    					// Each item gets its own copy of the Report, so setting this status's
	    					// start and end dates leaves the configuration object and the other
	    					// items unchanged.
	    					Report reportItem = (Report)BeanUtils.cloneBean(report);
	    					// The local copy lives at <localPath>/<remoteDir>/<fileName><postFix>,
	    					// mirroring the remote directory, which is created if absent.
	    					File reportPath = createNewFile(ReportRuntime.getConfigurationProvider().getLocalPath() +"/"+reportStatus.getRemoteDir());
	    					File localReportFile = new File(reportPath,reportStatus.getFileName() + reportStatus.getPostFix());
	    					childcc.setText(reportStatus.getFileName());
	    					childcc.setFileString(localReportFile.getAbsolutePath());
	    					// The icon comes first from the stored status and is replaced with the
	    					// failed icon if the file is missing locally.
	    					childcc.setReportStatus(reportStatus.getStatus());
	    					
	    					// 设置查询条件日期	    					
	    					reportItem.setStartDate(reportStatus.getStartTime());
	    					reportItem.setEndDate(reportStatus.getEndTime());
	    					logger.debug("报表审计开始时间："+reportItem.getStartDate()+"--结束时间->"+reportItem.getEndDate());
	    					
	    					if(!checkFileExists(localReportFile, reportStatus.getRemoteDir())){
	    						logger.warn("从服务器下载报表<" + localReportFile.getName() + ">失败，服务器不存在该报表或者FTP异常。");
	    						childcc.setReportStatus(ReportConstant.SCHEDULER_FAILED);
	    					}
	    					// If cloning or any earlier step throws, the child stays in the tree,
	    					// possibly without text, and without a Report.
	    					childcc.setReport(reportItem);
	    				} catch (Exception e) {
	    					logger.error("复制ReportBean异常。", e);
	    				}
	    			}
				}
    		}
	    }
	}
	
	/**
	 * Works like createReportItems with the folder test inverted. The condition lets through every
	 * subfolder except the current period's, so a daily report gets all folders but the current
	 * yyyyMM one.
	 */
	private void createReportItemsMore(Report report, final File rootPath,
			final ReportTreeItem childroot, List<TReportStatus> list) {
		// 遍历子目录树
	    for (File f1 : rootPath.listFiles())
	    {
	    	if((!report.getType().equalsIgnoreCase("daily") || !f1.getName().equals(DateTimeUtil.formatCurrentDateToString("yyyyMM")))
	    			&& (!report.getType().equalsIgnoreCase("monthly") || !f1.getName().equals(DateTimeUtil.formatCurrentDateToString("yyyy"))))
    		{
	    		ReportTreeItem childc = new ReportTreeItem(childroot, SWT.NONE);
    			childc.setText(f1.getName());
    			childc.setImage(fileImage);
	    		for (TReportStatus reportStatus : list) 
	    		{
	    			if(reportStatus.getReportDate().toString().startsWith(f1.getName()))
	    			{
	    				ReportTreeItem childcc = new ReportTreeItem(childc, SWT.NONE);
	    				try 
	    				{
	    					Report reportItem = (Report)BeanUtils.cloneBean(report);
	    					File reportPath = createNewFile(ReportRuntime.getConfigurationProvider().getLocalPath() +"/"+reportStatus.getRemoteDir());
	    					File localReportFile = new File(reportPath,reportStatus.getFileName() + reportStatus.getPostFix());
	    					childcc.setText(reportStatus.getFileName());
	    					childcc.setFileString(localReportFile.getAbsolutePath());
	    					childcc.setReportStatus(reportStatus.getStatus());
	    					
	    					// 设置查询条件日期	    					
	    					reportItem.setStartDate(reportStatus.getStartTime());
	    					reportItem.setEndDate(reportStatus.getEndTime());
	    					logger.debug("报表审计开始时间："+reportItem.getStartDate()+"--结束时间->"+reportItem.getEndDate());
	    					
	    					if(!checkFileExists(localReportFile, reportStatus.getRemoteDir())){
	    						logger.warn("从服务器下载报表<" + localReportFile.getName() + ">失败，服务器不存在该报表或者FTP异常。");
	    						childcc.setReportStatus(ReportConstant.SCHEDULER_FAILED);
	    					}
	    					childcc.setReport(reportItem);
	    				} catch (Exception e) {
	    					logger.error("复制ReportBean异常。", e);
	    				}
	    			}
				}
    		}
	    }
	}
	
	/**
	 * 
	 * 检查文件是否存在，并触发自动下载
	 * 
	 * @param localReportFile
	 * @param remoteWorkDir 
	 * 返回值 :boolean
	 */
	private boolean checkFileExists(final File localReportFile, final String remoteWorkDir)
	{
		// A missing file starts the download on a new thread and returns false at once, so this
		// build marks the item failed even if the download later completes. The handler is fetched
		// from the configuration on each call and stored in the field that the thread reads.
		if(!localReportFile.exists())
		{
			ftpDownloadHandler = ReportRuntime.getConfigurationProvider().getFtpDownloadHandler();
			if (ftpDownloadHandler != null)
			{
				logger.debug("从FTP服务器下载报表。");
				new Thread(new Runnable() {					
					public void run() {
						ftpDownloadHandler.downloadReport(localReportFile, remoteWorkDir);
					}
				}, "FTP服务器下载报表线程").start();			
			}
			// With no configured handler nothing is downloaded, and the result is still false.
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * 获取报表报文状态数据
	 *
	 * @param reportId
	 * @return 
	 * 返回值 :List<TReportStatus>
	 */
	private List<TReportStatus> getReportResults(String reportId,String  reportType)
	{
		IReportStatusService reportService = ReportServiceManager.getReportService();
		// The result may be null or empty, which showReportList checks before adding items.
		return reportService.findReportsByID(reportId);
	}
	
	protected void checkSubclass() {
	}
	
	private void createRoot(Reports reports,ReportTreeItem parent)
	{
		// With a null configuration or parent, the root item is left with no text and no folders.
		if(reports != null && parent != null)
		{
			parent.setText(reports.getName());			
//			直接设置文件夹图标
			parent.setImageIndex(ReportTreeItem.FOLDER);
			if(reports.getReportFolder() != null)
				for (ReportFolder reportFolder : reports.getReportFolder()) 
				{
					// Each folder gets its own child item, which createFolder labels and fills.
					ReportTreeItem child = new ReportTreeItem(parent, SWT.NONE);
					createFolder(reportFolder, child);
				}
		}
	}
	
	private void createFolder(ReportFolder reportFolder,ReportTreeItem parent)
	{

		parent.setText(reportFolder.getText());
		List<Report>  reports  = reportFolder.getReport();
		// A null report list leaves an empty folder, and the folder icon is set only after its
		// reports are added.
		if(reports != null)
		for(Report report :reports)
		{
			createNode(parent,report);
		}
//		直接设置图标，不进行自适应判断
		parent.setImageIndex(ReportTreeItem.FOLDER);
	}
	
	private void createNode(ReportTreeItem parent,Report report)
	{
		// Only the realTime, daily and monthly types (case-insensitive) produce nodes, and any
		// other type is skipped silently.
		if(report.getType().equalsIgnoreCase("realTime"))
		{
			// A real-time report becomes a single leaf, shown only if FunctionManager.validateMenu
			// accepts its function id, and it has no status list or local folders.
			if(!FunctionManager.validateMenu(report.getFunctionID()))
				return;
			ReportTreeItem subchild = new ReportTreeItem(parent, SWT.NONE);
			subchild.setText(report.getText());
			subchild.setReport(report);
	//		直接设置图标，不进行自适应判断
			subchild.setImageIndex(ReportTreeItem.NODE);
		}else if(report.getType().equalsIgnoreCase("daily"))
		{
			this.createTreeItems(parent, report);
		}else if(report.getType().equalsIgnoreCase("monthly"))
		{
			this.createTreeItems(parent, report);
		}
	}
	protected static Image fileImage;	
	protected static Image dir ;	
	protected static Image parameter ;
	protected static Image failed ;
	/**
	 * Set by checkFileExists and read by the download thread that it starts.
	 */
	private IFtpDownloadHandler ftpDownloadHandler;

	public void setReports(Reports reports)
	{
		try {
			this.reports = reports;
			// Each call adds a new root item to the tree. Any exception while building is shown to
			// the user through MessageForm.
			ReportTreeItem root = new ReportTreeItem(this,SWT.NONE);
			createRoot(reports,root);
		} catch (Exception e) {
			MessageForm.Message(e);
		}
	}

	  /**
	  * <p>Description:返回报表树配置信息</p>
	  */
	public Reports getReports() {
		return reports;
	}
	private Reports reports;
}

/*
 * Tree item for the report tree that carries the Report it opens, a local file path and a
 * scheduler status, and picks its icon from that status or from a node or folder index. A hasMore
 * flag marks the placeholder item whose selection loads older period folders.
 */
package com.nordano.commons.report.swt;

import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.config.Report;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 
 * 
 * <p>类名： ReportTreeItem.java </p>
 *
 */
public class ReportTreeItem extends TreeItem {
	/**
	 * Index values for setImageIndex: NODE shows the report icon and FOLDER the folder icon, while
	 * any other value leaves the image unchanged.
	 */
	public static int NODE = 1;
	public static int FOLDER = 2;
	protected static Image file = SWTResourceManager.getImage(ReportTreeItem.class, "/com/nordano/commons/report/images/ver.gif");
	protected static Image dir = SWTResourceManager.getImage(ReportTreeItem.class, "/com/nordano/commons/report/images/folder.gif");
	protected static Image parameter = SWTResourceManager.getImage(ReportTreeItem.class, "/com/nordano/commons/report/images/profile.gif");
	protected static Image failed = SWTResourceManager.getImage(ReportTree.class, "/com/nordano/commons/report/images/profile_failed.gif");
	
	public ReportTreeItem(Tree parent, int style) {
		super(parent, style);
		// Only top-level items get the default file icon, and child items start with none until a
		// setter assigns one.
		this.setImage(file);
	}
	
	public ReportTreeItem(ReportTreeItem parent, int style) {
		super(parent, style);
	}

	/**
	 * SWT's default checkSubclass rejects subclasses of TreeItem, and this empty override lets the
	 * class be instantiated.
	 */
	protected void checkSubclass() {
	}
	
	public void setImageIndex(int index)
	{
		if (index == NODE) this.setImage(parameter);
		if (index == FOLDER) this.setImage(dir);
	}

	public String getFileString() {
		return fileString;
	}

	public void setFileString(String fileString) {
		this.fileString = fileString;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
	protected Report report;
	protected String fileString;
	
	public void setReportStatus(Short status) {
		reportStatus = status;
		// The status must not be null, and any value other than SCHEDULER_SUCCESSED shows the
		// failed icon.
		if(status.shortValue() == ReportConstant.SCHEDULER_SUCCESSED)
			this.setImage(parameter);
		else {
			this.setImage(failed);
		}
	}

	public Short getReportStatus() {
		return reportStatus;
	}

	private Short reportStatus;

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	private boolean hasMore;
}

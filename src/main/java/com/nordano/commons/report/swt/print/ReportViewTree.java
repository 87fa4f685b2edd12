/*
 * Builds a checkable tree of report files from the configured report list and collects the files
 * the user checks. Each report becomes a top-level node. Its folder, named by function ID under
 * the provider's local path, is created if absent and, when the authority provider allows that
 * function, scanned recursively into child nodes. Only file leaves carry their File as item data,
 * which is how getCheckedNodes tells files from folders and report nodes.
 */
package com.nordano.commons.report.swt.print;

import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.provider.IAuthorityProvider;
import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.widgets.Tree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 报表访问树，树节点可勾选
 */
public class ReportViewTree extends Tree {

    private Log logger = LogFactory.getLog(ReportViewTree.class);

    public ReportViewTree(final Composite parent, final int style) {
        // SWT.CHECK is added so every item gets a checkbox whatever style the caller passes.
        super(parent, style | SWT.CHECK);
        load();
        setExpanded(true);
    }

    private void load() {
        try {
            // 遍历报表，读取出文件夹及文件的位置
            final List<Report> reportList = ReportRuntime.getConfig().getReportList();
            for (final Report report : reportList) {
                final TreeItem parentItem = new TreeItem(this, SWT.NONE);
                parentItem.setText(report.getText());
                final File path = new File(ReportRuntime.getConfigurationProvider().getLocalPath()
                        + File.separator + report.getFunctionID());
                // The folder is created even when the user lacks permission for the report.
                if (!path.exists()) {
                    path.mkdirs();
                }
                // 检查权限，有权限的功能点才会显示出来
                final IAuthorityProvider authorityProvider = ReportRuntime.getAuthorityProvider();
                // Reports without permission still appear as top-level nodes, only with no
                // children.
                if (authorityProvider.check(report.getFunctionID())) {
                    createNode(parentItem, path);
                }
            }
        } catch (final Exception e) {
            logger.error("报表批量预览异常。", e);
            MessageForm.Message(e);
        }
    }

    private void createNode(final TreeItem parentItem, final File path) {
        // Children appear in the order listFiles returns, which is not sorted.
        for (final File file : path.listFiles()) {
            if (file.isDirectory()) {
                final TreeItem childItem = new TreeItem(parentItem, SWT.NONE);
                childItem.setText(file.getName());
                createNode(childItem, file);
            } else {
                final TreeItem childItem = new TreeItem(parentItem, SWT.NONE);
                childItem.setText(file.getName());
                // Only files get data; folder and report nodes have none.
                childItem.setData(file);
            }
        }
    }

    /**
     * 获取选中的文件
     */
    public List<File> getCheckedNodes() {
        final List<File> fileList = new ArrayList<File>();
        final TreeItem[] items = super.getItems();
        for (final TreeItem treeItem : items) {
            // Starts from each top-level report node, which is never returned itself because it
            // holds no File.
            fileList.addAll(getCheckedFiles(treeItem));
        }
        return fileList;
    }

    // 递归获取节点
    private List<File> getCheckedFiles(final TreeItem item) {
        final List<File> items = new Vector<File>();
        for (final TreeItem treeItem : item.getItems()) {
            items.addAll(getCheckedFiles(treeItem));
        }
        if (item != null && item.getChecked() && item.getData() instanceof File) {
            items.add((File) item.getData());
        }
        return items;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Left empty so SWT's subclassing check is skipped.
     */
    @Override
    protected void checkSubclass() {

    }

}

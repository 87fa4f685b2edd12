/*
 * Composite that shows a JasperReports JasperPrint in an embedded ReportViewer filling its area on
 * a white background, and can send that same print to the printer.
 */
package com.nordano.commons.report.swt;

import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.jasperassistant.designer.viewer.ReportViewer;
import com.swtdesigner.SWTResourceManager;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 显示报表内容的Composite
 * 
 * <p>类名： ReportView.java </p>
 *
 */
public class ReportView extends EnhanceComposite {
	private ReportViewer viewer;
	/**
	 * @param parent
	 * @param style
	 */
	public ReportView(Composite parent, int style) {
		super(parent, style);
		this.setBackground(SWTResourceManager.getColor(255, 255, 255));
		setLayout(new FillLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void print()
    {
        try
        {
        	// Prints the document last passed to setDocument without a print dialog, and errors
        	// are only printed to standard error.
        	JasperManager.printReport(jasperPrint, false);
        }
        catch(JRException ex)
        {
            ex.printStackTrace();
        }
    }
	
	private JasperPrint jasperPrint ;
	
	public void setDocument(JasperPrint jasperPrint)
	{
		this.jasperPrint = jasperPrint;
		// Each call makes a new viewer and control. clear() runs before the new control is
		// created, and layout() afterwards sizes that control within the FillLayout.
		viewer = new ReportViewer();
		clear();
		viewer.setDocument(jasperPrint);
		Control control = viewer.createControl(this);
		control.setBackground(this.getBackground());
		layout();
	}
}

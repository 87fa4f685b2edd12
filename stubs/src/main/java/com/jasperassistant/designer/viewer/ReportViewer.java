// Stand-in for JasperAssistant's SWT report viewer (outside code no registry serves): shows a JasperPrint's pages as images.
package com.jasperassistant.designer.viewer;

import java.awt.image.BufferedImage;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class ReportViewer {

	private JasperPrint document;

	private double[] zoomLevels;

	private ScrolledComposite control;

	public void setDocument(JasperPrint document) {
		this.document = document;
	}

	public JasperPrint getDocument() {
		return document;
	}

	/**
	 * Unlike JasperAssistant's viewer, which offers these levels for zooming, this stub only
	 * stores them; showPages always draws pages at zoom 1.
	 */
	public void setZoomLevels(double[] zoomLevels) {
		this.zoomLevels = zoomLevels;
	}

	public Control createControl(Composite parent) {
		control = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		control.setExpandHorizontal(true);
		control.setExpandVertical(true);
		showPages();
		return control;
	}

	/** Every page drawn as an image at zoom 1. */
	private void showPages() {
		Composite pages = new Composite(control, SWT.NONE);
		pages.setLayout(new GridLayout());
		for (int i = 0; i < document.getPages().size(); i++) {
			try {
				final Image image = new Image(control.getDisplay(),
						toImageData((BufferedImage) JasperPrintManager.printPageToImage(document, i, 1f)));
				Label page = new Label(pages, SWT.BORDER);
				page.setImage(image);
				page.addListener(SWT.Dispose, new Listener() {
					public void handleEvent(Event event) {
						image.dispose();
					}
				});
			} catch (JRException e) {
				throw new IllegalStateException(e);
			}
		}
		control.setContent(pages);
		control.setMinSize(pages.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	private static ImageData toImageData(BufferedImage image) {
		int w = image.getWidth();
		int h = image.getHeight();
		ImageData data = new ImageData(w, h, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			image.getRGB(0, y, w, 1, row, 0, w);
			for (int x = 0; x < w; x++) {
				row[x] &= 0xFFFFFF;
			}
			data.setPixels(0, y, w, row, 0);
		}
		return data;
	}
}

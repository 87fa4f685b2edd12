package com.nordano.examples.hostmonitor;

import com.nordano.commons.hostmonitor.snmp.CPUMemoryGraphicInfoProvider;
import com.nordano.commons.hostmonitor.snmp.SNMPMonitorInfoProvider;
import com.nordano.commons.hostmonitor.view.DataCollector;
import com.nordano.commons.hostmonitor.view.HostMonitorComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** The host monitor panel in a shell, fed once a second by a DataCollector over the snmpd of 127.0.0.1 (or the host given). */
public class HostMonitorExample {
	public static void main(String[] args) {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("主机监控 " + host);
		shell.setLayout(new FillLayout());
		HostMonitorComposite monitor = new HostMonitorComposite(shell, SWT.NONE);
		DataCollector collector = new DataCollector();
		collector.setGraphicInfoProvider(new CPUMemoryGraphicInfoProvider(host));
		collector.setMonitorInfoProvder(new SNMPMonitorInfoProvider(host));
		monitor.setDataCollector(collector);
		collector.start();
		shell.setSize(1000, 720);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		collector.stop();
		System.exit(0);
	}
}

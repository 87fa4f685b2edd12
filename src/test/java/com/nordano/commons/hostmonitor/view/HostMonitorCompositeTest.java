/*
 * Builds a HostMonitorComposite in a real SWT shell, with a DataCollector reading the local snmpd.
 * It then selects and fires the stop tool item and checks that the collector is suspended.
 */
package com.nordano.commons.hostmonitor.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.hostmonitor.snmp.CPUMemoryGraphicInfoProvider;
import com.nordano.commons.hostmonitor.snmp.SNMPMonitorInfoProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

/** Needs a display (xvfb-run) and the snmpd on 127.0.0.1 (.ci/services/20-snmpd.sh). */
class HostMonitorCompositeTest {
	@Test
	void stopSuspendsTheCollector() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		HostMonitorComposite monitor = new HostMonitorComposite(shell, SWT.NONE);
		DataCollector collector = new DataCollector();
		collector.setGraphicInfoProvider(new CPUMemoryGraphicInfoProvider("127.0.0.1"));
		collector.setMonitorInfoProvder(new SNMPMonitorInfoProvider("127.0.0.1"));
		monitor.setDataCollector(collector);
		collector.start();
		try {
			shell.open();
			// The composite's first child is taken as its tool bar, and the item at index 2 as the
			// stop item. The label check fails if the tool bar is reordered.
			ToolItem stop = ((ToolBar) monitor.getChildren()[0]).getItem(2);
			assertEquals("停止", stop.getText());
			// notifyListeners only sends the event, so the check state is set first, as a real
			// click would set it.
			stop.setSelection(true);
			stop.notifyListeners(SWT.Selection, new Event());
			assertTrue(collector.isSuspend());
		} finally {
			collector.stop();
			shell.dispose();
		}
	}
}

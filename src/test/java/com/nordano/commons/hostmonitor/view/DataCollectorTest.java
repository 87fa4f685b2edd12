/*
 * Runs a DataCollector against the local snmpd. It checks that the collector signals each change
 * through its dataChanged callback, stops signalling once suspended, and keeps separate point
 * queues per time period.
 */
package com.nordano.commons.hostmonitor.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.hostmonitor.snmp.CPUMemoryGraphicInfoProvider;
import com.nordano.commons.hostmonitor.snmp.SNMPMonitorInfoProvider;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Samples the snmpd on 127.0.0.1 (.ci/services/20-snmpd.sh). */
class DataCollectorTest {
	@Test
	void samplesIntoPeriodQueuesUntilSuspended() throws Exception {
		DataCollector collector = new DataCollector();
		collector.setGraphicInfoProvider(new CPUMemoryGraphicInfoProvider("127.0.0.1"));
		collector.setMonitorInfoProvder(new SNMPMonitorInfoProvider("127.0.0.1"));
		Semaphore changes = new Semaphore(0);
		collector.setDataChanged(changes::release);
		collector.start();
		// Two signals within 30 s show that at least two samples were taken.
		assertTrue(changes.tryAcquire(2, 30, TimeUnit.SECONDS));
		collector.setSuspend(true);
		// The sleep lets a sample already under way finish, and drainPermits discards its signal.
		// Only changes made while suspended are then counted.
		Thread.sleep(1500);
		changes.drainPermits();
		assertFalse(changes.tryAcquire(1500, TimeUnit.MILLISECONDS), "no change while suspended");
		collector.stop();
		// The minute queue keeps every sample, so it holds at least the two signalled points.
		assertTrue(collector.getDataQueue(1, DataCollector.TIME_MINITE).getPoints().size() >= 2);
		// the hour queue takes a point only every 12 s
		assertEquals(1, collector.getDataQueue(1, DataCollector.TIME_HOUR).getPoints().size());
	}
}

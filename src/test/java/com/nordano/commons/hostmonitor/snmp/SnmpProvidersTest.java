/*
 * Reads graphic figures and monitor rows from the local snmpd through CPUMemoryGraphicInfoProvider
 * and SNMPMonitorInfoProvider. It compares them with values this host reports itself, such as the
 * hostname and free disk space.
 */
package com.nordano.commons.hostmonitor.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.hostmonitor.MonitorInfo;
import com.nordano.commons.ui.graphic.YPoints;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Reads the snmpd on 127.0.0.1 (.ci/services/20-snmpd.sh). */
class SnmpProvidersTest {
	@Test
	void graphicInfoOfCpuMemoryAndNetwork() {
		CPUMemoryGraphicInfoProvider provider = new CPUMemoryGraphicInfoProvider("127.0.0.1");
		// Index 1 must yield a positive X position. The failure message names the SNMP table this
		// depends on.
		assertTrue(provider.getGraphicInfo(1).getXpos() > 0, "hrProcessorTable read");
		YPoints memory = provider.getGraphicInfo(2);
		// The first Y of index 2 is read as a used-memory percentage and must lie strictly between
		// 0 and 100.
		assertTrue(memory.getY(0) > 0 && memory.getY(0) < 100, "used memory % " + memory.getY(0));
		assertEquals(2, provider.getGraphicInfo(3).size());
	}

	@Test
	void monitorInfoRowsInDisplayOrder() throws Exception {
		List<MonitorInfo> rows = new SNMPMonitorInfoProvider("127.0.0.1").getMonitorInfo();
		String[] titles = SNMPMonitorInfoProvider.titles;
		// The fixed rows come out as titles 0 to 6 and then 10, skipping 7 to 9.
		String[] expected = { titles[0], titles[1], titles[2], titles[3], titles[4], titles[5], titles[6], titles[10] };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], rows.get(i).getType());
		assertEquals(new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname"))).trim(), rows.get(0).getValue());
		assertTrue(rows.get(4).getValue().endsWith(" MB"));
		// Rows after the fixed ones come in groups of three: a path, then its free space in KB.
		// The third row of each group is not checked.
		for (int i = expected.length; i < rows.size(); i += 3) {
			long freeKB = new File(rows.get(i).getValue()).getFreeSpace() / 1024;
			// Free space can change while the test runs, so the allowed difference is 1% of the
			// value plus 64 KB. For example, 1,000,000 KB allows 10,064 KB. The path serves as the
			// failure message.
			assertEquals(freeKB, Long.parseLong(rows.get(i + 1).getValue()), freeKB / 100 + 64, rows.get(i).getValue());
		}
	}
}
